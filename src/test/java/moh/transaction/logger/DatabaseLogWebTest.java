/*
 * Starts a broker web server with transaction database logging and its own broker id, makes one
 * DateTime request over loopback and stops the server. It then reads broker_log for that id and
 * expects the transaction name, server id and caller address of the request.
 */
package moh.transaction.logger;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;

import stubs.oracle.OracleStandIn;
import stubs.web.BrokerServer;

/** With transaction.dblogging=true each finished transaction reaches BrokerLog when the Logger flushes (at the latest on stop). */
public class DatabaseLogWebTest {

	@Test
	public void finishedTransactionsAreWrittenThroughBrokerLog() throws Exception {
		BrokerServer server = new BrokerServer(0);
		Properties settings = BrokerServer.settings("/dblog");
		// A broker id used only by this test lets the query find only the rows this run wrote.
		settings.setProperty("logger.db.brokerid", "DBLOGTEST");
		server.addBroker("/dblog", settings);
		server.start();
		try {
			HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
					+ "/dblog/broker?ExternalAction=DateTime").openConnection();
			assertEquals(200, con.getResponseCode());
			con.getInputStream().readAllBytes();
		} finally {
			// The server is stopped before the query, since the Logger may not flush until stop.
			server.stop();
		}
		try (Connection db = OracleStandIn.dataSource().getConnection();
				PreparedStatement ps = db.prepareStatement(
						"select transaction_name, server_id, ip_addr from broker_log where broker_id = ?")) {
			ps.setString(1, "DBLOGTEST");
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				assertEquals("DateTime", rs.getString(1));
				assertEquals("SERVER1", rs.getString(2));
				assertEquals("127.0.0.1", rs.getString(3));
			}
		}
	}
}
