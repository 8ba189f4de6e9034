package moh.broker.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import moh.bulletin.MOHBulletinTest;
import stubs.web.BrokerServer;
import testsupport.BrokerClient;

/** User logs, what's-new bulletins and streamed output, over HTTP against the started web app. */
public class WhatsNewAndLogsWebTest {

	static final File BULLETINS = new File(BrokerServer.ENV_ROOT, "bulletins");

	private final BrokerClient client = new BrokerClient();

	static void clearBulletins() {
		BULLETINS.mkdirs();
		for (File f : BULLETINS.listFiles())
			f.delete();
	}

	static void writeBulletin(String name, String text) throws Exception {
		Files.write(new File(BULLETINS, name).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	public void homePageFragmentShowsTenUnexpiredBulletinsNewestFirstAndTheFilesAreServed() throws Exception {
		clearBulletins();
		for (int i = 10; i <= 20; i++)
			writeBulletin("b" + i + ".html", MOHBulletinTest.bulletin("202601" + i + "a", "News " + i, "29991231", i == 20 ? "1" : "2"));
		writeBulletin("old.htm", MOHBulletinTest.bulletin("20260121a", "Expired news", "20000101", "2"));
		writeBulletin("bad.html", "<HTML><BODY>not a bulletin</BODY></HTML>");
		writeBulletin("notes.txt", MOHBulletinTest.bulletin("20260122a", "Not html", "29991231", "2"));

		String page = client.get("/jsp/home.jsp");
		assertEquals(200, client.status);
		Matcher links = Pattern.compile("window.open\\('(/bulletin-files/b\\d+\\.html)'.*?>(News \\d+)</A>").matcher(page);
		StringBuilder shown = new StringBuilder();
		String first = null;
		while (links.find()) {
			shown.append(links.group(2)).append(';');
			first = first == null ? links.group(1) : first;
		}
		assertEquals("News 20;News 19;News 18;News 17;News 16;News 15;News 14;News 13;News 12;News 11;", shown.toString());
		assertTrue(page, page.replaceAll("\\s+", " ").contains("<BLINK> <FONT SIZE=\"-1\" FACE=\"Arial,Helvetica,Univers,Zurich BT\"> <A HREF=\"javascript:var newWin = window.open('/bulletin-files/b20.html'"));
		assertTrue(page, page.contains("20260120"));
		assertFalse(page, page.contains("Expired news") || page.contains("Not html") || page.contains("No bulletins"));

		assertEquals(MOHBulletinTest.bulletin("20260120a", "News 20", "29991231", "1"), client.get(first));
	}

	@Test
	public void handlersReachedDirectlyAreForbidden() throws Exception {
		for (String handler : new String[] { "LogHandler", "WhatsNewHandler", "WebUploadHandler", "WebOutputHandler", "APIUploadHandler", "JSPInvoker" }) {
			client.get("/handler/" + handler + "?ExternalAction=LogList");
			assertEquals(handler, 403, client.status);
		}
	}

	@Test
	public void logsAndBulletinManagementNeedALogonThatResumesTheAction() throws Exception {
		String page = client.get("/broker?ExternalAction=GetLog&LOGNAME=CURRENT&MODE=DOWNLOAD");
		assertTrue(page, page.contains("User is not logged in or session expired"));
		assertTrue(page, page.contains("name=\"password\""));
		assertTrue(page, page.contains("<input type=\"hidden\" name=\"AA1\" value=\"GetLog\">"));
		assertTrue(page, page.contains("value=\"DOWNLOAD\""));
		writeBulletin("keep.html", MOHBulletinTest.bulletin("20260101k", "Kept", "29991231", "2"));
		page = client.post("/broker", "ExternalAction", "WhatsNewDelete", "filenames", "keep.html");
		assertTrue(page, page.contains("User is not logged in or session expired"));
		assertTrue(new File(BULLETINS, "keep.html").isFile());
	}
}
