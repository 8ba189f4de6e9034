/*
 * Wraps one Oracle JDBC connection together with two prepared calls to the DBMS_TRANSACTION
 * package for named savepoints. It also offers static helpers that open connections, either by
 * thin-driver URL or by JNDI DataSource, and that commit, roll back or close JDBC resources while
 * logging errors instead of throwing them. The constructors open a connection, store it, then call
 * initialize to prepare the savepoint statements, and createSavePoint and rollback(String) depend
 * on that order. Connections opened through the driver path have auto-commit off, so work stays
 * pending until commit or rollback.
 */
package ca.velrovan.victoria.oracle;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Encapsulates connections and associated database operations to Oracle
 * 
 */
public class OracleHelper {
	private static Logger logger = Logger.getLogger(OracleHelper.class.getName());

	private Connection con = null;
	/**
	 * Seconds; this default applies until setQueryTimeout is called.
	 */
	private int queryTimeout = 60;

	private static final String CALLABLE_CREATESAVEPOINT = "{call DBMS_TRANSACTION.SAVEPOINT(?)}";

	private static final String CALLABLE_ROLLBACK = "{call DBMS_TRANSACTION.ROLLBACK_SAVEPOINT(?)}";

	
	/**
	 * Both statements stay null until initialize runs, so after the no-argument constructor a
	 * caller must call setConnection and initialize before using the savepoint methods.
	 */
	private CallableStatement cstmtCreateSavePoint = null;

	private CallableStatement cstmtRollBack = null;

	private static Hashtable dsHash = new Hashtable();

	
	public OracleHelper() {
		super();
	}

	
	public OracleHelper(OracleParameters parms) throws SQLException {
		logger.debug("Constructer for direct connect started");

		setConnection(createConnection(parms.getUsername(), parms.getPassword(), parms.getHostname(),
				parms.getHostport(), parms.getSID(), parms.getDbConnectTimeout()));
		// initialize throws a SQLException here when createConnection returned null, for example
		// when the driver class is absent.
		initialize(con);
		setQueryTimeout(parms.getQueryTimeout());

		logger.debug("Constructer for direct connect ended");
	}

	
	public OracleHelper(OracleParametersDS parms) throws SQLException {
		logger.debug("Constructer for WebSphere datasource started");

		// The datasource path yields null on a lookup or connection failure, and initialize then
		// rejects it.
		setConnection(createConnection(parms.getUsername(), parms.getPassword(), parms.getDatasourceName()));
        initialize( con ); 
        setQueryTimeout( parms.getQueryTimeout() );
        
		logger.debug("Constructer for WebSphere datasource ended");
	}


	/**
	 * The connection must be open; without one, as when createConnection returned null, this
	 * throws a SQLException. Both statements take the query timeout current at this call,
	 * and later setQueryTimeout calls do not change them.
	 */
	public void initialize(Connection con) throws SQLException {
		logger.debug("initialize started");
		if (con == null) {
			throw new SQLException("No database connection could be made");
		}
		logger.debug("Creating callable statement for savepoints");
		cstmtCreateSavePoint = con.prepareCall(CALLABLE_CREATESAVEPOINT);
		cstmtCreateSavePoint.setQueryTimeout(getQueryTimeout());

		logger.debug("Creating callable statement for savepoint rollback");
		cstmtRollBack = con.prepareCall(CALLABLE_ROLLBACK);
		cstmtRollBack.setQueryTimeout(getQueryTimeout());
		logger.debug("initialize ended");
	}


	public void commit() throws SQLException {
		logger.debug("commit started");
		con.commit();
		logger.debug("commit ended");
	}


	/**
	 * Creates a SavePoint with the given name
	 * 
	 * @throws SQLException
	 *             Will throw a SQLException any time it encounters an error
	 * @param savePoint
	 *            The SavePoint Name
	 */
	public void createSavePoint(String savePoint) throws SQLException {
		logger.debug("createSavePoint started");

		// The name is bound as the only parameter of DBMS_TRANSACTION.SAVEPOINT, reusing the
		// statement prepared by initialize.
		cstmtCreateSavePoint.setString(1, savePoint);
		cstmtCreateSavePoint.execute();

		logger.debug("createSavePoint ended");
	}


	/**
	 * This is when we are doing a full rollback
	 * 
	 * @throws SQLException
	 *             Will throw a SQLException any time it encounters an error
	 */
	public void rollback() throws SQLException {
		logger.debug("rollback (complete) started");

		con.rollback();
		logger.debug("rollback (complete) ended");
	}


	/**
	 * This is used when we need to rollback to a specific SavePoint
	 * 
	 * @throws SQLException
	 *             Will throw a SQLException any time it encounters an error
	 * @param savePoint
	 *            Name of the SavePoint
	 */
	public void rollback(String savePoint) throws SQLException {
		logger.debug("rollback (savepoint) started");

		// Undoes work back to the named savepoint only, so the transaction stays open, unlike the
		// no-argument rollback.
		cstmtRollBack.setString(1, savePoint);
		cstmtRollBack.execute();

		logger.debug("rollback (savepoint) ended");
	}


	public Connection getConnection() {
		return con;
	}


	public void setConnection(Connection con) {
		this.con = con;
	}


	public int getQueryTimeout() {
		return this.queryTimeout;
	}


	public void setQueryTimeout(int queryTimeout) {
		this.queryTimeout = queryTimeout;
	}


	public static Connection createConnection(String userName, String password, String hostname, String port,
			String sid, int timeout) throws SQLException {
		Connection conn = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			// DriverManager's login timeout is global, so this value also applies to other
			// connections opened through DriverManager afterwards.
			DriverManager.setLoginTimeout(timeout);
			conn = DriverManager.getConnection("jdbc:oracle:thin:@" + hostname + ":" + port + ":" + sid, userName,
					password);
            // With auto-commit off, every change made on this connection needs an explicit commit
            // or rollback.
            conn.setAutoCommit( false ); 
		} catch (ClassNotFoundException e) {
			// A missing driver class is only logged, so the method returns null rather than
			// throwing; SQL errors from getConnection propagate.
			logger.fatal("createConnection() - ClassNotFoundException", e);
		}
		logger.debug("createConnection ended");
		return conn;
	}

	
	public static Connection createConnection(OracleParameters oracleParms) throws SQLException {
		return createConnection(oracleParms.getUsername(), oracleParms.getPassword(), oracleParms.getHostname(),
				oracleParms.getHostport(), oracleParms.getSID(), oracleParms.getDbConnectTimeout());
	}

	
	public static Connection createConnection(String userName, String password, String datasource) {
		logger.debug("createConnection started");

		Connection con = null;

		DataSource ds = getDataSource(datasource);

		// A null DataSource leaves con null, and callers must check for it.
		if (ds == null) {
			logger.info("Unable to acquire J2EE datasource for: " + datasource + ", defaulting to WAS lookup");
		} else {
			try {
				logger.debug("Attempting to get connection");
				con = ds.getConnection();
			} catch (SQLException e) {
				// Connection failures are logged, not thrown, so the result is null here too.
				logger.warn("SQLException while setting up database connection: " , e);
			}
		}

		logger.warn("Datasource: " + datasource + " was  found");
		logger.debug("createConnection ended");

		return con;
	}

	
	public static Connection createConnection(OracleParametersDS oracleParms) {
		return createConnection(oracleParms.getUsername(), oracleParms.getPassword(), oracleParms.getDatasourceName());
	}
	
	public static Connection createConnection(String datasource){
		
		return createConnection(null,null, datasource);
	}


	/**
	 * This method and the static commit, rollback, closeStatement and closeResultSet helpers
	 * ignore null and turn a SQLException into a warning, so they suit finally blocks.
	 */
	public static void closeConnection(Connection con) {
		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				logger.warn("Unable to close connection", e);
			}
		}
	}

	
	public static void commit(Connection con) {
		if (con != null) {
			try {
				con.commit();
			} catch (SQLException e) {
				logger.warn("Unable to commit transaction", e);
			}
		}
	}

	
	public static void rollback(Connection con) {
		if (con != null) {
			try {
				con.rollback();
			} catch (SQLException e) {
				logger.warn("Unable to rollback transactions", e);
			}
		}
	}

	
	public static void closeStatement(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				logger.warn("Unable to close statement", e);
			}
		}
	}

	
	public static void closeResultSet(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			logger.warn("Unable to close ResultSet", e);
		}
	}

	
	/**
	 * Looks up the name in a new InitialContext and opens and closes one connection as a check.
	 * The DataSource is assigned before that check, so if the test connection fails, the error is
	 * logged and the looked-up object is still returned; only a failed lookup returns null. The
	 * method is synchronized, so lookups run one at a time across all callers.
	 */
	public static synchronized DataSource getDataSource(String dsName) {
		DataSource ds = null;
		try {
			Context init = new InitialContext();
			ds = (DataSource) init.lookup(dsName);
			ds.getConnection().close(); // make sure we have a valid connection
			logger.info(dsName + " was created");

		} catch (NamingException e) {
			logger.error("Unable to acquire J2EE datasource: " + dsName, e);
		} catch (SQLException e){
			logger.error("Unable to acquire J2EE datasource: " + dsName, e);
		}
		return ds;
	}

}
