/*
 * Writes a BLOB's contents to a file. readFromBLOB opens a buffered FileOutputStream on the stored
 * File, lets the base class copy into it, and closes it even if the copy fails.
 */
package ca.velrovan.victoria.oracle.dataservice.objects;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

import oracle.sql.BLOB;

public class FileDeserializer extends BLOBDeserializer {
	
	private File file = null;
	
	public FileDeserializer( File file ) {
		this.file = file;
	}
	
	public FileDeserializer( String filename ) {
		this ( new File(filename) );
	}
	
	public void readFromBLOB( BLOB blob ) throws SQLException, IOException {
		
		// The file is created or truncated here, when the read happens, not in the constructor.
		setOutputStream( new BufferedOutputStream( new FileOutputStream( getFile() ) ) ) ;
		try {
			super.readFromBLOB( blob );
		} finally {
			getOutputStream().close();
		}
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
