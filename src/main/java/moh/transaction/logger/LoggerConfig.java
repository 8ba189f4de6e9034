/*
 * Holds the settings Logger reads: ids sent with each database row, the data-source name and
 * credentials for the connection, soft and hard entry limits, the disk cache file name and the
 * flush interval in minutes.
 */
package moh.transaction.logger;

import javax.servlet.ServletContext;

/**
 * Wrapper object for parameters necessary to configure the Logger thread.
 *
 */
public class LoggerConfig {

	private String brokerID = "";
	private String serverID = "";
	private ServletContext context = null;
	private String dataSourceName = null;
	private String userName = null;
	private String password = null;
	/**
	 * Both limits default to 0. A soft limit of 0 makes any buffered entry trigger a flush at the
	 * next check, and a hard limit of 0 sends any entry left after a flush to disk.
	 */
	private int maxEntriesSoft = 0;
	private int maxEntriesHard = 0;
	/**
	 * Null until set; the Logger constructor builds a File from it, so it must be set before a
	 * Logger is created.
	 */
	private String cacheFilename = null;
	/**
	 * Read once, in minutes, by the Logger constructor, so later changes have no effect. A value
	 * of 0 makes every one-minute check flush.
	 */
	private long sleepDuration = 0;

	public LoggerConfig( ) {}

	public String getBrokerID() {
		return brokerID;
	}

	public String getCacheFilename() {
		return cacheFilename;
	}

	public ServletContext getContext() {
		return context;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public int getMaxEntriesHard() {
		return maxEntriesHard;
	}

	public int getMaxEntriesSoft() {
		return maxEntriesSoft;
	}

	public String getPassword() {
		return password;
	}

	public String getServerID() {
		return serverID;
	}

	public long getSleepDuration() {
		return sleepDuration;
	}

	public String getUserName() {
		return userName;
	}

	public void setBrokerID(String newBrokerID) {
		brokerID = newBrokerID;
	}

	public void setCacheFilename(String newCacheFilename) {
		cacheFilename = newCacheFilename;
	}

	public void setContext(ServletContext newContext) {
		context = newContext;
	}

	public void setDataSourceName(String newDataSourceName) {
		dataSourceName = newDataSourceName;
	}

	public void setMaxEntriesHard(int newMaxEntriesHard) {
		maxEntriesHard = newMaxEntriesHard;
	}

	public void setMaxEntriesSoft(int newMaxEntriesSoft) {
		maxEntriesSoft = newMaxEntriesSoft;
	}

	public void setPassword(String newPassword) {
		password = newPassword;
	}

	public void setServerID(String newServerID) {
		serverID = newServerID;
	}

	public void setSleepDuration(long newSleepDuration) {
		sleepDuration = newSleepDuration;
	}

	public void setUserName(String newUserName) {
		userName = newUserName;
	}
}
