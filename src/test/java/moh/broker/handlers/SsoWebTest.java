/*
 * Runs one embedded BrokerServer on a free port with two SSO broker instances, under /hnw and
 * /ppi, started once for the whole class. It tests the application list and the single sign-on
 * transfer between the two instances over HTTP. Each transfer is followed by hand through its
 * redirects: a client requests the Location of the previous reply with the base URL stripped, so
 * clients a and b act as two separate browsers. The sql and publicKey helpers open connections on
 * the OracleStandIn data source to read or change the transfer rows and public keys the broker
 * writes.
 */
package moh.broker.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.Key;
import java.security.KeyPair;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import javax.crypto.spec.SecretKeySpec;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ca.velrovan.victoria.encryption.AESTool;
import ca.velrovan.victoria.encryption.EncryptUtils;
import ca.velrovan.victoria.encryption.RSATool;
import ca.velrovan.victoria.sso.SSOFacade;
import ca.velrovan.victoria.sso.SSOToken;
import stubs.oracle.OracleStandIn;
import stubs.web.BrokerServer;
import testsupport.BrokerClient;

/** Application list and SSO transfer over HTTP between two broker instances, /hnw (hnwd1) and /ppi (ppid1). */
public class SsoWebTest {

	private static BrokerServer server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the server choose a free port. base is built from the port that start
		// reports, and every redirect location is checked against it.
		server = new BrokerServer(0);
		server.addSsoBroker("hnw");
		server.addSsoBroker("ppi");
		base = "http://127.0.0.1:" + server.start().getPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static BrokerClient logon(String user, String password) throws Exception {
		BrokerClient a = new BrokerClient(base);
		a.post("/hnw/broker", "ExternalAction", "Logon", "username", user, "password", password);
		assertEquals(302, a.status);
		return a;
	}

	/**
	 * Fails if a redirect points outside this server; otherwise returns the path part for the next
	 * client to request.
	 */
	private static String path(String location) {
		assertTrue(location, location.startsWith(base));
		return location.substring(base.length());
	}

	/**
	 * A statement that starts with update is executed and committed, and its row count is
	 * returned. Any other statement runs as a query, and the first column of its first row is
	 * returned as an int, so this suits count queries.
	 */
	private static int sql(String sql, Object... params) throws Exception {
		try (Connection con = OracleStandIn.dataSource().getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			if (sql.startsWith("update")) {
				int rows = ps.executeUpdate();
				con.commit();
				return rows;
			}
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	private static String publicKey(String instance) throws Exception {
		try (Connection con = OracleStandIn.dataSource().getConnection()) {
			return SSOFacade.readPublicKey(con, instance);
		}
	}

	/** Phases 1 to 3 from a user logged on at /hnw (a): the path of the phase 4 request at /ppi. */
	private static String toPhase4(BrokerClient a, BrokerClient b, String phase1) throws Exception {
		// In phase 1, /hnw redirects to /ppi. In phase 2, /ppi redirects back and asks /hnw to
		// send credentials for ppid1. In phase 3, /hnw redirects to SSOReceive at /ppi with the
		// token, and that path is returned without being requested.
		a.get(phase1);
		assertEquals(302, a.status);
		b.get(path(a.location));
		assertTrue(b.location, b.location.endsWith("/hnw/broker?ExternalAction=SSOTransferCredentials&receivingInstance=ppid1"));
		a.get(path(b.location));
		assertTrue(a.location, a.location.contains("/ppi/broker?ExternalAction=SSOReceive&sendingInstance=hnwd1&token="));
		return path(a.location);
	}

	@Test
	public void appListShowsTheApplicationsOfTheUsersObjectClasses() throws Exception {
		String page = logon("kpatel", "Welcome6").get("/hnw/broker?ExternalAction=WdisplayApps");
		// The list holds only the applications tied to the user's object classes, in this order,
		// each linking to an SSOTransfer. The assertFalse shows that other applications and the
		// users entry are left out.
		assertTrue(page, page.contains("<li><a href=\"/hnw/broker?ExternalAction=SSOTransfer&receivingApplication=ppi&\">Patient information</a></li>\n"
				+ "<li><a href=\"/hnw/broker?ExternalAction=SSOTransfer&receivingApplication=hnw&\">Home network</a></li>\n</ul>"));
		assertFalse(page, page.contains("Laboratory") || page.contains("users"));

		page = logon("jdoe", "Welcome1").get("/hnw/broker?ExternalAction=WdisplayApps");
		assertTrue(page, page.contains("No Applications"));
		assertFalse(page, page.contains("<li><a"));
	}

	@Test
	public void userLoggedOnAtOneInstanceArrivesLoggedOnAtTheOther() throws Exception {
		BrokerClient a = logon("kpatel", "Welcome6"), b = new BrokerClient(base);
		String list = a.get("/hnw/broker?ExternalAction=WdisplayApps");
		// Cuts the text from the first href up to the quote before the link text, which gives the
		// SSOTransfer path for Patient information.
		String link = list.substring(list.indexOf("href=\"") + 6, list.indexOf("\">Patient information"));
		String rows = "select count(*) from sso.transfers where userid = ? and created_by = ? and created_for = ? and length(password) = 32";
		// Counting rows before the transfer keeps the check independent of rows left by other
		// tests. The transfer must add exactly one row, and redeeming the token must remove it
		// again.
		int before = sql(rows, "kpatel", "hnwd1", "ppid1");
		String phase4 = toPhase4(a, b, link);
		// the password AES-encrypted (16 bytes in hexadecimal)
		assertEquals(before + 1, sql(rows, "kpatel", "hnwd1", "ppid1"));

		b.get(phase4);
		assertEquals(302, b.status);
		assertTrue(b.location, b.location.endsWith("/ppi/broker?ExternalAction=Home"));
		assertTrue(b.get("/ppi/broker?ExternalAction=Home").contains("Welcome, kpatel"));
		assertEquals(before, sql(rows, "kpatel", "hnwd1", "ppid1"));
		// the token is redeemed once
		assertTrue(new BrokerClient(base).get(phase4).contains("The SSO token was not found."));
	}

	@Test
	public void expiredOrTamperedTokenAndUnknownApplicationAreRefused() throws Exception {
		BrokerClient a = logon("kpatel", "Welcome6"), b = new BrokerClient(base);
		String phase4 = toPhase4(a, b, "/hnw/broker?ExternalAction=SSOTransfer&receivingApplication=ppi");
		// sso.tokens.expire.after=60
		sql("update sso.transfers set created_datetime = ? where userid = ? and created_for = ?",
				new Timestamp(System.currentTimeMillis() - 61000), "kpatel", "ppid1");
		// Backdating the row by 61 seconds puts it past the 60-second limit noted above, so the
		// token is refused and no session is created at /ppi.
		assertTrue(b.get(phase4).contains("The SSO token has expired."));
		assertFalse(b.get("/ppi/broker?ExternalAction=Home").contains("Welcome, kpatel"));

		phase4 = toPhase4(a, b, "/hnw/broker?ExternalAction=SSOTransfer&receivingApplication=ppi");
		// Changes the last character before &ekey=, switching it between 0 and 1 so that it stays
		// a hex digit while the value no longer matches.
		int i = phase4.indexOf("&ekey=") - 1;
		String tampered = phase4.substring(0, i) + (phase4.charAt(i) == '0' ? '1' : '0') + phase4.substring(i + 1);
		assertTrue(b.get(tampered).contains("The SSO token was tampered with."));
		assertFalse(b.get("/ppi/broker?ExternalAction=Home").contains("Welcome, kpatel"));

		String page = a.get("/hnw/broker?ExternalAction=SSOTransfer&receivingApplication=xyz");
		// An unknown application gets an error page instead of a redirect, which is why location
		// is null.
		assertNull(a.location);
		assertTrue(page, page.contains("The application is not known to SSO."));
	}

	@Test
	public void keyWithLeadingZeroIsReadAndBadKeyRenewsTheKeyPair() throws Exception {
		new BrokerClient(base).get("/ppi/broker?ExternalAction=SSOReceive&sendingApplication=hnw");
		// phase 3 as a sending instance tstd1 does it, with an AES key whose first byte is 0
		KeyPair keys = RSATool.createKeys(1024);
		// A 32-byte key with its first byte forced to 0 checks that the receiver keeps the leading
		// zero when it rebuilds the key from its encrypted hex form.
		byte[] keyBytes = EncryptUtils.getRandomBytes(32);
		keyBytes[0] = 0;
		Key aesKey = new SecretKeySpec(keyBytes, "AES");
		SSOToken token = new SSOToken();
		token.setToken(EncryptUtils.getRandomString(32));
		token.setSendingApplication("tstd1");
		token.setReceivingApplication("ppid1");
		token.setUserID("kpatel");
		token.setEncryptedPassword(AESTool.encryptString(aesKey, "Welcome6", 16));
		try (Connection con = OracleStandIn.dataSource().getConnection()) {
			// The test publishes its public key under tstd1 and signs with the matching private
			// key, so the receiver checks the signature the same way it would for any sending
			// instance.
			SSOFacade.writePublicKey(con, RSATool.keyToString(keys.getPublic(), 16), "tstd1");
			SSOFacade.writeToken(con, token);
			con.commit();
		}
		// The transfer text is the token's sequence in hex, read after writeToken, then a colon
		// and the token. It is AES-encrypted as token, its SHA hash is RSA-signed as stoken, and
		// the AES key is RSA-encrypted with the public key of ppid1 as ekey.
		String transfer = token.getSequence().toString(16) + ":" + token.getToken();
		BrokerClient b = new BrokerClient(base);
		b.get("/ppi/broker?ExternalAction=SSOReceive&sendingInstance=tstd1&token=" + AESTool.encryptString(aesKey, transfer, 16)
				+ "&stoken=" + RSATool.encryptString(keys.getPrivate(), EncryptUtils.createSHAHash(transfer, 64), 16)
				+ "&ekey=" + EncryptUtils.bytesToString(RSATool.encryptBytes(RSATool.stringToKey(publicKey("ppid1"), 16), keyBytes), 16));
		assertTrue(b.location, b.location.endsWith("/ppi/broker?ExternalAction=Home"));
		assertTrue(b.get("/ppi/broker?ExternalAction=Home").contains("Welcome, kpatel"));

		// an encrypted key that is no AES key: new key pair, back to the application list of hnw
		String before = publicKey("ppid1");
		BrokerClient c = new BrokerClient(base);
		// Short hex values that cannot be decrypted still get a 302, not an error page. The
		// redirect is then followed by a freshly logged-on client, because c has no session.
		c.get("/ppi/broker?ExternalAction=SSOReceive&sendingInstance=tstd1&token=00&stoken=01&ekey=02");
		assertEquals(302, c.status);
		assertNotEquals(before, publicKey("ppid1"));
		assertTrue(logon("kpatel", "Welcome6").get(path(c.location)).contains(">Patient information</a>"));
	}
}
