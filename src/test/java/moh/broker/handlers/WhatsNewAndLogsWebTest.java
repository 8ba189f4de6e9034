/*
 * Tests user logs (listing, viewing and download), the what's-new bulletin folder (home page
 * listing, upload, download and delete), API responses and access rules, all over HTTP. Bulletins
 * are files written straight into the bulletins folder under the server's environment root. The
 * folder is shared between tests, so each test clears or deletes only the files it uses. Each test
 * logs on with its own BrokerClient, whose headers, status and body always come from its last
 * request. The broker creates log files as the user works, so log names are taken from the list
 * pages instead of being fixed in the test.
 */
package moh.broker.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import moh.broker.utils.LogNameConvertor;
import moh.bulletin.MOHBulletinTest;
import stubs.web.BrokerServer;
import testsupport.BrokerClient;

/** User logs, what's-new bulletins and streamed output, over HTTP against the started web app. */
public class WhatsNewAndLogsWebTest {

	static final File BULLETINS = new File(BrokerServer.ENV_ROOT, "bulletins");

	private final BrokerClient client = new BrokerClient();

	static void writeBulletin(String name, String text) throws Exception {
		// ISO-8859-1 stores one byte per character, so the file content compares exactly with the
		// string the server sends back.
		Files.write(new File(BULLETINS, name).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	private void logon(String user, String password) throws Exception {
		client.post("/broker", "ExternalAction", "Logon", "username", user, "password", password);
		assertEquals(302, client.status);
	}

	/** The names of the user's logs from LogList, streamed inline. */
	private String logList() throws Exception {
		String names = client.get("/broker?ExternalAction=LogList");
		// The header map holds lists, hence the bracketed text. A list shown inline must be
		// text/html and carry no attachment disposition.
		assertEquals("[text/html]", String.valueOf(client.headers.get("Content-Type")));
		assertNull(client.headers.get("Content-Disposition"));
		return names;
	}

	@Test
	public void homePageFragmentShowsTenUnexpiredBulletinsNewestFirstAndTheFilesAreServed() throws Exception {
		// Emptying the folder first means the home page can only show the files written here.
		BULLETINS.mkdirs();
		for (File f : BULLETINS.listFiles())
			f.delete();
		// Writes eleven bulletins, b10 to b20, plus an expired one, a file that is not a bulletin,
		// and a bulletin with a .txt name. Only the ten newest unexpired .html bulletins are
		// expected. b20's different fourth argument is what the BLINK check below matches.
		for (int i = 10; i <= 20; i++)
			writeBulletin("b" + i + ".html", MOHBulletinTest.bulletin("202601" + i + "a", "News " + i, "29991231", i == 20 ? "1" : "2"));
		writeBulletin("old.htm", MOHBulletinTest.bulletin("20260121a", "Expired news", "20000101", "2"));
		writeBulletin("bad.html", "<HTML><BODY>not a bulletin</BODY></HTML>");
		writeBulletin("notes.txt", MOHBulletinTest.bulletin("20260122a", "Not html", "29991231", "2"));
		// the fragment shows the bulletins of the last scan; a delete by a logged-on user scans the folder again
		logon("brokeradmin", "Admin123");
		// Deleting a name that does not exist still triggers the rescan that the comment above
		// relies on.
		client.post("/broker", "ExternalAction", "WhatsNewDelete", "filenames", "none.html");

		String page = client.get("/jsp/home.jsp");
		assertEquals(200, client.status);
		// Collects the titles in page order from the window.open links. The expected string puts
		// b20 first and leaves out b10, the eleventh.
		Matcher links = Pattern.compile("window.open\\('(/bulletin-files/b\\d+\\.html)'.*?>(News \\d+)</A>").matcher(page);
		StringBuilder shown = new StringBuilder();
		while (links.find())
			shown.append(links.group(2)).append(';');
		assertEquals("News 20;News 19;News 18;News 17;News 16;News 15;News 14;News 13;News 12;News 11;", shown.toString());
		// Collapsing whitespace keeps the check independent of the JSP's line breaks.
		assertTrue(page, page.replaceAll("\\s+", " ").contains("<BLINK> <FONT SIZE=\"-1\" FACE=\"Arial,Helvetica,Univers,Zurich BT\"> "
				+ "<A HREF=\"javascript:var newWin = window.open('/bulletin-files/b20.html'"));
		assertTrue(page, page.contains("20260120"));
		assertFalse(page, page.contains("Expired news") || page.contains("Not html") || page.contains("No bulletins"));
		// The served file must match what was written, byte for byte.
		assertEquals(MOHBulletinTest.bulletin("20260120a", "News 20", "29991231", "1"), client.get("/bulletin-files/b20.html"));

		// Deleting every bulletin leaves only bad.html and notes.txt, neither of which is listed,
		// so the list page reports that there are no bulletins.
		client.post("/broker", "ExternalAction", "WhatsNewDelete", "filenames", "old.htm", "filenames", "b10.html", "filenames", "b11.html",
				"filenames", "b12.html", "filenames", "b13.html", "filenames", "b14.html", "filenames", "b15.html", "filenames", "b16.html",
				"filenames", "b17.html", "filenames", "b18.html", "filenames", "b19.html", "filenames", "b20.html");
		assertTrue(client.get("/bulletins").contains("No bulletins to view at this time."));
	}

	@Test
	public void whatsNewBulletinsAreAddedByUploadThenDownloadedAndDeleted() throws Exception {
		logon("brokeradmin", "Admin123");
		new File(BULLETINS, "Fresh.HTML").delete();
		new File(BULLETINS, "escape.html").delete();
		// The WhatsNew page carries an upload status id. The upload posts it back, and
		// uploadstatus.jsp later reports progress under it.
		Matcher id = Pattern.compile("name=\"rfc1867statusid\" value=\"(\\w+)\"").matcher(client.get("/broker?ExternalAction=WhatsNew"));
		assertTrue(client.body, id.find());
		String fresh = MOHBulletinTest.bulletin("29990101a", "Fresh news", "29991231", "2");
		// The file name is sent with a Windows path. The page reports only the last part,
		// Fresh.HTML, and the file is saved under that name with its case kept.
		String page = client.postMultipart("/broker?ExternalAction=WhatsNewAdd", "whatsNewFile", "C:\\News\\Fresh.HTML", fresh.getBytes(StandardCharsets.ISO_8859_1),
				"ExternalAction", "WhatsNewAdd", "rfc1867statusid", id.group(1));
		assertTrue(page, page.contains("Bulletin: Fresh.HTML added successfully"));
		assertTrue(page, page.contains("window.open('/bulletin-files/Fresh.HTML'"));
		assertEquals(fresh, new String(Files.readAllBytes(new File(BULLETINS, "Fresh.HTML").toPath()), StandardCharsets.ISO_8859_1));
		// the upload's temporary file goes at the end of the transaction, which may finish just after the page is sent
		File upload = new File(BrokerServer.ENV_ROOT, "upload");
		// Polls up to 50 times at 20 ms each, about one second, waiting for the temporary upload
		// folder to empty.
		for (int i = 0; i < 50 && upload.list().length > 0; i++)
			Thread.sleep(20);
		assertEquals(0, upload.list().length);
		String status = client.get("/jsp/uploadstatus.jsp?rfc1867statusid=" + id.group(1));
		assertTrue(status, status.startsWith("Finished: 100% ("));

		// This upload posts to /broker with the action only in the form, and it is refused because
		// the name already exists.
		page = client.postMultipart("/broker", "whatsNewFile", "Fresh.HTML", "x".getBytes(), "ExternalAction", "WhatsNewAdd");
		assertTrue(page, page.contains("Bulletin filename already exists on system"));
		// Content without an HTML tag is refused, and no file is written.
		page = client.postMultipart("/broker", "whatsNewFile", "plain.html", "no header".getBytes(), "ExternalAction", "WhatsNewAdd");
		assertTrue(page, page.contains("&lt;HTML> tag not found in bulletin stream"));
		assertFalse(new File(BULLETINS, "plain.html").exists());
		// A path in the name is cut down to its last part, so ../escape.html is stored inside the
		// bulletins folder.
		page = client.postMultipart("/broker", "whatsNewFile", "../escape.html", fresh.getBytes(), "ExternalAction", "WhatsNewAdd");
		assertTrue(page, page.contains("Bulletin: escape.html added successfully"));
		assertTrue(new File(BULLETINS, "escape.html").isFile());
		// Null file arguments send the multipart form without a file part.
		page = client.postMultipart("/broker", null, null, null, "ExternalAction", "WhatsNewAdd");
		assertTrue(page, page.contains("File parameter missing or File is empty"));

		// A single name downloads the raw file. Two names are refused, and a name containing a
		// path is reported as not found.
		assertEquals(fresh, client.post("/broker", "ExternalAction", "WhatsNewDownload", "filenames", "Fresh.HTML"));
		page = client.post("/broker", "ExternalAction", "WhatsNewDownload", "filenames", "Fresh.HTML", "filenames", "escape.html");
		assertTrue(page, page.contains("Only 1 file may be selected for downloading"));
		page = client.post("/broker", "ExternalAction", "WhatsNewDownload", "filenames", "../logs");
		assertTrue(page, page.contains("Filename was not found in bulletin system"));

		// Deletion reports each file in request order, and the ../upload entry gets an error line.
		page = client.post("/broker", "ExternalAction", "WhatsNewDelete", "filenames", "Fresh.HTML", "filenames", "escape.html", "filenames", "../upload");
		assertTrue(page, page.contains("Fresh.HTML was removed successfully</li><li>escape.html was removed successfully</li><li>../upload report an error during removal"));
		assertFalse(page, page.contains("Fresh news"));
		assertFalse(new File(BULLETINS, "Fresh.HTML").exists());
	}

	@Test
	public void ownLogsAreListedShownAndDownloaded() throws Exception {
		logon("jdoe", "Welcome1");
		String names = logList();
		// LOGTYPE T with DISPLAY shows the current log as a page whose heading gives its file
		// name. That name must appear in the list, ended by CRLF.
		String page = client.post("/broker", "ExternalAction", "GetLog", "LOGTYPE", "T", "MODE", "DISPLAY");
		Matcher current = Pattern.compile("<h1>Log (\\w+\\.LOG)</h1>").matcher(page);
		assertTrue(page, current.find());
		assertTrue(names, names.contains(current.group(1) + "\r\n"));
		assertTrue(page, page.contains(" W User: jdoe logged in"));
		assertTrue(page, page.contains(" W Transaction LogList starting"));
		// The S view of the same log must not contain the transaction-start lines that the T view
		// shows.
		assertFalse(client.post("/broker", "ExternalAction", "GetLog", "LOGTYPE", "S").contains("Transaction LogList starting"));

		// Download mode sends plain text as an octet-stream attachment. The file is named from
		// LogNameConvertor's form of the log name plus the type letter S.
		page = client.post("/broker", "ExternalAction", "GetLog", "LOGNAME", current.group(1), "LOGTYPE", "S", "MODE", "DOWNLOAD");
		assertEquals("[application/octet-stream]", String.valueOf(client.headers.get("Content-Type")));
		new LogNameConvertor();
		assertEquals("[attachment; filename=\"" + LogNameConvertor.getLogName(current.group(1)) + "S.log\";]",
				String.valueOf(client.headers.get("Content-Disposition")));
		assertTrue(page, page.contains(" W User: jdoe logged in\r\n"));
		assertFalse(page, page.contains("<"));

		assertTrue(client.post("/broker", "ExternalAction", "GetLog", "MODE", "SHOW").contains("<li>Unknown mode type: SHOW</li>"));
		assertTrue(client.post("/broker", "ExternalAction", "GetLog", "LOGTYPE", "X").contains("<li>Unknown log type: X</li>"));
		// A name that climbs into another user's folder must fail to load.
		page = client.post("/broker", "ExternalAction", "GetLog", "LOGNAME", "../../asmith/logs/" + current.group(1));
		assertTrue(page, page.contains("<li>Error loading log: ../../asmith/logs/"));
		assertTrue(page, page.contains("<li>Log was not loaded</li>"));
	}

	@Test
	public void administratorListsAndReadsAnotherUsersLogs() throws Exception {
		// A separate client logs this user on, so that the user has a log for the administrator to
		// read.
		new BrokerClient().post("/broker", "ExternalAction", "Logon", "username", "jdoe", "password", "Welcome1");
		logon("brokeradmin", "Admin123");
		// The brokeradmin account is refused; only the account named administrator is allowed to
		// list another user's logs.
		String page = client.post("/broker", "ExternalAction", "AdminLogList", "userName", "JDoe");
		assertTrue(page, page.contains("<li>Only the administrator may see other users' logs</li>"));
		assertFalse(page, page.contains("<OPTION"));
		page = client.post("/broker", "ExternalAction", "AdminGetLog", "userName", "jdoe", "LOGNAME", "CURRENT");
		assertTrue(page, page.contains("<li>Only the administrator may see other users' logs</li>"));

		logon("administrator", "Admin456");
		// The user name is given in mixed case and still finds the logs. Each option shows the
		// converted name, and the list leaves out CURRENT.
		page = client.post("/broker", "ExternalAction", "AdminLogList", "userName", "JDoe");
		Matcher options = Pattern.compile("<OPTION VALUE=\"(\\w+\\.LOG)\">(\\w+)").matcher(page);
		assertTrue(page, options.find());
		assertFalse(page, page.contains("CURRENT"));
		new LogNameConvertor();
		assertEquals(LogNameConvertor.getLogName(options.group(1)), options.group(2));
		page = client.post("/broker", "ExternalAction", "AdminGetLog", "userName", "jdoe", "LOGNAME", options.group(1), "LOGTYPE", "S");
		assertTrue(page, page.contains("<h1>Log " + options.group(1) + "</h1>"));
		assertTrue(page, page.contains(" W Log created on: "));

		// A blank name, an unknown user and a path given as the user name each produce an error
		// item, and in the path case no log is loaded either.
		assertTrue(client.post("/broker", "ExternalAction", "AdminLogList", "userName", " ").contains("<li>Please give the user name whose logs are wanted</li>"));
		assertTrue(client.post("/broker", "ExternalAction", "AdminLogList", "userName", "nobody").contains("<li>No logs were found for that user</li>"));
		page = client.post("/broker", "ExternalAction", "AdminGetLog", "userName", "../..", "LOGNAME", options.group(1));
		assertTrue(page, page.contains("<li>No logs were found for that user</li>"));
		assertTrue(page, page.contains("<li>Log was not loaded</li>"));
	}

	@Test
	public void apiCallsGetTheBodyThenTheFooterOrTheFooterAlone() throws Exception {
		logon("jdoe", "Welcome1");
		String body = client.get("/broker?ExternalAction=APILogList");
		// An API response is the body followed by a footer line that starts with #TID= and a
		// three-character id, then the result, the file name and the messages. The regex accepts
		// either line ending after the footer.
		assertTrue(body, body.matches("(?s)(\\w+\\.LOG\r\n)+#TID=[0-9A-Z]{3};Result=SUCCESS;Filename=LogList\\.dat;Msgs=;\r?\n"));
		String name = body.substring(0, body.indexOf("\r\n"));
		body = client.get("/broker?ExternalAction=APIGetLog&MODE=DOWNLOAD&LOGTYPE=T&LOGNAME=" + name);
		new LogNameConvertor();
		assertTrue(body, body.matches("(?s).* W Log created on: .*\r\n#TID=[0-9A-Z]{3};Result=SUCCESS;Filename="
				+ LogNameConvertor.getLogName(name) + "T\\.log;Msgs=;\r?\n"));
		// On failure only the footer is sent, with an empty file name and the error in Msgs.
		body = client.get("/broker?ExternalAction=APIGetLog&LOGTYPE=Q");
		assertTrue(body, body.matches("#TID=[0-9A-Z]{3};Result=FAILURE;Filename=;Msgs=Unknown log type: Q, Field Validation Error \\(internal error\\);\r?\n"));
	}

	@Test
	public void handlersReachedDirectlyAreForbidden() throws Exception {
		// Requesting each handler path directly must give 403.
		for (String handler : new String[] { "LogHandler", "WhatsNewHandler", "WebUpload", "WebOutputHandler", "APIUploadHandler" }) {
			client.get("/handler/" + handler + "?ExternalAction=LogList");
			assertEquals(handler, 403, client.status);
		}
	}

	@Test
	public void logsAndBulletinManagementNeedALogonThatResumesTheAction() throws Exception {
		// Without a logon, the request returns the logon page with the action and its parameters
		// kept as AA hidden fields, so it can resume after logon.
		String page = client.get("/broker?ExternalAction=GetLog&LOGNAME=CURRENT&MODE=DOWNLOAD");
		assertTrue(page, page.contains("User is not logged in or session expired"));
		assertTrue(page, page.contains("<input type=\"hidden\" name=\"AA1\" value=\"GetLog\">"));
		assertTrue(page, page.contains("value=\"DOWNLOAD\""));
		writeBulletin("keep.html", MOHBulletinTest.bulletin("20260101k", "Kept", "29991231", "2"));
		// Without a logon the delete is refused and the file stays in place.
		page = client.post("/broker", "ExternalAction", "WhatsNewDelete", "filenames", "keep.html");
		assertTrue(page, page.contains("User is not logged in or session expired"));
		assertTrue(new File(BULLETINS, "keep.html").isFile());
		// a multipart post is parsed for logged-on users only; the upload form also names its action in the URL
		page = client.postMultipart("/broker?ExternalAction=WhatsNewAdd", "whatsNewFile", "keep.html", "x".getBytes(), "ExternalAction", "WhatsNewAdd");
		assertTrue(page, page.contains("User is not logged in or session expired"));
		assertTrue(page, page.contains("<input type=\"hidden\" name=\"AA1\" value=\"WhatsNewAdd\">"));
	}
}
