/*
 * Keeps failed-logon records per user id in a synchronized table, with lockout settings read from
 * properties. A stored UserAccount expires once more than the interval has passed since its fail
 * timestamp, and it is evicted the next time it is looked up.
 */
package moh.broker.logon;

import java.util.Hashtable;
import java.util.Properties;

public class AccountManager {
	
	private Hashtable accountsTable = null;
	/**
	 * Held in milliseconds; the default of 3 minutes is 180000.
	 */
	private long interval = 3 * 60 * 1000; // 3 mins
	private long lockCount = 3;
	
	public AccountManager(Properties prp) {
		accountsTable = new Hashtable();
		
		try {
			// lockout.interval is given in minutes, so 5 becomes 300000 ms. If either value is
			// missing or unparsable, the exception is swallowed. Values parsed before the failure
			// are kept, and the rest keep their defaults.
			lockCount = Long.parseLong(prp.getProperty("lockout.count"));
			interval= Long.parseLong(prp.getProperty("lockout.interval"));
			interval = interval * 60 * 1000;
		} 
		catch(Exception e) {}
	}
	
	public synchronized boolean addUserAccount(String userid, UserAccount account) {
		boolean result = true;
		
		if(userid != null && account != null)
			accountsTable.put(userid, account);
		else
			result = false;
		
		return result;
	}
	
	public long getInterval() {
		return interval;
	}
	
	public long getLockCount() {
		return lockCount;
	}
	
	public synchronized UserAccount getUserAccount(String userid) {
		UserAccount account = null;
		
		if(userid != null && accountsTable != null) {
			Object o = accountsTable.get(userid);
			if(o != null) {
				account = (UserAccount)o;
				long currentTime = UserAccount.getNowTimestamp();
				
				// Strictly greater, so an account failed at t survives a lookup at exactly t +
				// interval. At t + interval + 1 it is removed and null is returned.
				if(currentTime > (account.getFailTimestamp() + interval)) {
					removeUserAccount(userid);
					account = null;
				}
			}
		}
		
		return account;
	}
	
	public synchronized void removeUserAccount(String userid) {
		if(userid != null && accountsTable != null)
			accountsTable.remove(userid);
	}
	

}
