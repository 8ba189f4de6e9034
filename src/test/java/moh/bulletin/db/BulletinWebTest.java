/*
 * Drives the bulletin pages of the broker servlet over HTTP through BrokerClient, logging on as
 * jdoe before each test. A bulletin is added by multipart upload, then listed, downloaded,
 * refreshed into the current list and deleted. Bad fields are refused, and without a logon the
 * pages give way to the logon form.
 */
package moh.bulletin.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

import testsupport.BrokerClient;

/** Database bulletins over HTTP: add by upload, list, download, refresh, delete, with the Oracle stand-in. */
public class BulletinWebTest {

	private final BrokerClient client = new BrokerClient();
	/**
	 * An expiry in the next year is always in the future.
	 */
	private final String nextYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);

	@Before
	public void logon() throws Exception {
		client.post("/broker", "ExternalAction", "Logon", "username", "jdoe", "password", "Welcome1");
		// A logon that succeeds answers with a 302 redirect.
		assertEquals(302, client.status);
	}

	/**
	 * The file goes under the bulletinname field, and the expiry is 15 June of the given year.
	 */
	private String add(String id, String desc, String yyyy, String fileName, String content) throws Exception {
		return client.postMultipart("/broker", "bulletinname", fileName, content.getBytes(StandardCharsets.UTF_8),
				"ExternalAction", "BulletinAdd", "bulletinid", id, "bulletindesc", desc, "bulletinexpyyyy", yyyy,
				"bulletinexpmm", "06", "bulletinexpdd", "15");
	}

	@Test
	public void addListDownloadRefreshAndDelete() throws Exception {
		String page = add("NEWS_1", "Clinic hours change", nextYear, "news.txt", "Open late on Fridays.");
		// A hidden filenames input carrying the id marks the bulletin as listed on the page.
		assertTrue(page, page.contains("filenames\" value=\"NEWS_1\""));
		assertTrue(client.get("/broker?ExternalAction=Bulletins").contains("Clinic hours change"));

		assertEquals("Open late on Fridays.", client.post("/broker", "ExternalAction", "BulletinDownload", "filenames", "NEWS_1"));

		// The current list may lag behind the add, so the refresh is tried up to 50 times, 100 ms
		// apart, which is about five seconds.
		boolean current = false;
		for (int i = 0; i < 50 && !current; i++) {
			page = client.post("/broker", "ExternalAction", "BulletinRefresh");
			// The search starts at the Current bulletins heading, so a match higher on the page
			// does not count.
			current = page.substring(page.indexOf("Current bulletins")).contains("Clinic hours change");
			if (!current)
				Thread.sleep(100);
		}
		assertTrue(page, current);

		page = client.post("/broker", "ExternalAction", "BulletinDelete", "filenames", "NEWS_1");
		assertFalse(page, page.contains("filenames\" value=\"NEWS_1\""));
	}

	@Test
	public void addRefusesBadFields() throws Exception {
		String page;
		// An id with a space and a mark is refused, and an expiry in 2001 fails the future-date
		// rule.
		assertTrue(add("bad id!", "x", nextYear, "a.txt", "x").contains("only letters, digits and underscores"));
		assertTrue(add("OLD_1", "x", "2001", "a.txt", "x").contains("Expiry date: the date must be in the future."));
		page = add("NODESC", " ", nextYear, "a.txt", "x");
		assertTrue(page, page.contains("The bulletin description is required.") && !page.contains("filenames\" value=\"NODESC\""));
		// An .exe upload is not listed, but the test checks no message for it.
		page = add("EXE_1", "x", nextYear, "a.exe", "x");
		assertFalse(page, page.contains("filenames\" value=\"EXE_1\""));
	}

	@Test
	public void bulletinPagesNeedLogon() throws Exception {
		// A fresh client with no logon gets a logon form that carries AA1=Bulletins.
		assertTrue(new BrokerClient().get("/broker?ExternalAction=Bulletins").contains("name=\"AA1\" value=\"Bulletins\""));
	}
}
