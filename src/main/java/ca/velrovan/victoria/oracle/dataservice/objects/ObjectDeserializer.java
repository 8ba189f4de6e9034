/*
 * Restores one Java-serialized object from a BLOB. It reads the BLOB's stream directly through an
 * ObjectInputStream, bypassing the base class copy loop and output stream. The result is kept in
 * object until the next read.
 */
package ca.velrovan.victoria.oracle.dataservice.objects;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;

import oracle.sql.BLOB;

import org.apache.log4j.Logger;

public class ObjectDeserializer extends BLOBDeserializer {
	
	private static Logger logger = Logger.getLogger( ObjectDeserializer.class.getName() );
	
	private Object object = null;
	
	public ObjectDeserializer() {
		super();
	}
	public void readFromBLOB( BLOB blob ) throws SQLException, IOException {	

		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(
					new BufferedInputStream( blob.getBinaryStream() )
			);
			setObject( ois.readObject() );
		} catch (ClassNotFoundException e) {
			logger.warn( "Error reading object from DB", e );
			// A class missing from the classpath is logged and rethrown as an IOException with the
			// original exception as its cause, so callers only handle SQL and IO failures.
			throw (IOException) new IOException( "Error reading object from DB" ).initCause( e );
		} finally {
			if (ois != null) {
				ois.close();
			}		
		}
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

}
