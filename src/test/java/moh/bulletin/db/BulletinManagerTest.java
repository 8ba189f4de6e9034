/*
 * Runs BulletinManager on a connection from OracleStandIn to insert, read, list and delete
 * bulletins, and checks the error number and text it keeps after each call. Insert and delete
 * return true on failure and false on success. Each test uses its own application name so its rows
 * stay apart. The content of each bulletin comes from a file in a temporary folder.
 */
package moh.bulletin.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Date;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.oracle.OracleStandIn;

public class BulletinManagerTest
{
	/**
	 * Holds the content files for the whole class and removes them after the last test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static Connection con;
	private static final String APP = "BulletinManagerTest";
	private static final String APP2 = "BulletinManagerTest2";
	private static final long DAY = 24L * 3600 * 1000;

	@BeforeClass
	public static void open() throws Exception
	{
		con = OracleStandIn.dataSource().getConnection();
	}

	@AfterClass
	public static void close() throws Exception
	{
		con.close();
	}

	/**
	 * The bulletin's content is written to a fresh file, and its expiry is set relative to now. A
	 * negative expiresIn makes a bulletin that has already expired.
	 */
	private static Bulletin bulletin(String id, byte[] content, long expiresIn) throws Exception
	{
		File f = tmp.newFile();
		Files.write(f.toPath(), content);
		Bulletin b = new Bulletin();
		b.setBulletinID(id);
		b.setAuthor("jdoe");
		b.setDescription("About " + id);
		b.setFilename("orig_" + id + ".html");
		b.setBulletinFile(f);
		b.setExpiryDate(new Date(System.currentTimeMillis() + expiresIn));
		return b;
	}

	private static Vector<String> ids(Vector<?> bulletins)
	{
		Vector<String> ids = new Vector<>();
		for (Object b : bulletins)
			ids.add(((Bulletin) b).getBulletinID());
		return ids;
	}

	@Test
	public void insertGetListAndDelete() throws Exception
	{
		BulletinManager bm = new BulletinManager(con);
		// The 20000 bytes repeat the alphabet, so a truncated or shuffled read would fail the
		// array comparison.
		byte[] content = new byte[20000];
		for (int i = 0; i < content.length; i++)
			content[i] = (byte) ('a' + i % 26);
		assertFalse(bm.insertBulletin(APP, bulletin("current", content, 5 * DAY)));
		assertFalse(bm.insertBulletin(APP, bulletin("expired", "old".getBytes(), -2 * DAY)));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// getBulletin writes the content to the stream and returns the file name that was stored
		// with the bulletin.
		assertEquals("orig_current.html", bm.getBulletin(APP, "current", out));
		assertEquals(0, bm.getErrorNumber());
		assertArrayEquals(content, out.toByteArray());

		// The plain list leaves out the bulletin that expired two days ago, while
		// getBulletinListAll still returns it.
		Vector<?> current = bm.getBulletinList(APP);
		assertEquals(ids(current).toString(), 1, current.size());
		Bulletin b = (Bulletin) current.get(0);
		assertEquals("current", b.getBulletinID());
		assertEquals("About current", b.getDescription());
		assertEquals("jdoe", b.getAuthor());
		assertEquals("orig_current.html", b.getFilename());
		// The manager sets the upload date itself, and it must fall before the expiry, which is
		// five days ahead.
		assertTrue(b.getUploadDate() != null && b.getExpiryDate().after(b.getUploadDate()));
		assertTrue(ids(bm.getBulletinListAll(APP)).containsAll(java.util.Arrays.asList("current", "expired")));

		assertFalse(bm.deleteBulletin(APP, "current"));
		assertFalse(bm.deleteBulletin(APP, "expired"));
		assertEquals(0, bm.getBulletinListAll(APP).size());
	}

	@Test
	public void errorNumbers() throws Exception
	{
		BulletinManager bm = new BulletinManager(con);
		assertFalse(bm.insertBulletin(APP2, bulletin("dup", "x".getBytes(), DAY)));
		// A second insert under the same id fails with error number -1 and Oracle's
		// unique-constraint text, and the first row's content stays.
		assertTrue(bm.insertBulletin(APP2, bulletin("dup", "z".getBytes(), DAY)));
		assertEquals(-1, bm.getErrorNumber());
		assertTrue(bm.getErrorDescription(), bm.getErrorDescription().startsWith("ORA-00001"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.getBulletin(APP2, "dup", out);
		assertEquals("the failed insert left the first content", "x", out.toString());
		Bulletin unreadable = bulletin("unreadable", "y".getBytes(), DAY);
		unreadable.getBulletinFile().delete();
		// When the content file is missing, the insert fails and leaves no row behind.
		assertTrue(bm.insertBulletin(APP2, unreadable));
		assertNull("no row without its content", bm.getBulletin(APP2, "unreadable", new ByteArrayOutputStream()));

		// A missing bulletin gives null and error number 100 with the no-data text. Deleting it
		// sets the same number.
		assertNull(bm.getBulletin(APP2, "missing", new ByteArrayOutputStream()));
		assertEquals(100, bm.getErrorNumber());
		assertEquals("ORA-01403: no data found", bm.getErrorDescription());
		assertTrue(bm.deleteBulletin(APP2, "missing"));
		assertEquals(100, bm.getErrorNumber());
		// Each call resets the error, so a successful delete brings the number back to 0.
		assertFalse("a later call clears the error", bm.deleteBulletin(APP2, "dup"));
		assertEquals(0, bm.getErrorNumber());

		// A null connection is reported as -2 instead of throwing.
		BulletinManager none = new BulletinManager(null);
		assertNull(none.getBulletinList(APP));
		assertEquals(-2, none.getErrorNumber());
		assertEquals("Database connection is null", none.getErrorDescription());

		Connection closed = OracleStandIn.dataSource().getConnection();
		closed.close();
		BulletinManager broken = new BulletinManager(closed);
		assertTrue(broken.deleteBulletin(APP2, "dup"));
		// On a closed connection, the error number is the vendor code of the SQLException, so it
		// is positive.
		assertTrue("the SQLException's own number", broken.getErrorNumber() > 0);
	}
}
