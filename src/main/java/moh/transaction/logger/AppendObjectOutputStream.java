package moh.transaction.logger;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * An ObjectOutputStream that appends to a file already holding an object stream: it writes no
 * second stream header, so the whole file reads back as one ObjectInputStream.
 */
public class AppendObjectOutputStream extends ObjectOutputStream {

	public AppendObjectOutputStream(OutputStream out) throws IOException {
		super(out);
	}

	protected void writeStreamHeader() throws IOException {
		reset();
	}
}
