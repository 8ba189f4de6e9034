/*
 * Copies a file's bytes to the output stream provided by the Redirector base class in chunks of a
 * fixed buffer size, 2048 bytes by default. The constructors check that the file exists and is not
 * a directory, and record its length up front as the content length. They also record an output
 * name, which defaults to the file's own name. run loops until end of file or until the inherited
 * stopThread flag is set, then closes both streams and releases its references.
 */
package moh.broker.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import moh.log.MOHLog;

import org.apache.log4j.Logger;

public class FileRedirector extends Redirector {
	private static Logger logger =  Logger.getLogger(FileRedirector.class.getName());
    private File inFile;
    private byte[] buffer;
    private MOHLog log;
    private String filename;
    private long contentLength;
	
	public FileRedirector(File filename) {
		this(filename, 2048, null);
	}
	public FileRedirector(File filename, int bufferSize, String outName, MOHLog log) {
		if (filename == null){
			throw new NullPointerException("File object is null");
		}
		if (filename.isDirectory()) {
			throw new IllegalArgumentException("File object must point to a file");
		}
		if (!filename.exists()) {
			throw new IllegalArgumentException("File object must point to an existing file");
		}
	
		this.inFile = filename;
		this.filename = outName;
		
		// Taken at construction, so a file that changes size before run finishes will not match
		// the reported length.
		this.contentLength = inFile.length();
		buffer = new byte[bufferSize];
		this.log = log;
	}
	public FileRedirector(File filename, int bufferSize, MOHLog log) {
		this(filename, bufferSize, filename.getName(), log);
	}        
	public FileRedirector(File filename, String outName) {
		this(filename, 2048, outName, null);
	}
	public FileRedirector(File filename, MOHLog log) {
		this(filename, 2048, log);
	}
	
	protected void cleanUP() {
		super.cleanUP();
		inFile = null;
		buffer = null;
		this.log = null;
	}
	
	public long getContentLength() {
		return contentLength;
	}
	
	public String getFileName() {
		return filename;
	}
	
	public void run() {
		boolean eof = false;
		if (startThread) {
			BufferedInputStream bin = null;
			BufferedOutputStream bos = null;
			try {
				bin = new BufferedInputStream(new FileInputStream(inFile));
				bos = new BufferedOutputStream(getOutputStream());
				// Checking stopThread between reads lets another thread cut the copy short; the
				// streams are still closed afterward.
				while (!eof && !stopThread) {
					int read = bin.read(buffer);
					if (read == -1) {
						eof = true;
					} else {
						bos.write(buffer, 0, read);						
					}
				}
				bin.close();
				bos.close();
				close();
			} catch (IOException ioe) {
				logger.error("IO Error in FileRedirector", ioe);
				error = true;
			} finally {
				// These repeat the closes above so the streams are released when an IOException
				// skips them; any failure here is only logged at debug level.
				closeQuietly(bin);
				closeQuietly(bos);
			}
			cleanUP();
			if (error) {
				logger.warn("FileRedirector was notified of an external error");
			}
		} else {
			throw new IllegalStateException(
					"FileRedirector object can only be run via start method");
		}		
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				logger.debug("Error closing stream in FileRedirector", e);
			}
		}
	}
}
