/* Oracle stand-in: DBMS_TRANSACTION savepoints mapped onto JDBC savepoints. */
package stubs.oracle;

/**
 * Stand-in for Oracle's built-in package DBMS_TRANSACTION (Oracle stand-in, see OracleStandIn):
 * SAVEPOINT and ROLLBACK_SAVEPOINT by name, mapped onto JDBC savepoints of the session's H2
 * connection. A commit or full rollback forgets them, as in Oracle.
 */
final class DbmsTransaction
{
	private DbmsTransaction()
	{
	}

	static void install()
	{
		OracleStandIn.define("DBMS_TRANSACTION.SAVEPOINT", false, 1,
				c -> c.savepoints().put(c.string(1).toUpperCase(), c.db().setSavepoint(c.string(1))));
		OracleStandIn.define("DBMS_TRANSACTION.ROLLBACK_SAVEPOINT", false, 1, c -> {
			java.sql.Savepoint sp = c.savepoints().get(c.string(1).toUpperCase());
			if (sp == null)
				throw StandInCall.raise(1086, "savepoint '" + c.string(1) + "' never established in this session or is invalid");
			c.db().rollback(sp);
		});
	}
}
