package moh.transaction.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ca.velrovan.victoria.oracle.OracleHelper;
import stubs.oracle.OracleStandIn;

public class LoggerTest
{
	private static final String DS = "jdbc/LoggerTest";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void bind() throws Exception
	{
		OracleStandIn.bind(DS);
	}

	private LoggerConfig config(String brokerID, String ds) throws Exception
	{
		LoggerConfig c = new LoggerConfig();
		c.setBrokerID(brokerID);
		c.setServerID("server1");
		c.setDataSourceName(ds);
		c.setUserName("broker");
		c.setPassword("pw");
		c.setCacheFilename(new File(tmp.getRoot(), "cache.ser").getPath());
		c.setMaxEntriesSoft(500);
		c.setMaxEntriesHard(0);
		c.setSleepDuration(10);
		return c;
	}

	private static LogEntry entry(String user)
	{
		LogEntry e = new LogEntry();
		e.setStartDateTime(new Date(1000000L));
		e.setEndDateTime(new Date(1002500L));
		e.setUserName(user);
		e.setTransactionName("login");
		e.setResult("SUCCESS:" + user);
		e.setIpAddr("127.0.0.1");
		e.setSessionID("sid-" + user);
		e.setUserAgent("JUnit");
		return e;
	}

	private static void awaitEnd(Logger l) throws InterruptedException
	{
		for (int i = 0; i < 500 && l.isAlive(); i++)
			Thread.sleep(10);
		assertFalse(l.isAlive());
	}

	/** Waits until the logger's thread has done its first pass and sleeps. */
	private static void awaitSleep(String brokerID) throws InterruptedException
	{
		for (int i = 0; i < 500; i++)
		{
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getName().equals(brokerID + " Logger Thread") && t.getState() == Thread.State.TIMED_WAITING)
					return;
			Thread.sleep(10);
		}
		throw new AssertionError("logger thread never slept");
	}

	private static List<String> rows(String brokerID) throws Exception
	{
		List<String> rows = new ArrayList<>();
		try (Connection con = OracleStandIn.dataSource().getConnection();
				PreparedStatement ps = con.prepareStatement("SELECT server_id, duration, user_name, transaction_name,"
						+ " result, ip_addr, session_id, user_agent FROM broker_log WHERE broker_id = ? ORDER BY user_name"))
		{
			ps.setString(1, brokerID);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
					rows.add(rs.getString(1) + "," + rs.getLong(2) + "," + rs.getString(3) + "," + rs.getString(4) + ","
							+ rs.getString(5) + "," + rs.getString(6) + "," + rs.getString(7) + "," + rs.getString(8));
			}
		}
		return rows;
	}

	@Test
	public void stopFlushesEntriesThroughBrokerLog() throws Exception
	{
		Logger l = new Logger(config("flush", DS));
		// after the first pass, so the entries are not moved to the disk cache (hard limit 0)
		awaitSleep("flush");
		l.addLogEntry(entry("alice"));
		l.addLogEntry(entry("bob"));
		l.stop();
		awaitEnd(l);
		assertEquals("[server1,2500,alice,login,SUCCESS:alice,127.0.0.1,sid-alice,JUnit,"
				+ " server1,2500,bob,login,SUCCESS:bob,127.0.0.1,sid-bob,JUnit]", rows("flush").toString());
	}

	@Test
	public void unwrittenEntriesGoToDiskCacheAndAreWrittenLater() throws Exception
	{
		LoggerConfig down = config("cache", "jdbc/LoggerTest-unbound");
		File cache = new File(down.getCacheFilename());
		Logger l;
		// The logger's first flush waits for this lock (OracleHelper.getDataSource), so it sees "a".
		synchronized (OracleHelper.class)
		{
			l = new Logger(down);
			l.addLogEntry(entry("a"));
		}
		awaitSleep("cache");
		assertTrue("first entry written to a new cache file", cache.length() > 0);
		l.addLogEntry(entry("b"));
		l.stop();
		awaitEnd(l);
		assertEquals(0, rows("cache").size());

		// A logger that reaches the database reads the appended cache and writes both entries.
		Logger up = new Logger(config("cache", DS));
		assertFalse(cache.exists());
		up.stop();
		awaitEnd(up);
		List<String> rows = rows("cache");
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).contains(",a,") && rows.get(1).contains(",b,"));
	}
}
