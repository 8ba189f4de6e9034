/* Oracle stand-in: the BrokerLog procedure of the transaction logger, in Java over H2. */
package stubs.oracle;

/**
 * Stand-in for the stored procedure BrokerLog (Oracle stand-in, see OracleStandIn): one row of
 * table broker_log per finished transaction.
 */
final class BrokerLog
{
	private BrokerLog()
	{
	}

	static void install()
	{
		// BrokerLog(brokerID, serverID, start, end, duration, user, transaction, result, ip, session, agent)
		OracleStandIn.define("BrokerLog", false, 11, c -> c.update("INSERT INTO broker_log (broker_id, server_id,"
				+ " start_datetime, end_datetime, duration, user_name, transaction_name, result, ip_addr, session_id,"
				+ " user_agent) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", c.string(1), c.string(2), c.timestamp(3),
				c.timestamp(4), c.number(5), c.string(6), c.string(7), c.string(8), c.string(9), c.string(10),
				c.string(11)));
	}
}
