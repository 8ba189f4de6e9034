/*
 * Fills a BLOB from a file. writeToBLOB opens the stored File, lets the base class copy it into
 * the BLOB, and closes it in finally because the base class never closes its input.
 */
package ca.velrovan.victoria.oracle.dataservice.objects;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;

import oracle.sql.BLOB;

public class FileSerializer extends BLOBSerializer {
	
	private File file = null;
	
	public FileSerializer( File file ) {
		this.file = file;
	}
	
	public FileSerializer( String filename ) {
		this ( new File(filename) );
	}
	
	public void writeToBLOB( BLOB blob ) throws IOException, SQLException {
		// The file is opened only now, so a missing file throws FileNotFoundException from this
		// call.
		setInputStream( new BufferedInputStream( new FileInputStream( getFile() ) ) );
		try {
			super.writeToBLOB( blob );
		} finally {
			getInputStream().close();
		}
	}


	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
