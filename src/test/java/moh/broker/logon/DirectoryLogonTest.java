/*
 * Runs BrokerLDAPManager against the LDAP server that DirectoryStandIn starts, in the way
 * LogonHandler drives it. Before each test, a unique user is added over an UnboundID admin
 * connection, and after each test it is deleted. The logon helper first asserts that the bind
 * succeeds. It then fills a Profile from the DN that the bind found, and the tests that read a
 * profile go through it. The tests cover a failed and a successful bind, a password change written
 * back under the user's own bind, which request fields a Profile accepts, and a lock written by
 * LogonHandler's private performLDAPLock, reached through reflection.
 */
package moh.broker.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.unboundid.ldap.sdk.LDAPConnection;

import moh.broker.handlers.LogonHandler;
import moh.broker.utils.PasswordUtility;
import stubs.ldap.DirectoryStandIn;

/** Bind, profile, password change and lock through BrokerLDAPManager as LogonHandler uses it, against the directory stand-in. */
public class DirectoryLogonTest {

	/**
	 * The setup and teardown connections bind with this DN and the plain password Admin123, apart
	 * from the handler's own admin settings.
	 */
	static final String ADMIN_DN = "uid=brokeradmin,ou=system,o=broker";
	/**
	 * Whole days since the epoch. This is the form the password-change test expects
	 * passwordchangedate to hold after updatePasswordchangedate.
	 */
	static final long TODAY = System.currentTimeMillis() / (24L * 3600 * 1000);

	private Properties prp;
	private String uid;

	/** The logon handler's LDAP settings for the stand-in. */
	public static Properties settings() {
		Properties p = new Properties();
		p.setProperty("ldap.context.factory", "com.sun.jndi.ldap.LdapCtxFactory");
		p.setProperty("ldap", "127.0.0.1:" + DirectoryStandIn.start());
		p.setProperty("ldap.security.authentication", "simple");
		p.setProperty("ldap.searchbase", "o=broker");
		p.setProperty("ldap.adminid", "brokeradmin");
		p.setProperty("ldap.adminpw", "QWRtaW4xMjM=");
		return p;
	}

	// A user of this test alone, so the seeded users stay as the web tests expect them.
	@Before
	public void addUser() throws Exception {
		prp = settings();
		// A nanoTime suffix gives each test its own uid, so its entry never clashes with the
		// seeded users or with an entry left by an earlier test.
		uid = "t" + System.nanoTime();
		try (LDAPConnection c = new LDAPConnection("127.0.0.1", DirectoryStandIn.port(), ADMIN_DN, "Admin123")) {
			// The tests read back orgid 77, passlifespan 30 and passwordchangedate 1 as strings,
			// and the lock test expects the unlocked flag to become locked.
			c.add("dn: uid=" + uid + ",ou=users,o=broker", "objectClass: top", "objectClass: person",
				"objectClass: organizationalPerson", "objectClass: inetOrgPerson", "objectClass: enetOrgUserAccount",
				"uid: " + uid, "cn: Test User", "sn: User", "userPassword: Start123", "orgid: 77",
				"acctlockedflag: unlocked", "passlifespan: 30", "passwordchangedate: 1");
		}
	}

	/**
	 * This runs even after a failed test, so the uid entry does not outlive it.
	 */
	@After
	public void deleteUser() throws Exception {
		try (LDAPConnection c = new LDAPConnection("127.0.0.1", DirectoryStandIn.port(), ADMIN_DN, "Admin123")) {
			c.delete("uid=" + uid + ",ou=users,o=broker");
		}
	}

	private Profile logon(BrokerLDAPManager ldap, String password) {
		// The manager's error text is the failure message, so a refused bind shows the directory's
		// reason.
		assertTrue(ldap.getErrMessage(), ldap.login(uid, password));
		Profile profile = new Profile();
		ldap.populateUserProfile(profile, ldap.getmyDN());
		return profile;
	}

	@Test
	public void bindReadsProfileOfUserAndParent() {
		BrokerLDAPManager ldap = new BrokerLDAPManager(prp);
		assertNull(ldap.getErrMessage());
		assertFalse(ldap.login(uid, "Wrong123"));
		// LDAP result 49 means invalid credentials. The check requires that text to appear after
		// the start of the message.
		assertTrue(ldap.getErrMessage(), ldap.getErrMessage().indexOf("error code 49") > 0);
		assertFalse(ldap.login("nobody", "Start123"));
		Profile p = logon(ldap, "Start123");
		assertEquals(uid, p.getUid());
		assertEquals("77", p.getOrgid());
		assertEquals("30", p.getPasslifespan());
		assertEquals("1", p.getPasswordchangedate());
		assertFalse(p.getAcctlockedflagBoolean());
		assertTrue(p.getObjectClasses().contains("enetorguseraccount"));
		// The object classes also hold the parent ou entry's classes, which shows that
		// populateUserProfile reads the parent of the user's DN as well.
		assertTrue("parent entry read", p.getObjectClasses().contains("organizationalunit"));
		ldap.logout();

		prp.setProperty("ldap", "ldap://127.0.0.1:" + DirectoryStandIn.port());
		ldap = new BrokerLDAPManager(prp);
		assertNull(ldap.getErrMessage());
		assertEquals(uid, logon(ldap, "Start123").getUid());
		ldap.logout();
	}

	@Test
	public void passwordChangeIsWrittenBack() {
		// The steps of LogonHandler.processChangePassword, through the user's own bind.
		BrokerLDAPManager ldap = new BrokerLDAPManager(prp);
		Profile p = logon(ldap, "Start123");
		// The stored password is replaced by the hash of the current one, and the dirty marks are
		// cleared. That hash then only feeds the history and is not itself written.
		p.setUserpassword(PasswordUtility.getPasswordHash("Start123"));
		p.clearDirtyAttributes();
		p.setPasshistory(PasswordUtility.getUpdatedPassHistory(p.getUserpassword(), p.getPasshistory()));
		p.setUserpassword("Next4567");
		p.updatePasswordchangedate();
		// Only the attributes marked dirty since the clear are written back: the history, the new
		// password and the change date.
		assertTrue(ldap.getErrMessage(), ldap.updateUser(p, ldap.getmyDN()));
		ldap.logout();

		ldap = new BrokerLDAPManager(prp);
		// Once the new password is written, the old one no longer binds.
		assertFalse(ldap.login(uid, "Start123"));
		p = logon(ldap, "Next4567");
		assertEquals(String.valueOf(TODAY), p.getPasswordchangedate());
		assertTrue(PasswordUtility.checkPassHistory("Start123", p.getPasshistory()));
		ldap.logout();
	}

	/**
	 * The proxied request answers getParameter from the map, and any other call gets an
	 * enumeration of the map's keys as the parameter names.
	 */
	@Test
	public void aRequestSetsTheUsersOwnDetailsButNotTheLockOrCertificateSettings() {
		Profile p = new Profile();
		p.setAcctlockedflag("locked");
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("givenName", "Ann");
		parms.put("sn", "Lee");
		parms.put("acctlockedflag", "unlocked");
		parms.put("clientcertcheckoverride", "true");
		p.populateProfileFromRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> method.getName().equals("getParameter")
						? parms.get(args[0]) : Collections.enumeration(parms.keySet())));
		// The cn is built from givenName and sn, joined by one space.
		assertEquals("Ann Lee", p.getCn());
		// Even though the request asks for unlocked and a certificate override, the lock flag
		// stays locked and the override stays false.
		assertTrue(p.getAcctlockedflagBoolean());
		assertFalse(p.getClientcertcheckoverrideBoolean());
	}

	@Test
	public void lockIsWrittenBackByAdministrator() throws Exception {
		// LogonHandler.performLDAPLock with a profile holding only the uid, as after too many failures.
		Profile p = new Profile();
		p.setUid(uid);
		// The uid counts as already stored, so it is not treated as a change.
		p.clearDirtyAttributes();
		// performLDAPLock is private, so it is looked up and opened by reflection, and its boolean
		// result comes back boxed.
		Method lock = LogonHandler.class.getDeclaredMethod("performLDAPLock", Profile.class, Properties.class);
		lock.setAccessible(true);
		assertEquals(Boolean.TRUE, lock.invoke(new LogonHandler(), p, prp));

		BrokerLDAPManager ldap = new BrokerLDAPManager(prp);
		p = logon(ldap, "Start123");
		assertTrue(p.getAcctlockedflagBoolean());
		assertEquals("locked", p.getAcctlockedflag());
		// The lock also records who locked the account.
		assertEquals("Broker Infrastructure", p.getAcctlockedby());
		ldap.logout();
	}
}
