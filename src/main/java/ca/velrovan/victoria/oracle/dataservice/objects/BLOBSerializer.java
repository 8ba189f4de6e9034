/*
 * Base class for filling an Oracle BLOB. writeToBLOB copies the configured InputStream into the
 * BLOB's binary output stream one chunk-sized buffer at a time, and subclasses set the input
 * before delegating.
 */
package ca.velrovan.victoria.oracle.dataservice.objects;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import oracle.sql.BLOB;

public class BLOBSerializer  {

	private InputStream inputStream = null;

	protected BLOBSerializer() {}
	
	public BLOBSerializer( InputStream is ) {
		setInputStream( is );
	}
	
	public void writeToBLOB( BLOB blob ) throws SQLException, IOException {
		BufferedOutputStream bos = null;
		InputStream is = getInputStream();
		try {
			bos = new BufferedOutputStream( blob.getBinaryOutputStream() );
			// The buffer matches the BLOB chunk size, and -1 from the input ends the loop.
			byte[] buffer = new byte[blob.getChunkSize()];
			int read = 0;
			for (read = is.read(buffer); read >= 0; read = is.read(buffer)) {
				bos.write(buffer,0,read);
			}
		} finally {
			if (bos != null) {
				bos.close();
			}
		}
	}
	
	protected InputStream getInputStream() {
		return inputStream;
	}

	protected void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
}
