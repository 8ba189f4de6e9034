/*
 * Wraps an LdapManager so that logon code can authenticate users, look up and read entries, and
 * add or update entries from a Profile. Most operations reset errMsg and copy the LdapManager's
 * error message when a call fails, so getErrMessage describes the latest of those operations.
 * login records the authenticated DN, which getmyDN then returns.
 */
package moh.broker.logon;

import java.util.Properties;

import javax.naming.directory.Attributes;

import moh.ldap.LdapManager;

public class BrokerLDAPManager {
	private Properties props = null;
	private String entryDN = null;
	private String errMsg = null;
	
	private LdapManager ldapmgr = null; 
	
	public BrokerLDAPManager(Properties prp) {
		props = prp;
		String context_factory = props.getProperty("ldap.context.factory");
		String url = props.getProperty("ldap");
		String authenMode = props.getProperty("ldap.security.authentication");
		
		ldapmgr = new LdapManager(context_factory, url, authenMode);
		// The search base is set only when the connection opened. Otherwise the open error is kept
		// for getErrMessage.
		if(!ldapmgr.isOpen()) 
			errMsg = ldapmgr.getErrMessage();
		else
			ldapmgr.setSearchBase(props.getProperty("ldap.searchbase"));
		
	}
	
	public boolean addUser(Profile p, String leafDN) {
		errMsg = null;
		// A null profile is not an error. The method returns true without touching LDAP.
		Attributes attrs = (p != null) ? p.getAllPersonAttributes() : null;
		boolean retVal = true;
		
		if(p == null) {
			// nothing to add
		} else if(!ldapmgr.addEntry(attrs, leafDN)) {
			retVal = false;
			errMsg = ldapmgr.getErrMessage();
		}

		return retVal;
	}		
	
	public Attributes getAttributes(String entryDN) {
		Attributes attrs = ldapmgr.getAttributes(entryDN);

		if(attrs == null)
			errMsg = ldapmgr.getErrMessage();
		else
			errMsg = null;

		return attrs;
	}
	
	/**
	 * A null or empty uid returns null without querying, and errMsg stays null.
	 */
	public String getEntryDN(String uid) {
		errMsg = null;
		String dn = null;
		
		// Create the key where the profile is stored in LDAP.
		if(uid == null)
			uid = "";
		
		if(!uid.equals("")) {
			String key = "uid=" + escapeFilterValue(uid);

			dn = ldapmgr.getEntryDN(key); 
			if(dn == null)
				errMsg = ldapmgr.getErrMessage();
		}
		

		return dn;
	}
	
	/**
	 * Escapes the characters that have special meaning in an LDAP filter value as a backslash plus
	 * two hex digits. For example, "a*b" becomes "a\2ab" and "x(y)" becomes "x\28y\29". Any other
	 * character is copied unchanged.
	 */
	private static String escapeFilterValue(String value) {
		StringBuffer sb = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch(c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public String getErrMessage() {
		return errMsg;
	}
	
	public String getmyDN() {
		return entryDN;
	}

	/**
	 * On success the DN returned by LdapManager is stored in entryDN. On failure entryDN becomes
	 * null.
	 */
	public boolean login(String userID, String password) {
		boolean retVal = true;
		errMsg = null;
		
		entryDN = ldapmgr.authenticateUser(userID, password);
		
		if(entryDN == null) {
			retVal = false;
			errMsg = ldapmgr.getErrMessage();
		}
		
		return retVal;
	}
	
	public boolean logout() {
		errMsg = null;
		
		boolean retVal = ldapmgr.close();
		if(!retVal)
			errMsg = ldapmgr.getErrMessage();
		
		return retVal;
	}
	
	/**
	 * When profile is non-null, entryDN must also be non-null. The profile is filled first from
	 * the entry itself and then from its parent.
	 */
	public void populateUserProfile(Profile profile, String entryDN) {
		errMsg = null;
		
		if(profile != null) {
			String entryDN_NOUID = null;
			
			// strip uid from entryDN	
			int firstComma = entryDN.indexOf(",");
			// Drops the first RDN. For example, "uid=jdoe,ou=people,o=org" gives
			// "ou=people,o=org". With no comma, or a comma at index 0, the parent DN stays null.
			if(firstComma > 0)
				entryDN_NOUID = entryDN.substring(firstComma + 1, entryDN.length());
		
			profile.populateProfileFromLDAP(ldapmgr.getAttributes(entryDN));
			profile.populateProfileFromLDAP(ldapmgr.getAttributes(entryDN_NOUID));
		}
	}
	
	public void search(String filter) {
		ldapmgr.search(filter);
	}
	
	/**
	 * p must be non-null. Dirty attributes are cleared only after a successful modify, so a failed
	 * update leaves them to be retried.
	 */
	public boolean updateUser(Profile p, String entryDN) {
		boolean retVal = true;
		
		Attributes attrs = p.getDirtyAttributes();
		if(attrs == null) {
			// Not a modified user, proceed
		} else if(!ldapmgr.modifyEntry(attrs, entryDN))	{
			errMsg = ldapmgr.getErrMessage();
			retVal = false;
		} else
			p.clearDirtyAttributes();

		return retVal;
	}
	
}
