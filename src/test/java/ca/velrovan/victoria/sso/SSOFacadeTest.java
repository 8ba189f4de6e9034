/*
 * Runs SSOFacade's token and public-key operations on a connection from OracleStandIn and checks
 * SSOKeyPairManager's expiry and extension rules. SSOFacade.main is also run in a child JVM. Each
 * test gets a fresh connection in open(), which close() rolls back. The write and redeem helpers
 * pass a token's sequence and value between calls. The age helper backdates a row with direct SQL
 * so the purge in deleteAllTokens has something to remove.
 */
package ca.velrovan.victoria.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.oracle.OracleStandIn;
import stubs.oracle.RunWithOracle;

/** SSOFacade on the sso tables of the Oracle stand-in, SSOKeyPairManager's key rotation, and SSOFacade.main. */
public class SSOFacadeTest {

	/**
	 * Passed to every SSOFacade call and to the direct SQL in age.
	 */
	private Connection con;

	@Before
	public void open() throws Exception {
		con = OracleStandIn.dataSource().getConnection();
	}

	@After
	public void close() throws Exception {
		// Rolling back before closing discards what the test wrote on this connection.
		con.rollback();
		con.close();
	}

	/**
	 * nanoTime makes each token value distinct within a test; writeToken returns false on success
	 * and sets the sequence that redeem and age use.
	 */
	private SSOToken write(String from, String to) throws Exception {
		SSOToken t = new SSOToken();
		t.setToken("tok" + System.nanoTime());
		t.setUserID("jdoe");
		t.setEncryptedPassword("AB12");
		t.setSendingApplication(from);
		t.setReceivingApplication(to);
		t.setAutoActions("AA1=Home");
		assertFalse(SSOFacade.writeToken(con, t));
		return t;
	}

	/** The token as getToken fills it, or null when not found. */
	private SSOToken redeem(SSOToken t, String to) throws Exception {
		SSOToken r = new SSOToken();
		// Only sequence, token and receiver are supplied; getToken fills in the rest when they
		// match a stored token.
		r.setSequence(t.getSequence());
		r.setToken(t.getToken());
		r.setReceivingApplication(to);
		return SSOFacade.getToken(con, r) ? r : null;
	}

	private void age(SSOToken t) throws Exception {
		try (PreparedStatement ps = con.prepareStatement("update sso.transfers set created_datetime = ? where trans_id = ?")) {
			// 25 * 3600 * 1000 = 90,000,000 ms, 25 hours back and so past one day; the trailing L
			// makes the final multiply use long arithmetic.
			ps.setTimestamp(1, new Timestamp(System.currentTimeMillis() - 25 * 3600 * 1000L));
			ps.setBigDecimal(2, new BigDecimal(t.getSequence()));
			// Exactly one row must match, showing that the sequence set by writeToken is the
			// trans_id key.
			assertEquals(1, ps.executeUpdate());
		}
	}

	@Test
	public void tokenIsRedeemedOnceByItsReceiverAndPurgedAfterADay() throws Exception {
		SSOToken t = write("tsta1", "tstb1");
		// A receiver other than the one named in the token gets nothing.
		assertNull(redeem(t, "tstc1"));
		SSOToken r = redeem(t, "tstb1");
		assertEquals("jdoe AB12 AA1=Home tsta1 true",
				r.getUserID() + " " + r.getEncryptedPassword() + " " + r.getAutoActions() + " " + r.getSendingApplication() + " " + r.getOraclePopulated());
		assertTrue(Math.abs(System.currentTimeMillis() - r.getCreateDatetime().getTime()) < 60000);
		// A second redemption by the right receiver also gets nothing, so a token can be redeemed
		// only once.
		assertNull(redeem(t, "tstb1"));

		SSOToken old = write("tsta1", "tstb1"), fresh = write("tsta1", "tstb1"), other = write("tstc1", "tstb1");
		age(old);
		age(other);
		// Purges tsta1's tokens older than a day: old goes, fresh stays because it is new, and
		// other stays because it has a different sender.
		SSOFacade.deleteAllTokens(con, "tsta1");
		assertNull(redeem(old, "tstb1"));
		assertNotNull(redeem(fresh, "tstb1"));
		assertNotNull(redeem(other, "tstb1"));
	}

	@Test
	public void publicKeyIsInsertedReplacedAndDeleted() throws Exception {
		assertNull(SSOFacade.readPublicKey(con, "tstk1"));
		// writePublicKey returns false both when it inserts a key and when it replaces the key for
		// the same application.
		assertFalse(SSOFacade.writePublicKey(con, "0A0B", "tstk1"));
		assertEquals("0A0B", SSOFacade.readPublicKey(con, "tstk1"));
		assertFalse(SSOFacade.writePublicKey(con, "0C0D", "tstk1"));
		assertEquals("0C0D", SSOFacade.readPublicKey(con, "tstk1"));
		SSOFacade.deletePublicKey(con, "tstk1");
		assertNull(SSOFacade.readPublicKey(con, "tstk1"));
	}

	@Test
	public void keyPairIsKeptUntilExpiryUnlessInUseNearIt() throws Exception {
		Properties p = new Properties();
		// 512-bit keys keep generation quick; expiry 1 with extension 0 lets plain's pair lapse
		// after a second, which the 1100 ms sleep relies on.
		p.setProperty("sso.rsa.keypair.length", "512");
		p.setProperty("sso.rsa.keypair.expire.time", "1");
		p.setProperty("sso.rsa.keypair.extension.time", "0");
		SSOKeyPairManager plain = new SSOKeyPairManager(p);
		p.setProperty("sso.rsa.keypair.extension.time", "3600");
		// Built from the same properties except a 3600 extension; plain still behaves with
		// extension 0 below, so the values are read at construction.
		SSOKeyPairManager inUse = new SSOKeyPairManager(p);
		assertTrue(plain.newKeysGenerated());
		assertTrue(inUse.newKeysGenerated());
		Key plainKey = plain.getPublicKey(), inUseKey = inUse.getPublicKey();
		assertFalse(plain.newKeysGenerated());
		// used within the extension time of its expiry: kept for another hour
		assertFalse(inUse.newKeysGenerated());
		Thread.sleep(1100);
		// 1.1 s has passed plain's one-second expiry with no extension, so a new pair with a
		// different public key is generated.
		assertTrue(plain.newKeysGenerated());
		assertNotEquals(plainKey, plain.getPublicKey());
		// inUse's key was fetched near its expiry, so the extension keeps the same Key object past
		// the nominal expiry.
		assertFalse(inUse.newKeysGenerated());
		assertSame(inUseKey, inUse.getPublicKey());
		// a 30-day expiry is past an int's milliseconds: the key pair is still kept
		p.setProperty("sso.rsa.keypair.expire.time", "2592000");
		// 2,592,000 s × 1000 = 2,592,000,000 ms, which is above Integer.MAX_VALUE (2,147,483,647).
		SSOKeyPairManager month = new SSOKeyPairManager(p);
		assertTrue(month.newKeysGenerated());
		assertFalse(month.newKeysGenerated());
	}

	@Test(timeout = 60000)
	public void mainWritesATokenThroughADirectConnection() throws Exception {
		// The child JVM uses the test class path and runs RunWithOracle with SSOFacade's class
		// name as its argument; stderr is merged so any failure shows in the assertion message.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				RunWithOracle.class.getName(), SSOFacade.class.getName()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		// Splitting with limit -1 yields one more piece than there are matches, so this asserts
		// the expected block appears exactly twice.
		assertEquals(out, 2, out.split("Sequence Number: 1\nToken: abc123ABC\nSending Application: cdmd1\nReceiving Application: ppid1\nUserID: test.user", -1).length - 1);
	}
}
