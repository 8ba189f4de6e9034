/*
 * Serializable record of one transaction, holding its start and end times, user, transaction name,
 * result, client address, session and user agent, that Logger buffers, caches to disk and writes
 * to the database.
 */
package moh.transaction.logger;

import java.io.Serializable;
import java.util.Date;

public class LogEntry implements Serializable {
	private Date startDateTime = null;
	private Date endDateTime = null;
	/**
	 * Text fields default to empty strings, while both dates stay null until they are set.
	 */
	private String userName = "";
	private String transactionName = "";
	private String result = "";
	private String ipAddr = "";
	private String sessionID = "";
	private String userAgent = "";
	
public LogEntry() {
	super();
}
	public Date getEndDateTime() {
		return endDateTime;
	}

	public String getIpAddr() {

		return ipAddr;
	}

	public String getResult() {

		return result;
	}

	public String getSessionID() {

		return sessionID;
	}

	public Date getStartDateTime() {

		return startDateTime;
	}

	/**
	 * Milliseconds from start to end, or 0 when either date is unset; for example, a start of 1000
	 * and an end of 1250 give 250.
	 */
	public long getTransactionDuration() {

		Date start = getStartDateTime();
		Date end = getEndDateTime();
		long retVal = 0;
		if (start != null && end != null) {
			retVal = end.getTime() - start.getTime();
		}

		return retVal;
	}

	public String getTransactionName() {
		return transactionName;
	}

	public String getUserAgent() {

		return userAgent;
	}

	public String getUserName() {

		return userName;
	}

	public void setEndDateTime(Date newEndDateTime) {
		endDateTime = newEndDateTime;
	}

	public void setIpAddr(String newIpAddr) {
		ipAddr = newIpAddr;
	}

	public void setResult(String newResult) {
		result = newResult;
	}

	public void setSessionID(String newSessionID) {
		sessionID = newSessionID;
	}

	public void setStartDateTime(Date newStartDateTime) {
		startDateTime = newStartDateTime;
	}

	public void setTransactionName(String newTransactionName) {
		transactionName = newTransactionName;
	}

	public void setUserAgent(String newUserAgent) {
		userAgent = newUserAgent;
	}

	public void setUserName(String newUserName) {
		userName = newUserName;
	}

}
