/*
 * Plain holder: each setter stores its argument as given and each getter returns it, with no
 * checks or conversion, so a field never set reads as null, or as 0 for the two timeouts.
 */
package ca.velrovan.victoria.oracle;

/**
 * Settings of a direct (thin driver) Oracle connection.
 */
public class OracleParameters {

	private String username;
	private String password;
	private String hostname;
	/**
	 * The port is kept as a String, so any text is accepted; nothing here checks that it is
	 * numeric.
	 */
	private String hostport;
	private String SID;
	/**
	 * Both timeouts are plain ints with no unit or range enforced here, and 0 is what an unset one
	 * reads.
	 */
	private int dbConnectTimeout;
	private int queryTimeout;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getHostport() {
		return hostport;
	}

	public void setHostport(String hostport) {
		this.hostport = hostport;
	}

	public String getSID() {
		return SID;
	}

	public void setSID(String SID) {
		this.SID = SID;
	}

	public int getDbConnectTimeout() {
		return dbConnectTimeout;
	}

	public void setDbConnectTimeout(int dbConnectTimeout) {
		this.dbConnectTimeout = dbConnectTimeout;
	}

	public int getQueryTimeout() {
		return queryTimeout;
	}

	public void setQueryTimeout(int queryTimeout) {
		this.queryTimeout = queryTimeout;
	}
}
