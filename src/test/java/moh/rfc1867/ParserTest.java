/*
 * Builds multipart bodies in memory and feeds them to Parser through a proxy HttpServletRequest,
 * with uploads saved to a temporary folder. The first test covers case-insensitive lookup,
 * splitting a Windows client path, empty and repeated file fields, and the removal of saved files.
 * The second covers the file-count limit, and the size limit together with a status id posted in
 * the form. It also covers refusal of a non-multipart post and of a missing save directory.
 */
package moh.rfc1867;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The RFC 1867 upload parser: fields and files of a multipart post, its limits, its clean-up and its progress status. */
public class ParserTest {

	static final String BOUNDARY = "----parserTestBoundary";
	/**
	 * BINARY contains CR LF pairs, a zero, 0xff and a -- pair, so the saved copy shows whether
	 * these bytes survive the boundary scan unchanged.
	 */
	static final byte[] BINARY = { 'a', 13, 10, 0, (byte) 0xff, 13, 10, '-', '-', 'z' };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A multipart body of parts name, filename (null for a field), content. */
	static byte[] body(Object... parts) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < parts.length; i += 3) {
			// Each part gets a Content-Disposition header. Only when a filename is given are a
			// filename parameter and an octet-stream Content-Type added. ISO-8859-1 keeps every
			// char as exactly one byte.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\""
					+ (parts[i + 1] == null ? "" : "; filename=\"" + parts[i + 1] + "\"\r\nContent-Type: application/octet-stream")
					+ "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(parts[i + 2] instanceof byte[] ? (byte[]) parts[i + 2] : ((String) parts[i + 2]).getBytes(StandardCharsets.ISO_8859_1));
			// This CRLF comes before the next boundary and belongs to the delimiter, so the note
			// field must come back without a trailing CRLF.
			out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
		return out.toByteArray();
	}

	static HttpServletRequest request(String contentType, byte[] body) {
		ByteArrayInputStream in = new ByteArrayInputStream(body);
		ServletInputStream stream = new ServletInputStream() {
			public int read() {
				return in.read();
			}
			public boolean isFinished() {
				return in.available() == 0;
			}
			public boolean isReady() {
				return true;
			}
			public void setReadListener(ReadListener listener) {
			}
		};
		// The proxy answers only getContentType, getContentLength and getInputStream. Any other
		// request method throws, so the test fails if Parser needs more than these.
		return (HttpServletRequest) Proxy.newProxyInstance(ParserTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getContentType": return contentType;
					case "getContentLength": return body.length;
					case "getInputStream": return stream;
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	Parser parse(int maxFiles, long maxSize, Object... parts) throws Exception {
		return new Parser(request("multipart/form-data; boundary=" + BOUNDARY, body(parts)), tmp.getRoot().getPath(), maxFiles, maxSize);
	}

	@Test
	public void fieldsAndFilesAreSeparatedAndTheFilesRemovedAtCleanUp() throws Exception {
		// A limit of two files and -1 for the size. The empty field has filename "", which counts
		// as no file, so only whatsNewFile is saved.
		Parser p = parse(2, -1, "ExternalAction", null, "WhatsNewAdd", "Note", null, "line 1\r\nline 2", "empty", "", "",
				"whatsNewFile", "C:\\Docs\\News.HTML", BINARY);
		// Parameter and file lookups ignore case: externalaction and WHATSNEWFILE find the parts
		// posted as ExternalAction and whatsNewFile.
		assertEquals("WhatsNewAdd", p.getParameter("externalaction"));
		assertEquals("WhatsNewAdd", p.getParameter("ExternalAction"));
		assertEquals("line 1\r\nline 2", p.getParameter("note"));
		// A file part is not offered as a parameter as well.
		assertNull(p.getParameter("whatsNewFile"));
		assertNull(p.getFileInfo("empty"));
		assertEquals(1, p.getNumberFilesSaved());
		FileInfo file = p.getFileInfo("WHATSNEWFILE");
		assertEquals("News.HTML", file.getFilename());
		// C:\Docs\News.HTML splits at the last backslash into the name News.HTML and the path
		// C:\Docs\, with the trailing separator kept.
		assertEquals("C:\\Docs\\", file.getFilenamePath());
		assertEquals(tmp.getRoot(), file.getFileHandle().getParentFile());
		// The saved copy goes into the save directory under a generated submit...tmp name, not
		// under the client's name.
		assertTrue(file.getFileHandle().getName().matches("submit.*\\.tmp"));
		assertArrayEquals(BINARY, Files.readAllBytes(file.getFileHandle().toPath()));
		assertFalse(p.isContentTooLarge());
		p.cleanUP();
		assertEquals(0, tmp.getRoot().list().length);

		// Two files under the same field name with a limit of -1: the second, b.txt, replaces the
		// first, and only one file stays on disk.
		p = parse(-1, -1, "f", "a.txt", "first", "f", "b.txt", "second");
		assertEquals("b.txt", p.getFileInfo("f").getFilename());
		assertEquals(1, tmp.getRoot().list().length);
		p.cleanUP();
		assertEquals(0, tmp.getRoot().list().length);
	}

	@Test
	public void limitsOnFilesAndSizeAndTheProgressStatus() throws Exception {
		try {
			// With a limit of one, the second file raises the exception, and no saved file is left
			// behind.
			parse(1, -1, "a", "a.txt", "first", "b", "b.txt", "second");
			fail("two files over a limit of one");
		} catch (RFC1867ParserException e) {
			assertEquals("Only 1 file(s) may be submitted", e.getMessage());
		}
		assertEquals(0, tmp.getRoot().list().length);

		// A new status starts as Waiting. Its id is posted in the rfc1867statusid field, and the
		// parser then moves that status to Finished.
		String id = StatusManager.createStatus();
		assertEquals("Waiting", StatusManager.getStatus(id).getStatusDescription());
		// The 200-byte file exceeds the 100-byte limit. The content is flagged too large and no
		// file is saved, but the plain field x is still read.
		Parser big = parse(-1, 100, "rfc1867statusid", null, id, "x", null, "kept", "f", "f.txt", new byte[200]);
		assertTrue(big.isContentTooLarge());
		assertEquals(0, big.getNumberFilesSaved());
		assertNull(big.getFileInfo("f"));
		assertEquals("kept", big.getParameter("x"));
		RFC1867Status status = StatusManager.getStatus(id);
		assertEquals("Finished", status.getStatusDescription());
		// When parsing is done the status reports 100 percent, and its content length equals the
		// parser's total.
		assertEquals(big.getTotalContent(), status.getContentLength());
		assertEquals(100, status.getPercentComplete());

		try {
			// An urlencoded post is refused with RFC1867ParserException and its own message.
			new Parser(request("application/x-www-form-urlencoded", "a=b".getBytes()), tmp.getRoot().getPath(), 1, -1);
			fail("not multipart");
		} catch (RFC1867ParserException e) {
			assertEquals("POST Data not MULTI-PART", e.getMessage());
		}
		try {
			// A save location that does not exist fails with IllegalArgumentException, not with
			// the parser's own exception.
			new Parser(request("multipart/form-data; boundary=" + BOUNDARY, body("a", null, "b")), new File(tmp.getRoot(), "none").getPath(), 1, -1);
			fail("no upload directory");
		} catch (IllegalArgumentException e) {
			assertEquals("Save Location is not a valid directory (internal error)", e.getMessage());
		}
	}
}
