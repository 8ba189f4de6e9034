/*
 * Keeps an ordered, growable list of AppListItem entries that BrokerHelper can hold as a request
 * attribute; close has nothing to release.
 */
package moh.broker.utils;

import java.util.Vector;

import moh.session.SessionData;

public class AppList implements SessionData {
	Vector Apps = null;

	public AppList() {
		Apps = new Vector();
	}

	public void add(AppListItem ali) {
		Apps.add(ali);
	}
	
	public void close() {
		return;
	}
	
	public AppListItem elementAt(int i) {
		return (AppListItem) Apps.elementAt(i);
	}

	public int size() {
		return Apps.size();
	}
}
