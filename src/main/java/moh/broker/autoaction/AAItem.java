/*
 * Holds one queued action: an action string plus a map from each parameter name to an ordered list
 * of its values. Items are built from Properties or a servlet request using numbered keys AA<i>,
 * AA<i>.n<j>, AA<i>.v<j>, or from a request's ExternalAction parameter, and are written back out
 * as Properties, a query string, hidden HTML inputs or an ExternalAction query string. Each value
 * gets its own n/v pair, numbered from 1 per item in HashMap iteration order, so pair numbers need
 * not follow insertion order. An item with an empty action is invalid and every writer outputs
 * nothing for it.
 */
package moh.broker.autoaction;

import javax.servlet.http.HttpServletRequest;

public class AAItem {
	// WActions
	private java.util.HashMap map = new java.util.HashMap();

	// Active Action
	private String action;

	// Matches ExternalTransaction
	private static final String BROKER_EXTERNALACTION_STRING = "ExternalAction";

	/**
	 * Goes through setAction, so a null name is stored as "" and the item is invalid.
	 */
	public AAItem(String actionName) {
		setAction(actionName);
	}

	// Extract AA_
	public AAItem(java.util.Properties props, int index) {
		// Set first so that each early return below leaves an invalid item with no parameters.
		action = "";

		String prefixN = "AA" + index + ".n";
		String prefixV = "AA" + index + ".v";
		String n,
			v;

		// Without an AA<index> key the item stays empty; for example, the tester's index-10 set
		// holds only n/v keys, so its toGet gives "".
		if (!props
			.containsKey("AA" + index))
			return;
		// Get the action
		action = props.getProperty("AA" + index);
		if (action == null || action.length() == 0) {
			action = "";
			return;
		}
		// Scans n1, n2, ... while the name key exists; an empty name or a missing value key skips
		// that pair without ending the scan, so in the tester's set n2="" is dropped while pC is
		// kept with an empty value.
		for (int idx = 1;
			props.containsKey(prefixN + idx);
			++idx) {
			n = props.getProperty(prefixN + idx);
			if (n == null || n.length() == 0)
				continue;

			if (props.containsKey(prefixV + idx)) {
				v = props.getProperty(prefixV + idx);
				if (v != null) {
					addParam(n, v);
				}
			}
		}
		return;
	}

	public AAItem(HttpServletRequest req, int index) {
		this("");

		String key;
		String prefixN = "AA" + index + ".n";
		String prefixV = "AA" + index + ".v";

		action = req.getParameter("AA" + index);
		if (action == null || action.length() == 0) {
			action = "";
			return;
		}
		// Unlike the Properties constructor, this scan stops at the first missing or empty name; a
		// name with no value parameter is skipped.
		for (int idx = 1;
			(key = req.getParameter(prefixN + idx)) != null
				&& key.length() > 0;
			++idx) {
			String val = req.getParameter(prefixV + idx);
			if (val != null) {
				addParam(key, val);
			}
		}
		return;
	}

	public String getAction() {
		return action;
	}

	/**
	 * Null or empty input is stored as "" and reported as false.
	 */
	public boolean setAction(String newAction) {
		boolean valid = true;
		action = newAction;
		if (newAction == null || newAction.length() == 0) {
			action = "";
			valid = false;
		}
		return valid;
	}

	/**
	 * Appends, so repeated calls with one name keep every value, duplicates included; an empty
	 * value is accepted, but a null argument or an empty name returns false.
	 */
	public boolean addParam(String name, String value) {
		if (name == null || value == null || name.length() == 0)
			return false;

		java.util.ArrayList valueSet =
			(java.util.ArrayList)map.get(name);
		if (valueSet == null) {
			valueSet = new java.util.ArrayList();
			map.put(name, valueSet);
		}

		valueSet.add(value);
		return true;
	}

	/**
	 * Drops the name with all its values; returns whether it was present.
	 */
	public boolean removeParam(String name) {
		java.util.ArrayList valueSet =
			(java.util.ArrayList)map.get(name);

		// Remove the record if property in map
		if (valueSet != null)
			map.remove(name);

		return (valueSet != null);
	}

	public void removeAllParams() {
		map = new java.util.HashMap();
	}

	/**
	 * Returns the list held in the map, so changes to it alter this item; null when the name is
	 * absent.
	 */
	public java.util.ArrayList getParamValues(String name) {
		return (java.util.ArrayList)map.get(name);
	}

	public boolean isValid() {
		return (action != null && action.length() > 0);
	}

	/**
	 * Writes AA<index> plus one n/v pair per value; e.g. action "Waction B" with A=[1] and B=[2]
	 * at index 12 gives AA12, AA12.n1/v1 and AA12.n2/v2 in map order. Keys already in props under
	 * other numbers are left there.
	 */
	public void toProperties(
		java.util.Properties props,
		int index) {
		if (!isValid())
			return;

		props.put("AA" + index, action);

		java.util.ArrayList valueSet;
		String prefixN = "AA" + index + ".n";
		String prefixV = "AA" + index + ".v";
		String name;
		java.util.Set set = map.entrySet();
		java.util.Iterator iter = set.iterator();
		if (iter == null)
			return;

		// Iterate all the elements inside the map; idx counts name/value pairs
		int idx2;
		java.util.Map.Entry entry;
		// idx advances once per value, not per name, so a name with two values takes two numbers.
		for (int idx = 1; iter.hasNext();) {
			// Get the WAction name/values
			entry = (java.util.Map.Entry)iter.next();
			name = (String)entry.getKey();
			valueSet = (java.util.ArrayList)entry.getValue();
			if (valueSet != null) {
				for (idx2 = 0; idx2 < valueSet.size(); ++idx2) {
					props.put(
						prefixN + idx,
						name);
					props.put(
						prefixV + idx,
						(String)valueSet.get(idx2));
					++idx;
				}
			}
		}
	}

	/**
	 * For action "WactionA" with ABC=[123,456] and index 2 this gives
	 * AA2=WactionA&AA2.n1=ABC&AA2.v1=123&AA2.n2=ABC&AA2.v2=456, with the pair order following map
	 * iteration.
	 */
	public String toGet(int index) {
		if (!isValid())
			return "";

		java.util.ArrayList valueSet;
		String prefixN = "AA" + index + ".n";
		String prefixV = "AA" + index + ".v";
		String name;
		StringBuffer outBuffer = new StringBuffer();
		// The one-argument URLEncoder.encode uses the platform default charset and turns spaces
		// into '+'.
		outBuffer.append(
			"AA"
				+ index
				+ "="
				+ java.net.URLEncoder.encode(action));

		java.util.Set set = map.entrySet();
		java.util.Iterator iter = set.iterator();
		if (iter == null)
			return outBuffer.toString();

		// Iterate all the elements inside the map; idx counts name/value pairs
		int idx2;
		java.util.Map.Entry entry;
		for (int idx = 1; iter.hasNext();) {
			// Get the WAction name/values
			entry = (java.util.Map.Entry)iter.next();
			name =
				java.net.URLEncoder.encode(
					(String)entry.getKey());
			valueSet = (java.util.ArrayList)entry.getValue();
			if (valueSet != null) {
				for (idx2 = 0; idx2 < valueSet.size(); ++idx2) {
					outBuffer.append(
						"&"
							+ prefixN
							+ idx
							+ "="
							+ name
							+ "&"
							+ prefixV
							+ idx
							+ "="
							+ java.net.URLEncoder.encode((String)valueSet.get(idx2)));
					++idx;
				}
			}
		}
		return outBuffer.toString();
	}

	/**
	 * Emits ExternalAction=<action> then name=value for each value with no numbering, the shape
	 * extractCurrentAction reads; e.g. C=[3,3Again] adds &C=3&C=3Again.
	 */
	public String toBrokerGet() {
		if (!isValid())
			return "";

		java.util.ArrayList valueSet;
		String name;
		StringBuffer outBuffer = new StringBuffer();
		outBuffer.append(BROKER_EXTERNALACTION_STRING + "=" + java.net.URLEncoder.encode(action));

		java.util.Set set = map.entrySet();
		java.util.Iterator iter = set.iterator();
		if (iter == null)
			return outBuffer.toString();

		// Iterate all the elements inside the map
		int idx2;
		java.util.Map.Entry entry;
		for (int idx = 1; iter.hasNext();) {
			// Get the WAction name/values
			entry = (java.util.Map.Entry)iter.next();
			name =
				java.net.URLEncoder.encode(
					(String)entry.getKey());
			valueSet = (java.util.ArrayList)entry.getValue();
			if (valueSet != null) {
				for (idx2 = 0; idx2 < valueSet.size(); ++idx2) {
					outBuffer.append(
						"&"
							+ name
							+ "="
							+ java.net.URLEncoder.encode((String)valueSet.get(idx2)));
					++idx;
				}
			}
		}
		return outBuffer.toString();
	}
	/**
	 * Same numbering as toGet, but as hidden inputs separated by newlines, with every attribute
	 * value passed through escapeHtml.
	 */
	public String toPost(int index) {
		if (!isValid())
			return "";

		java.util.ArrayList valueSet;
		String prefixN = "AA" + index + ".n";
		String prefixV = "AA" + index + ".v";
		String name;
		StringBuffer outBuffer = new StringBuffer();
		outBuffer.append(
			"<input type=\"hidden\" name=\"AA"
				+ index
				+ "\" value=\""
				+ escapeHtml(action)
				+ "\">");

		java.util.Set set = map.entrySet();
		java.util.Iterator iter = set.iterator();
		if (iter == null)
			return outBuffer.toString();

		// Iterate all the elements inside the map; idx counts name/value pairs
		int idx2;
		java.util.Map.Entry entry;
		for (int idx = 1; iter.hasNext();) {
			// Get the WAction name/values
			entry = (java.util.Map.Entry)iter.next();
			name = (String)entry.getKey();
			valueSet = (java.util.ArrayList)entry.getValue();
			if (valueSet != null) {
				for (idx2 = 0; idx2 < valueSet.size(); ++idx2) {
					outBuffer.append(
						"\n<input type=\"hidden\" name=\""
							+ prefixN
							+ idx
							+ "\" value=\""
							+ escapeHtml(name)
							+ "\">\n<input type=\"hidden\" name=\""
							+ prefixV
							+ idx
							+ "\" value=\""
							+ escapeHtml((String)valueSet.get(idx2))
							+ "\">");
					++idx;
				}
			}
		}
		return outBuffer.toString();
	}

	// Escapes characters that would break out of an HTML attribute value
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		StringBuffer escaped = new StringBuffer();
		for (int idx = 0; idx < text.length(); ++idx) {
			char c = text.charAt(idx);
			switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '"': escaped.append("&quot;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Takes ExternalAction as the action and every other request parameter, with all its values,
	 * as a parameter; when ExternalAction is absent the item stays invalid.
	 */
	public static AAItem extractCurrentAction(HttpServletRequest req) {
		AAItem ai = new AAItem("");
		if (req != null) {
			// Get the ExternalTransation name
			String action = req.getParameter(BROKER_EXTERNALACTION_STRING);
			if (action != null)
				ai.action = action;

			// <name, value>
			String name;
			String[] values;
			java.util.Enumeration paramNames = req.getParameterNames();
			if (paramNames != null) {
				while (paramNames.hasMoreElements()) {
					// <name, value>
					if ((name = (String)paramNames.nextElement()) != null) {
						// Ignore AA items
						if (!name.startsWith("AA")
							&& !name.equalsIgnoreCase(BROKER_EXTERNALACTION_STRING)) {
							// Lets grab the value
							values = req.getParameterValues(name);
							if (values != null) {
								for (int idx = 0; idx < values.length; ++idx) {
									ai.addParam((String)name, (String)values[idx]);
								}
							}
						}
					}
				}
			}
		}
		return ai;
	}

	// ===========================================================
	//
	//	TESTER
	//
	// ===========================================================
	public static void main(String[] args) {
		// Prints the results for reading by eye; nothing is asserted.
		AAItem ai = null;

		System.out.println("AAItem Unit Testing");

		ai = new AAItem("WactionA");
		ai.addParam("ABC", "123");
		System.out.println("-> " + ai.toGet(1));

		ai.addParam("ABC", "456");
		System.out.println("-> " + ai.toGet(2));

		ai.addParam("CDE", "999");
		System.out.println("-> " + ai.toGet(3));

		ai.removeParam("ABC");
		System.out.println("-> " + ai.toGet(4));

		ai.addParam("abc", "s pace");
		System.out.println("-> " + ai.toGet(5));

		ai.addParam("abc emptystring", "");
		System.out.println("-> " + ai.toGet(6));

		ai.addParam("aaa", "b$%bb");
		System.out.println("-> " + ai.toGet(7));
		System.out.println("=>\n" + ai.toPost(7));

		ai.removeParam("CDE");
		System.out.println("-> " + ai.toGet(8));

		ai.addParam("ccc", "");
		System.out.println("-> " + ai.toGet(9));

		java.util.Properties p = new java.util.Properties();
		p.put("AA10.n1", "pA");
		p.put("AA10.v1", "p1");
		p.put("AA10.n2", "");
		p.put("AA10.v2", "p2");
		p.put("AA10.n3", "pC");
		p.put("AA10.v3", "");
		p.put("AA10.n4", "pD");
		p.put("AA10.v4", "p4");

		ai = new AAItem(p, 10);
		System.out.println("-> " + ai.toGet(10));

		ai = new AAItem("Waction B");
		System.out.println("-> " + ai.toGet(11));

		p = new java.util.Properties();
		ai.addParam("A", "1");
		ai.addParam("B", "2");
		ai.addParam("C", "");
		ai.addParam("D", "4");
		// Round trip: the Properties written here are read back by the constructor at index 12.
		ai.toProperties(p, 12);

		ai = new AAItem(p, 12);
		System.out.println("-> " + ai.toGet(12));
		System.out.println("=>\n" + ai.toPost(12));

		ai.addParam("C", "3");
		ai.addParam("C", "3Again");
		System.out.println("-> 13 " + ai.toBrokerGet());
		System.out.println("-> 13 length = " + ai.toBrokerGet().length());

		System.out.println("-> 13 " + ai.toGet(23));
		System.out.println("-> 13 length = " + ai.toGet(23).length());

	}
}
