/*
 * Checks that a BARedirector thread passes a small buffered download, whole, into a pipe that this
 * test reads to the end of the stream.
 */
package moh.broker.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;

import org.junit.Test;

public class BARedirectorTest
{
	@Test(timeout = 10000)
	public void smallDownloadArrivesWhole() throws Exception
	{
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		content.write("A bulletin under 8 KB".getBytes("UTF-8"));
		BARedirector rd = new BARedirector(content, "news.txt", null);
		// The pipe is joined to the redirector's output before start, so no bytes are written
		// before a reader exists.
		PipedInputStream in = new PipedInputStream(rd.getOutputStream());
		rd.start();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		// The loop ends only when the redirector closes its end of the pipe, and the timeout stops
		// the test if it never does.
		for (int n = in.read(buf); n >= 0; n = in.read(buf))
			got.write(buf, 0, n);
		assertEquals("A bulletin under 8 KB", got.toString("UTF-8"));
	}
}
