/*
 * Reads a whole BLOB into memory. Each readFromBLOB installs a new ByteArrayOutputStream, lets the
 * base class copy into it, and keeps the resulting byte array.
 */
package ca.velrovan.victoria.oracle.dataservice.objects;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;

import oracle.sql.BLOB;

import org.apache.log4j.Logger;

public class ByteArrayDeserializer extends BLOBDeserializer{

	private static Logger logger = Logger.getLogger( ByteArrayDeserializer.class.getName() );
	
	private byte[] byteArray = null;

	
	
	public ByteArrayDeserializer() {
		super();
	}


	public void readFromBLOB( BLOB blob ) throws SQLException,IOException {		
		// A new stream on every call means a second read replaces the earlier bytes instead of
		// appending to them.
		setOutputStream( new ByteArrayOutputStream() );
		super.readFromBLOB( blob );
		ByteArrayOutputStream baos = (ByteArrayOutputStream)getOutputStream();
		byteArray = baos.toByteArray();
		baos.close();
	}

	/**
	 * Returns null until a read has happened; it decodes with the platform default charset.
	 */
	public String getByteArrayAsString() {
		String retStr = null;
		if (byteArray != null) {
			retStr = new String( getByteArray() );
		}
		return retStr;
	}
	
	public byte[] getByteArray() {
		return byteArray;
	}
}
