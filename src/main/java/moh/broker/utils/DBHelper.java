package moh.broker.utils;

import ca.velrovan.victoria.oracle.OracleHelper;

import java.sql.Connection;

import javax.sql.DataSource;

/**
 * Static wrappers over OracleHelper for connections and data sources.
 */
public class DBHelper {
	
	public static Connection getConnection(String userID, String password, String dsName, int timeout) {
		// timeout is not used here
		return OracleHelper.createConnection(userID, password, dsName);
  }

	/** 
	 * getDataSource - get the datasource object
	 *
	 * @param dsName - datasource object name
	 * @return - datasource object
	 */
	public static synchronized DataSource getDataSource(String dsName) {
		// Synchronized, so data source lookups run one thread at a time.
		return OracleHelper.getDataSource(dsName);
	}
}
