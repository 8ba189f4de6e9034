/*
 * Tests the rules behind logon below the web layer: the AccountManager lockout settings and
 * per-user failure record, password expiry, and the mapping of LDAP error messages to message
 * keys. The two LogonHandler checks are private, so the test reaches them by reflection with
 * setAccessible and invokes them on a fresh handler. The messages method maps each key to itself,
 * so a mapped result can be compared directly with a key name.
 */
package moh.broker.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Properties;

import org.junit.Test;

import moh.broker.logon.AccountManager;
import moh.broker.logon.BrokerLDAPManager;
import moh.broker.logon.DirectoryLogonTest;
import moh.broker.logon.Profile;
import moh.broker.logon.UserAccount;

/** The rules logon and lockout rest on: lockout, expiry, LDAP error mapping (password rules: PasswordUtilityTest). */
public class LogonRulesTest {

	private static Properties messages() {
		Properties p = new Properties();
		for (String k : new String[] {"parm.confirmfail", "parm.pwtooshort", "parm.pwnoalpha", "parm.pwnodigit", "parm.newpassword",
			"parm.conpassword", "error.credentials", "error.directory", "error.host", "error.timeout", "error.logon"})
			p.setProperty(k, k);
		return p;
	}

	@Test
	public void lockoutCountAndInterval() throws Exception {
		// With no properties the defaults are 3 failures and a 3-minute interval. The interval
		// property is given in minutes and returned in milliseconds, so 10 becomes 600000.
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
		// incrementFailCount returns the new count, so the second call on a fresh account gives 2.
		assertEquals(2, account.incrementFailCount());
		mgr.addUserAccount("jdoe", account);
		assertSame(account, mgr.getUserAccount("jdoe"));
		// The window runs from the last failure.
		Thread.sleep(5);
		long failed = UserAccount.getNowTimestamp();
		account.incrementFailCount();
		assertTrue(account.getFailTimestamp() >= failed);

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
		// The password change date is stored as whole days since the epoch. A change made 42 days
		// ago is not expired under a 42-day lifespan, but is expired under a 41-day lifespan.
		long today = System.currentTimeMillis() / (24L * 3600 * 1000);
		Profile p = new Profile();
		p.setPasswordchangedate(String.valueOf(today - 42));
		assertEquals(false, expired.invoke(new LogonHandler(), p, "42"));
		assertEquals(true, expired.invoke(new LogonHandler(), p, "41"));
		// A non-numeric lifespan argument gives false here, the same result as the 42-day case.
		assertEquals("42 days when not numeric", false, expired.invoke(new LogonHandler(), p, "x"));
		// A lifespan set on the profile, 50 days, decides the result over the argument 41, so the
		// password is not expired.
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
		// The server socket claims a free port and is closed when the block ends, so nothing
		// listens on that port afterwards. The manager built on that port yields a message that
		// maps to the directory key.
		try (ServerSocket s = new ServerSocket(0)) {
			closed.setProperty("ldap", "127.0.0.1:" + s.getLocalPort());
		}
		assertEquals("error.directory", map.invoke(h, new BrokerLDAPManager(closed).getErrMessage(), prp));

		// Host and timeout errors are mapped from the root exception named in the message text.
		assertEquals("error.host", map.invoke(h, "javax.naming.CommunicationException: nohost:389 [Root exception is java.net.UnknownHostException: nohost]", prp));
		assertEquals("error.timeout", map.invoke(h, "javax.naming.CommunicationException [Root exception is java.io.InterruptedIOException]", prp));
	}
}
