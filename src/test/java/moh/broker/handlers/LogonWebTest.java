/*
 * Exercises logon, password change, lockout, logout, replay of an interrupted request, invoker
 * pages and help pages through HTTP posts and gets to /broker, using accounts held in a test LDAP
 * directory. Each test has its own BrokerClient, which carries the session from one request to the
 * next. The logon method posts the Logon form and appends any extra field pairs, such as the AA
 * hidden fields that hidden extracts from a page.
 */
package moh.broker.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.unboundid.ldap.sdk.LDAPConnection;

import stubs.ldap.DirectoryStandIn;
import stubs.web.BrokerServer;
import testsupport.BrokerClient;

/** Log on, change password, lockout, log out, auto actions, invokers and help over HTTP, with the directory stand-in. */
public class LogonWebTest {

	private final BrokerClient client = new BrokerClient();

	private String logon(String user, String password, String... more) throws Exception {
		List<String> form = new ArrayList<String>(List.of("ExternalAction", "Logon", "username", user, "password", password));
		form.addAll(List.of(more));
		return client.post("/broker", form.toArray(new String[0]));
	}

	@Test
	public void logonGivesSessionAndLogAndLogoutEndsIt() throws Exception {
		logon("jdoe", "Welcome1");
		// A successful logon answers with a 302 to the Home action instead of a page, and the next
		// Home request relies on the session that response set.
		assertEquals(302, client.status);
		assertTrue(client.location, client.location.endsWith("/broker?ExternalAction=Home"));
		assertTrue(client.get("/broker?ExternalAction=Home").contains("Welcome, jdoe"));
		// After logon, the user's log folder under the environment root must hold at least one
		// file.
		String[] logs = new File(BrokerServer.ENV_ROOT, "logs/jdoe/logs").list();
		assertTrue(logs != null && logs.length > 0);

		client.get("/broker?ExternalAction=Logout");
		assertEquals(302, client.status);
		assertTrue(client.location, client.location.endsWith("/HNWebController?ExternalAction=WdisplayApps"));
		// After logout the same client no longer sees the welcome text, which shows the session
		// has ended.
		assertFalse(client.get("/broker?ExternalAction=Home").contains("Welcome, jdoe"));
	}

	@Test
	public void wrongPasswordReturnsToLoginWithCredentialsMessage() throws Exception {
		String page = logon("jdoe", "wrong1");
		assertTrue(page, page.contains("The user ID or password is not correct."));
		assertTrue(page.contains("name=\"password\""));
	}

	@Test
	public void expiredPasswordLeadsToChangePassword() throws Exception {
		String page = logon("pexpired", "Welcome4");
		assertTrue(page, page.contains("The password has expired"));
		assertTrue(page.contains("name=\"new.password\""));
	}

	@Test
	public void changePasswordFollowsRulesAndHistoryAndIsWrittenBack() throws Exception {
		// The three attempts run in order: too short, found in the password history, then
		// accepted. Only the third attempt changes the stored password, and a fresh client then
		// logs on with the new one.
		String page = client.post("/broker", "ExternalAction", "ChangePassword", "username", "asmith", "password", "Welcome2",
				"new.password", "abc", "confirm.password", "abc");
		assertTrue(page, page.contains("at least 6 characters"));
		page = client.post("/broker", "ExternalAction", "ChangePassword", "username", "asmith", "password", "Welcome2",
				"new.password", "Oldpass1", "confirm.password", "Oldpass1");
		assertTrue(page, page.contains("used before"));
		page = client.post("/broker", "ExternalAction", "ChangePassword", "username", "asmith", "password", "Welcome2",
				"new.password", "Newpass9", "confirm.password", "Newpass9");
		assertTrue(page, page.contains("Welcome, asmith"));

		BrokerClient other = new BrokerClient();
		other.post("/broker", "ExternalAction", "Logon", "username", "asmith", "password", "Newpass9");
		assertEquals(302, other.status);
		assertTrue(other.get("/broker?ExternalAction=Home").contains("Welcome, asmith"));
	}

	@Test
	public void repeatedFailuresLockTheAccountInTheDirectory() throws Exception {
		// Three wrong passwords reach the lockout count. After that the directory entry carries
		// the locked flag, and even the correct password is refused.
		for (int i = 0; i < 3; i++)
			logon("bwong", "wrong" + i);
		assertTrue(client.body.contains("The account is locked."));
		try (LDAPConnection ldap = new LDAPConnection("127.0.0.1", DirectoryStandIn.start())) {
			assertEquals("locked", ldap.getEntry("uid=bwong,ou=users,o=broker").getAttributeValue("acctlockedflag"));
		}
		assertTrue(logon("bwong", "Welcome3").contains("The account is locked."));
	}

	@Test
	public void accountLockedInDirectoryIsRefusedAndKeepsItsPassword() throws Exception {
		// Here the lock comes from the directory entry itself. Binding afterwards with the same
		// password shows that the refused logon left the password unchanged.
		assertTrue(logon("lkelly", "Welcome5").contains("The account is locked."));
		try (LDAPConnection ldap = new LDAPConnection("127.0.0.1", DirectoryStandIn.start())) {
			ldap.bind("uid=lkelly,ou=users,o=broker", "Welcome5");
		}
	}

	private static String[] hidden(String page) {
		List<String> fields = new ArrayList<String>();
		// Matches only hidden inputs whose name starts with AA, with attributes in the exact order
		// the broker writes them. Returns them as alternating name and value entries, ready to
		// append to a form.
		Matcher m = Pattern.compile("<input type=\"hidden\" name=\"(AA[^\"]*)\" value=\"([^\"]*)\">").matcher(page);
		while (m.find()) {
			fields.add(m.group(1));
			fields.add(m.group(2));
		}
		return fields.toArray(new String[0]);
	}

	@Test
	public void interruptedRequestIsReplayedAfterLogon() throws Exception {
		// A request that needs a logon returns the login page carrying the request as AA fields.
		// Posting those fields along with the logon replays WdisplayApps through a redirect.
		String page = client.get("/broker?ExternalAction=WdisplayApps");
		assertTrue(page, page.contains("name=\"AA1\" value=\"WdisplayApps\""));
		// a mistyped password first: the login page comes back still carrying the request
		page = logon("jdoe", "wrong2", hidden(page));
		assertTrue(page, page.contains("The user ID or password is not correct."));
		assertTrue(page, page.contains("name=\"AA1\" value=\"WdisplayApps\""));
		logon("jdoe", "Welcome1", hidden(page));
		assertEquals(302, client.status);
		assertNotNull(client.location);
		assertTrue(client.location, client.location.endsWith("/broker?ExternalAction=WdisplayApps"));
	}

	@Test
	public void invokersShowMessageAndJsp() throws Exception {
		assertTrue(client.get("/broker?ExternalAction=Message").contains("Welcome to the transaction broker"));
		assertTrue(client.get("/broker?ExternalAction=ChangePasswordPage").contains("name=\"confirm.password\""));
	}

	@Test
	public void helpPagesByRequestAndByTransaction() throws Exception {
		// helpPage names a page directly, HelpFor chooses a page by transaction name, and a
		// transaction without help gets a fallback message.
		assertTrue(client.get("/broker?ExternalAction=Help&helpPage=/help/status.html").contains("Help: Status"));
		assertTrue(client.get("/broker?ExternalAction=Help").contains("<h1>Help</h1>"));
		assertTrue(client.get("/broker?ExternalAction=HelpFor&tx=Status").contains("Help: Status"));
		assertTrue(client.get("/broker?ExternalAction=HelpFor&tx=Other").contains("No help is available"));
	}
}
