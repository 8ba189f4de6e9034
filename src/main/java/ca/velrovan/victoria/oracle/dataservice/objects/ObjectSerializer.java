/*
 * Writes one object into a BLOB with Java serialization, through an ObjectOutputStream opened on
 * the BLOB's binary output stream; the inherited input stream is not used.
 */
package ca.velrovan.victoria.oracle.dataservice.objects;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.SQLException;

import oracle.sql.BLOB;

public class ObjectSerializer extends BLOBSerializer {
	
	private Object object = null;
	
	public ObjectSerializer() {
	}
	
	public ObjectSerializer( Object o ) {
		this();
		setObject( o );
	}
	
	public void writeToBLOB( BLOB blob ) throws IOException, SQLException {
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(
					new BufferedOutputStream( blob.getBinaryOutputStream() )
			);
			// Serializes whatever object is set at this moment. Closing in finally pushes the
			// buffered bytes into the BLOB, and an object that is not Serializable throws
			// NotSerializableException here.
			oos.writeObject( getObject() );
		} finally {
			if (oos != null) {
				oos.close();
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
