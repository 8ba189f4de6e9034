/* Oracle stand-in: one call of a stand-in PL/SQL procedure (parameters, cursors, errors). */
package stubs.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an Oracle CallableStatement on one stored procedure of the Oracle stand-in (see
 * OracleStandIn): keeps the IN values and registered OUT types by index, runs the Java body on
 * execute as one atomic statement, and hands back OUT values, BLOB locators and cursors. The
 * public methods are what the package bodies use.
 */
public final class StandInCall implements InvocationHandler
{
	private final OracleStandIn.Session session;
	private final OracleStandIn.Definition def;
	private final Object[] in;
	private final Object[] out;
	private final boolean[] bound;
	private final List<Statement> cursors = new ArrayList<>();
	private boolean wasNull = false;
	private boolean closed = false;

	StandInCall(OracleStandIn.Session session, OracleStandIn.Definition def)
	{
		this.session = session;
		this.def = def;
		in = new Object[def.params + 1];
		out = new Object[def.params + 1];
		bound = new boolean[def.params + 1];
	}

	/** The error a RAISE_APPLICATION_ERROR(-code, msg) or ORA-code gives the JDBC caller. */
	public static SQLException raise(int code, String msg)
	{
		return new SQLException(String.format("ORA-%05d: %s", code, msg), code >= 20000 ? "72000" : "99999", code);
	}

	/** SYSDATE of the stand-in: the JVM clock. */
	public static Timestamp now()
	{
		return new Timestamp(System.currentTimeMillis());
	}

	/** The session's own H2 connection (same transaction as the caller's). */
	public Connection db()
	{
		return session.db;
	}

	/** Package state kept for the life of the session (connection). */
	public Map<String, Object> state()
	{
		return session.state;
	}

	Map<String, Savepoint> savepoints()
	{
		return session.savepoints;
	}

	public String string(int i)
	{
		return in[i] == null ? null : in[i].toString();
	}

	public Timestamp timestamp(int i)
	{
		return in[i] == null ? null : new Timestamp(((java.util.Date) in[i]).getTime());
	}

	public BigDecimal number(int i)
	{
		return in[i] == null ? null : new BigDecimal(in[i].toString().trim());
	}

	public void out(int i, Object value)
	{
		out[i] = value;
	}

	/** Sets the PL/SQL status OUTs: error number at index, its text at index + 1 (0 and NULL: success). */
	public void status(int index, int errnum, String text)
	{
		out[index] = BigDecimal.valueOf(errnum);
		out[index + 1] = text;
	}

	/** A cursor (REF CURSOR) over the query; it stays open until the statement is closed. */
	public ResultSet cursor(String sql, Object... args) throws SQLException
	{
		PreparedStatement ps = prepare(sql, args);
		cursors.add(ps);
		return ps.executeQuery();
	}

	/** First column of the first row, or null when there is no row. */
	public Object value(String sql, Object... args) throws SQLException
	{
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery())
		{
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	public int update(String sql, Object... args) throws SQLException
	{
		try (PreparedStatement ps = prepare(sql, args))
		{
			return ps.executeUpdate();
		}
	}

	/** A locator on one BLOB column of one row, read and written in the session's transaction. */
	public LobLocator blob(String table, String column, String where, Object... keys)
	{
		return new LobLocator(session.db, table, column, where, keys);
	}

	private PreparedStatement prepare(String sql, Object... args) throws SQLException
	{
		PreparedStatement ps = session.db.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			ps.setObject(i + 1, args[i]);
		return ps;
	}

	private void execute() throws SQLException
	{
		closeCursors();
		Arrays.fill(out, null);
		for (int i = 1; i < bound.length; i++)
			if (!bound[i])
				throw new SQLException("Missing IN or OUT parameter at index:: " + i, "99999", 17041);
		Connection db = session.db;
		boolean auto = db.getAutoCommit();
		if (auto)
			db.setAutoCommit(false);
		Savepoint sp = db.setSavepoint();
		try
		{
			def.body.call(this);
			if (auto)
				db.commit();
		} catch (SQLException | RuntimeException e)
		{
			db.rollback(sp);
			throw e;
		} finally
		{
			if (auto)
				db.setAutoCommit(true);
		}
	}

	private void closeCursors() throws SQLException
	{
		for (Statement s : cursors)
			s.close();
		cursors.clear();
	}

	private int index(Object arg) throws SQLException
	{
		if (!(arg instanceof Integer) || (Integer) arg < 1 || (Integer) arg > def.params)
			throw new SQLException("Invalid column index", "99999", 17003);
		return (Integer) arg;
	}

	public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
	{
		String n = m.getName();
		if (closed && !n.equals("close") && !n.equals("isClosed"))
			throw new SQLException("Closed Statement", "99999", 17009);
		switch (n)
		{
		case "execute":
		case "executeUpdate":
			if (args != null)
				break;
			execute();
			return n.equals("execute") ? (Object) Boolean.FALSE : (Object) Integer.valueOf(0);
		case "registerOutParameter":
			bound[index(args[0])] = true;
			return null;
		case "setNull":
			in[index(args[0])] = null;
			bound[(Integer) args[0]] = true;
			return null;
		case "clearParameters":
			Arrays.fill(in, null);
			Arrays.fill(bound, false);
			return null;
		case "wasNull":
			return wasNull;
		case "close":
			closeCursors();
			closed = true;
			return null;
		case "isClosed":
			return closed;
		case "getConnection":
			return session.self;
		case "getWarnings":
		case "getResultSet":
			return null;
		case "getUpdateCount":
			return -1;
		case "getMoreResults":
			return false;
		case "getQueryTimeout":
			return 0;
		case "isWrapperFor":
			return false;
		case "toString":
			return "StandInCall " + def.name;
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == args[0];
		default:
			if (n.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer)
			{
				in[index(args[0])] = args[1];
				bound[(Integer) args[0]] = true;
				return null;
			}
			if (n.startsWith("set") || n.equals("clearWarnings"))
				return null;
			if (n.startsWith("get") && args != null && args.length == 1)
				return get(n, out[index(args[0])]);
		}
		throw new SQLFeatureNotSupportedException("Oracle stand-in: " + n);
	}

	private Object get(String n, Object v)
	{
		wasNull = v == null;
		switch (n)
		{
		case "getString":
			return v == null ? null : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
		case "getInt":
			return v == null ? 0 : ((Number) v).intValue();
		case "getLong":
			return v == null ? 0L : ((Number) v).longValue();
		case "getBigDecimal":
			return v == null || v instanceof BigDecimal ? v : new BigDecimal(v.toString());
		case "getTimestamp":
			return v == null ? null : new Timestamp(((java.util.Date) v).getTime());
		case "getDate":
			return v == null ? null : new java.sql.Date(((java.util.Date) v).getTime());
		default:
			return v;
		}
	}
}
