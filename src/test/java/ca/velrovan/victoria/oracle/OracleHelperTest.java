package ca.velrovan.victoria.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;
import ca.velrovan.victoria.oracle.dataservice.SimpleDataParcelDataServiceTest;

import stubs.oracle.OracleStandIn;

public class OracleHelperTest
{
	private static void insert(Connection con, String id) throws SQLException
	{
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO broker_log (broker_id, user_name) VALUES (?, ?)"))
		{
			ps.setString(1, "OracleHelperTest");
			ps.setString(2, id);
			ps.executeUpdate();
		}
	}

	private static String rows(Connection con) throws SQLException
	{
		StringBuilder sb = new StringBuilder();
		try (PreparedStatement ps = con.prepareStatement(
				"SELECT user_name FROM broker_log WHERE broker_id = 'OracleHelperTest' ORDER BY user_name");
				ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
				sb.append(rs.getString(1));
		}
		return sb.toString();
	}

	@Test
	public void savepointsRollbackAndCommitOnDirectConnection() throws Exception
	{
		OracleHelper oh = new OracleHelper(SimpleDataParcelDataServiceTest.direct());
		Connection con = oh.getConnection();
		// Auto-commit is off. With it on, each insert would commit at once and the rollbacks would
		// find nothing to undo.
		assertFalse(con.getAutoCommit());
		insert(con, "a");
		oh.createSavePoint("first");
		insert(con, "b");
		oh.createSavePoint("second");
		insert(con, "c");
		// Rolling back to 'second' keeps the rows written before it: a and b.
		oh.rollback("second");
		assertEquals("ab", rows(con));
		// Rolling back to the earlier 'first' also drops b.
		oh.rollback("first");
		assertEquals("a", rows(con));
		insert(con, "d");
		try
		{
			oh.rollback("never");
			fail();
		} catch (SQLException e)
		{
			// A savepoint that was never created fails with vendor code 1086.
			assertEquals(1086, e.getErrorCode());
		}
		oh.commit();
		try
		{
			oh.rollback("first");
			fail("a commit ends the savepoints");
		} catch (SQLException e)
		{
			assertEquals(1086, e.getErrorCode());
		}
		// A separate connection sees only committed rows: a and d.
		try (Connection other = OracleStandIn.dataSource().getConnection())
		{
			assertEquals("ad", rows(other));
		}
		insert(con, "e");
		// With no name, rollback undoes everything since the last commit, so e goes.
		oh.rollback();
		assertEquals("ad", rows(con));
		OracleHelper.closeConnection(con);
	}

	@Test
	public void dataSourceConnections() throws Exception
	{
		OracleStandIn.bind("jdbc/OracleHelperTest");
		assertNotNull(OracleHelper.getDataSource("jdbc/OracleHelperTest"));
		Connection con = OracleHelper.createConnection("jdbc/OracleHelperTest");
		assertNotNull(con);
		con.close();
		// An unbound JNDI name makes createConnection return null rather than throw.
		assertNull(OracleHelper.createConnection("user", "pw", "jdbc/OracleHelperTest-unbound"));

		OracleParametersDS p = new OracleParametersDS();
		p.setDatasourceName("jdbc/OracleHelperTest");
		OracleHelper oh = new OracleHelper(p);
		oh.createSavePoint("s");
		insert(oh.getConnection(), "x");
		oh.rollback("s");
		assertFalse(rows(oh.getConnection()).contains("x"));
		oh.getConnection().close();

		p.setDatasourceName("jdbc/OracleHelperTest-unbound");
		try {
			// Unlike createConnection, the constructor throws SQLException with this message when
			// no connection can be made.
			new OracleHelper(p);
			fail("a helper without a connection");
		} catch (SQLException e) {
			assertEquals("No database connection could be made", e.getMessage());
		}
	}
}
