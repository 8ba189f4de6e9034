/*
 * Base class for copying an Oracle BLOB's bytes into a destination stream. readFromBLOB pumps the
 * BLOB through a buffer into the current OutputStream, and subclasses install their own stream
 * before calling it.
 */
package ca.velrovan.victoria.oracle.dataservice.objects;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

import oracle.sql.BLOB;

public class BLOBDeserializer {
	
	private OutputStream outputStream = null;

	/**
	 * Leaves the stream null so that subclasses can set it inside readFromBLOB.
	 */
	protected BLOBDeserializer() {}
	
	public BLOBDeserializer( OutputStream os ) {
		setOutputStream( os );
	}
	
	public void readFromBLOB( BLOB blob ) throws SQLException, IOException {
		OutputStream os = getOutputStream();
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream( blob.getBinaryStream() );
			// The buffer is sized to the BLOB's chunk size, and the loop stops when read returns
			// -1 at end of stream.
			byte[] buffer = new byte[blob.getChunkSize()];
			int read = 0;
			for (read = bis.read(buffer); read >= 0; read = bis.read(buffer)) {
				os.write( buffer, 0, read );
			}
			// The input is closed in finally, but the output is only flushed, so closing it is the
			// caller's job.
			os.flush();
		} finally {
			if (bis != null) {
				bis.close();
			}
		}
	}
	
	protected OutputStream getOutputStream() {
		return outputStream;
	}

	protected void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}
}
