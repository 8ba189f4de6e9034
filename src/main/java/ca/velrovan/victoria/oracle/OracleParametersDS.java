/*
 * Mutable holder with no validation: setters store their argument and getters return it, so an
 * unset name or credential reads null and an unset timeout reads 0.
 */
package ca.velrovan.victoria.oracle;

/**
 * Settings of an Oracle connection taken from a JNDI DataSource.
 */
public class OracleParametersDS {

	private String username;
	private String password;
	/**
	 * The name is looked up as given; OracleHelperTest shows that an unbound name makes the
	 * OracleHelper constructor throw SQLException.
	 */
	private String datasourceName;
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

	public String getDatasourceName() {
		return datasourceName;
	}

	public void setDatasourceName(String datasourceName) {
		this.datasourceName = datasourceName;
	}

	public int getQueryTimeout() {
		return queryTimeout;
	}

	public void setQueryTimeout(int queryTimeout) {
		this.queryTimeout = queryTimeout;
	}
}
