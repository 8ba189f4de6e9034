package moh.bulletin;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose names end in one of the given extensions, ignoring case unless
 * caseSensitive is set. Directories are never accepted.
 */
public class ExtensionFilter implements FilenameFilter {

	private String[] extensions;
	private boolean caseSensitive;

	public ExtensionFilter(String[] extensions, boolean caseSensitive) {
		this.extensions = extensions;
		this.caseSensitive = caseSensitive;
	}

	public boolean accept(File dir, String name) {
		if (new File(dir, name).isDirectory())
			return false;
		String fileName = caseSensitive ? name : name.toLowerCase();
		for (int i = 0; i < extensions.length; i++) {
			String ext = caseSensitive ? extensions[i] : extensions[i].toLowerCase();
			if (fileName.endsWith(ext))
				return true;
		}
		return false;
	}
}
