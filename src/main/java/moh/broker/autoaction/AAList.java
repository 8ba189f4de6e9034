/*
 * Keeps an ordered queue of AAItem entries and numbers them by position, so the item at list index
 * k is written as AA<k+1>. Lists come from Properties, a servlet request or a query string
 * (createFromGet parses the string into Properties and then uses the Properties constructor), and
 * go out as one query string, hidden form inputs or Properties. shiftRight pushes at the front and
 * shiftLeft pops from the front, so after either call the remaining items are renumbered on the
 * next output.
 */
package moh.broker.autoaction;

import javax.servlet.http.HttpServletRequest;

public class AAList {
	private java.util.ArrayList list = null;

	public AAList() {
		list = new java.util.ArrayList();
	}

	/**
	 * Reads AA1, AA2, ... and stops at the first index that gives an invalid item, so AA1 and AA3
	 * with no AA2 yields one item.
	 */
	public AAList(java.util.Properties props) {
		this();

		AAItem ai;
		for (int index = 1;
			(ai = new AAItem(props, index)) != null && ai.isValid();
			++index) {
			list.add(ai);
		}
	}

	/**
	 * A null request gives an empty list.
	 */
	public AAList(HttpServletRequest req) {
		this();
		// Create the AAList

		if (req != null) {
			AAItem ai;

			// Collect items until the first invalid one
			for (int index = 1;
				(ai = new AAItem(req, index)) != null && ai.isValid();
				++index) {
				list.add(ai);
			}
		}
	}

	// ===========================================================
	//
	//	PUBLIC METHODS
	//
	// ===========================================================

	public void shiftRight(AAItem ai) {
		// Inserts at the front; the new item becomes AA1 and the others move up one number.
		list.add(0, ai);
	}

	/**
	 * Removes and returns the front item, or null when the list is empty.
	 */
	public AAItem shiftLeft() {
		AAItem ai = null;
		if (list.size() > 0) {
			ai = (AAItem)list.remove(0);
		}
		return ai;
	}

	public int size() {
		return list.size();
	}

	/**
	 * Joins each item's toGet with "&", numbering from 1; two items give "AA1=...&AA2=...".
	 */
	public String toGet() {
		String out = "";
		for (int idx = 0; idx < list.size(); ++idx) {
			out +=
				((out.length() > 0) ? "&" : "")
					+ ((AAItem)list.get(idx)).toGet(idx + 1);
		}
		return out;
	}

	/**
	 * Same numbering as toGet, with items separated by a newline.
	 */
	public String toPost() {
		String out = "";
		for (int idx = 0; idx < list.size(); ++idx) {
			out +=
				((out.length() > 0) ? "\n" : "")
					+ ((AAItem)list.get(idx)).toPost(idx + 1);
		}
		return out;
	}

	/**
	 * Adds keys to props without clearing any already there.
	 */
	public void toProperties(java.util.Properties props) {
		for (int idx = 0; idx < list.size(); ++idx) {
			((AAItem)list.get(idx)).toProperties(props, idx + 1);
		}
	}

	// ===========================================================
	//
	//	PUBLIC STATIC METHODS
	//
	// ===========================================================
	public static AAList createFromGet(String getString) {
		// Null or empty input gives an empty list; "AA1=W&AA1.n1=a&AA1.v1=x+y" gives one item W
		// with a=["x y"].
		AAList al = null;

		if (getString == null || getString.length() == 0) {
			al = new AAList();
		} else {
			// Convert N1=V1&N2=V2 into properties N1 -> V1, N2 -> V2
			java.util.Properties props = new java.util.Properties();
			String n,
				v;
			java.util.StringTokenizer st1 =
				new java.util.StringTokenizer(getString, "&");
			java.util.StringTokenizer st2;
			while (st1.hasMoreTokens()) {
				String temp = st1.nextToken();
				if (temp != null && temp.length() > 0) {
					// A pair needs two tokens, or a name followed by "=" such as "AA1.v2=",
					// which gives an empty value. Names are used undecoded, which suits the
					// generated AA keys. Values are decoded with the platform default charset.
					st2 = new java.util.StringTokenizer(temp, "=");
					// A token with more than one "=" such as "a=b=c", or one starting with "=",
					// matches neither case and is dropped.
					if (st2.countTokens() == 2
						|| (st2.countTokens() == 1 && temp.endsWith("=") && !temp.startsWith("="))) {
						n = st2.nextToken();
						v = st2.hasMoreTokens() ? st2.nextToken() : "";
						if (n != null && n.length() > 0) {
							props.put(
								n,
								java
									.net
									.URLDecoder
									.decode(
									v));
						}
					}
				}
			}
			// Create the Autoaction
			al = new AAList(props);
		}

		return al;
	}
	// ===========================================================
	//
	//	TESTER
	//
	// ===========================================================
	public static void main(String[] args) {
		// Exercises building, shifting and the query-string round trip through createFromGet,
		// printing results for reading by eye.
		System.out.println("AAList Unit Testing");

		java.util.Properties p = null;
		AAList al = null;

		AAItem ai = null;
		p = new java.util.Properties();
		al = new AAList();

		ai = new AAItem("Waction1A");
		ai.addParam("a1", "1");
		ai.addParam("a2", "2");
		ai.toProperties(p, 1);

		ai = new AAItem("Waction1B");
		ai.addParam("b1", "11");
		ai.addParam("b2", "22");
		ai.toProperties(p, 2);

		ai = new AAItem("Waction1C");
		ai.addParam("c1", "111");
		ai.addParam("c2", "222");
		ai.addParam("c3", "333");
		ai.toProperties(p, 3);

		al = new AAList(p);
		System.out.println("1 -> " + al.toGet());
		System.out.println("1 =>\n" + al.toPost());

		p = new java.util.Properties();
		al.toProperties(p);

		al = new AAList(p);

		System.out.println("2 =>\n" + al.toPost());

		ai = al.shiftLeft();
		System.out.println("3 =>\n" + ai.toPost(0));
		System.out.println("3 =>\n" + al.toPost());
		System.out.println("3 -> " + al.toGet());

		ai = new AAItem("WactionCrazy");
		ai.addParam("filename", "Apples R You.txt");
		al.shiftRight(ai);

		ai = new AAItem("WactionCrazyII");
		ai.addParam("storename", "Toys R Us.txt");
		al.shiftRight(ai);

		System.out.println("4 =>\n" + al.toPost());
		System.out.println("4 -> " + al.toGet());

		ai = al.shiftLeft();
		System.out.println("5 -> " + ai.toGet(0));
		System.out.println("5 =>\n" + al.toPost());
		String getString = al.toGet();
		al = createFromGet(getString);
		System.out.println("6 =>\n" + al.toPost());
		System.out.println("7 -> " + al.toGet());

		ai = al.shiftLeft();
		System.out.println(
			"7 -> " + ai.toBrokerGet() + "&" + al.toGet());

		p = new java.util.Properties();
		al.toProperties(p);
		System.out.println("8 -> Are Properties and Map the same? ");
		System.out.println("8 => Properties\n" + al.toPost());
		System.out.println("8 => " + new AAList(p).toPost());

		System.out.println("9 -> size = " + al.size());
	}
}
