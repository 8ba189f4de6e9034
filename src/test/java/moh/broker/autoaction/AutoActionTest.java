/*
 * Checks the auto-action classes. AAItem holds an action name with ordered name/value pairs and
 * renders them as a numbered GET query, a broker GET query, hidden POST inputs or Properties
 * entries. AAList holds items numbered from 1. Each test builds items, renders them and reads them
 * back, then compares the encodings.
 */
package moh.broker.autoaction;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

public class AutoActionTest {

	@Test
	public void itemEncodingsEscapeAndNumberEveryValue() {
		AAItem ai = new AAItem("Open File");
		ai.addParam("file name", "a&b \"c\"<d>");
		ai.addParam("file name", "x");
		assertFalse(ai.addParam("", "v"));
		// The expected strings show URL encoding for GET, with space as + and &, quotes and angle
		// brackets as percent escapes, and HTML entities for the hidden inputs. A repeated
		// parameter name takes the next index, n2/v2, instead of replacing n1, and an empty name
		// is rejected.
		assertEquals("AA2=Open+File&AA2.n1=file+name&AA2.v1=a%26b+%22c%22%3Cd%3E&AA2.n2=file+name&AA2.v2=x", ai.toGet(2));
		assertEquals("ExternalAction=Open+File&file+name=a%26b+%22c%22%3Cd%3E&file+name=x", ai.toBrokerGet());
		assertEquals("<input type=\"hidden\" name=\"AA1\" value=\"Open File\">"
			+ "\n<input type=\"hidden\" name=\"AA1.n1\" value=\"file name\">\n<input type=\"hidden\" name=\"AA1.v1\" value=\"a&amp;b &quot;c&quot;&lt;d&gt;\">"
			+ "\n<input type=\"hidden\" name=\"AA1.n2\" value=\"file name\">\n<input type=\"hidden\" name=\"AA1.v2\" value=\"x\">", ai.toPost(1));

		// An item with an empty action is invalid, and every form of it renders as empty even when
		// parameters were added.
		AAItem invalid = new AAItem("");
		invalid.addParam("a", "1");
		assertFalse(invalid.isValid());
		assertEquals("", invalid.toGet(1) + invalid.toPost(1) + invalid.toBrokerGet());
	}

	@Test
	public void itemPropertiesRoundTripSkipsEmptyNamesAndMissingValues() {
		AAItem ai = new AAItem("act");
		ai.addParam("a", "1");
		ai.addParam("a", "2");
		ai.addParam("b", "");
		Properties p = new Properties();
		ai.toProperties(p, 4);
		assertEquals(ai.toGet(4), new AAItem(p, 4).toGet(4));

		// Reading from Properties skips a pair with an empty name (n1) and a name that has no
		// value (n2), then renumbers, so n3/v3 comes back as n1/v1. There is no AA2 key, so the
		// item at index 2 is invalid.
		p = new Properties();
		p.put("AA1", "act");
		p.put("AA1.n1", "");
		p.put("AA1.v1", "skipped");
		p.put("AA1.n2", "nov");
		p.put("AA1.n3", "c");
		p.put("AA1.v3", "3");
		assertEquals("AA1=act&AA1.n1=c&AA1.v1=3", new AAItem(p, 1).toGet(1));
		assertFalse(new AAItem(p, 2).isValid());
	}

	@Test
	public void listReadsUpToTheFirstGapAndRoundTripsThroughGet() {
		Properties p = new Properties();
		p.put("AA1", "one");
		p.put("AA3", "three");
		// AA3 is never read, because reading stops at the missing AA2.
		assertEquals(1, new AAList(p).size());

		AAList al = new AAList();
		assertNull(al.shiftLeft());
		AAItem second = new AAItem("second");
		second.addParam("n", "a b");
		// shiftRight puts the item at the front, so after both calls first is AA1 and second is
		// AA2. shiftLeft also takes from the front, as the last assertions show.
		al.shiftRight(second);
		AAItem first = new AAItem("first");
		first.addParam("empty", "");
		al.shiftRight(first);
		assertEquals("AA1=first&AA1.n1=empty&AA1.v1=&AA2=second&AA2.n1=n&AA2.v1=a+b", al.toGet());

		// a pair with an empty value survives the GET form
		AAList back = AAList.createFromGet(al.toGet());
		assertEquals(2, back.size());
		assertEquals(al.toGet(), back.toGet());
		assertEquals(0, AAList.createFromGet("").size());

		p = new Properties();
		al.toProperties(p);
		assertEquals(al.toPost(), new AAList(p).toPost());
		assertEquals("first", al.shiftLeft().getAction());
		assertEquals(1, al.size());
	}
}
