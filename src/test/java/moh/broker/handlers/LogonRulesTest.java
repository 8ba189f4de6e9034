package moh.broker.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import moh.broker.logon.AccountManager;
import moh.broker.logon.BrokerLDAPManager;
import moh.broker.logon.DirectoryLogonTest;
import moh.broker.logon.Profile;
import moh.broker.logon.UserAccount;
import moh.broker.utils.MessageHelper;
import moh.broker.utils.PasswordUtility;

/** The rules logon, password change and lockout rest on: password rules and history, lockout, expiry, LDAP error mapping. */
public class LogonRulesTest {

	private static Properties messages() {
		Properties p = new Properties();
		for (String k : new String[] {"parm.confirmfail", "parm.pwtooshort", "parm.pwnoalpha", "parm.pwnodigit", "parm.newpassword",
			"parm.conpassword", "error.credentials", "error.directory", "error.host", "error.timeout", "error.logon"})
			p.setProperty(k, k);
		return p;
	}

	private static List<String> check(String newPw, String confirmPw) {
		final List<String> msgs = new ArrayList<String>();
		MessageHelper mh = new MessageHelper() {
			public void writeSW(String msg, boolean isError) {
				msgs.add(msg);
			}
		};
		boolean ok = PasswordUtility.checkPassword(newPw, confirmPw, messages(), mh);
		assertEquals(msgs.toString(), ok, msgs.isEmpty());
		return msgs;
	}

	@Test
	public void passwordRules() {
		assertEquals("[]", check("abc123", "abc123").toString());
		assertEquals("[parm.confirmfail]", check("abc123", "abc124").toString());
		assertEquals("[parm.pwtooshort]", check("ab12c", "ab12c").toString());
		assertEquals("[parm.pwnoalpha]", check("123456", "123456").toString());
		assertEquals("[parm.pwnodigit]", check("abcdef", "abcdef").toString());
		assertEquals("[parm.newpassword, parm.conpassword]", check(null, null).toString());
	}

	@Test
	public void passwordHistoryKeepsNineAndMatchesByHash() {
		// LogonHandler adds the current password's hash and checks the new clear password against the history.
		String history = PasswordUtility.getUpdatedPassHistory(PasswordUtility.getPasswordHash("pass1"), null);
		assertEquals("'" + PasswordUtility.getPasswordHash("pass1") + "'", history);
		for (int i = 2; i <= 10; i++)
			history = PasswordUtility.getUpdatedPassHistory(PasswordUtility.getPasswordHash("pass" + i), history);
		assertEquals(9, history.split(" ").length);
		assertFalse("oldest dropped", PasswordUtility.checkPassHistory("pass1", history));
		assertTrue(PasswordUtility.checkPassHistory("pass2", history));
		assertTrue(PasswordUtility.checkPassHistory("pass10", history));
		assertFalse(PasswordUtility.checkPassHistory("pass11", history));
		assertFalse(PasswordUtility.checkPassHistory("pass1", null));
	}

	@Test
	public void lockoutCountAndInterval() throws Exception {
		AccountManager defaults = new AccountManager(new Properties());
		assertEquals(3, defaults.getLockCount());
		assertEquals(3 * 60 * 1000, defaults.getInterval());
		Properties prp = new Properties();
		prp.setProperty("lockout.count", "5");
		prp.setProperty("lockout.interval", "10");
		AccountManager mgr = new AccountManager(prp);
		assertEquals(5, mgr.getLockCount());
		assertEquals(10 * 60 * 1000, mgr.getInterval());
		UserAccount account = new UserAccount();
		account.incrementFailCount();
		assertEquals(2, account.incrementFailCount());
		mgr.addUserAccount("jdoe", account);
		assertSame(account, mgr.getUserAccount("jdoe"));

		// After the interval the failures are forgotten.
		prp.setProperty("lockout.interval", "0");
		mgr = new AccountManager(prp);
		mgr.addUserAccount("jdoe", new UserAccount());
		Thread.sleep(5);
		assertNull(mgr.getUserAccount("jdoe"));
	}

	@Test
	public void passwordExpiry() throws Exception {
		Method expired = LogonHandler.class.getDeclaredMethod("checkPasswordExpired", Profile.class, String.class);
		expired.setAccessible(true);
		long today = System.currentTimeMillis() / (24L * 3600 * 1000);
		Profile p = new Profile();
		p.setPasswordchangedate(String.valueOf(today - 42));
		assertEquals(false, expired.invoke(new LogonHandler(), p, "42"));
		assertEquals(true, expired.invoke(new LogonHandler(), p, "41"));
		assertEquals("42 days when not numeric", false, expired.invoke(new LogonHandler(), p, "x"));
		p.setPasslifespan("50");
		assertEquals(false, expired.invoke(new LogonHandler(), p, "41"));
	}

	@Test
	public void ldapErrorMapping() throws Exception {
		Method map = LogonHandler.class.getDeclaredMethod("checkLDAPError", String.class, Properties.class);
		map.setAccessible(true);
		LogonHandler h = new LogonHandler();
		Properties prp = messages();

		// Real messages: wrong password and unknown user from the directory stand-in, and a closed port.
		BrokerLDAPManager ldap = new BrokerLDAPManager(DirectoryLogonTest.settings());
		assertFalse(ldap.login("jdoe", "Wrong123"));
		assertEquals("error.credentials", map.invoke(h, ldap.getErrMessage(), prp));
		assertFalse(ldap.login("nobody", "Wrong123"));
		assertEquals("error.logon", map.invoke(h, ldap.getErrMessage(), prp));
		ldap.logout();
		Properties closed = DirectoryLogonTest.settings();
		try (ServerSocket s = new ServerSocket(0)) {
			closed.setProperty("ldap", "127.0.0.1:" + s.getLocalPort());
		}
		assertEquals("error.directory", map.invoke(h, new BrokerLDAPManager(closed).getErrMessage(), prp));

		assertEquals("error.host", map.invoke(h, "javax.naming.CommunicationException: nohost:389 [Root exception is java.net.UnknownHostException: nohost]", prp));
		assertEquals("error.timeout", map.invoke(h, "javax.naming.CommunicationException [Root exception is java.io.InterruptedIOException]", prp));
	}
}
