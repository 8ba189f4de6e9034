/*
 * Checks how MOHBulletin reads the META header of a bulletin file, how the end date limits its
 * display and how MOHDisplayBulletins orders bulletins for the home page.
 */
package moh.bulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/** What's-new bulletin files: the META header format, expiry and the home-page order. */
public class MOHBulletinTest {

	/** A bulletin file in the format MOHBulletin reads. */
	public static String bulletin(String id, String desc, String end, String pri) {
		// The BULLETINDATE value is the first eight characters of the id, so the id must start
		// with a yyyyMMdd day.
		return "<HTML>\n<HEAD>\n<TITLE>" + desc + "</TITLE>\n<META NAME=\"BULLETINID\" CONTENT=\"" + id + "\">\n"
				+ "<META NAME=\"BULLETINDESC\" CONTENT=\"" + desc + "\">\n<META NAME=\"BULLETINDATE\" CONTENT=\"" + id.substring(0, 8)
				+ "\">\n<META NAME=\"BULLETINEND\" CONTENT=\"" + end + "\">\n<META NAME=\"BULLETINPRI\" CONTENT=\"" + pri + "\">\n"
				+ "</HEAD>\n<BODY>" + desc + "</BODY>\n</HTML>\n";
	}

	static MOHBulletin parse(String text) throws Exception {
		return new MOHBulletin(new BufferedReader(new StringReader(text)), "b.html");
	}

	/**
	 * The day that is offset days from today, as yyyyMMdd.
	 */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	@Test
	public void headerTagsGiveTheBulletin() throws Exception {
		// A lowercase head tag is still found. The lowercase bulletinid META placed first is
		// passed over, so the id comes from the uppercase BULLETINID.
		String text = bulletin("20260105b", "New fees", "29991231", "1").replace("<HEAD>\n",
				"<head>\n<meta name=\"keywords\" content=\"x\">\n<META NAME=\"bulletinid\" CONTENT=\"ignored\">\n");
		MOHBulletin b = parse(text);
		assertEquals("20260105b", b.getId());
		assertEquals("New fees", b.getDescription());
		assertEquals("20260105", b.getDate());
		assertEquals("29991231", b.getExpiry());
		assertEquals("1", b.getPriority());
		assertEquals("b.html", b.getFileName());
	}

	@Test
	public void filesOutOfTheFormatAreRefusedWithTheReason() throws Exception {
		String good = bulletin("20260105b", "New fees", "29991231", "1");
		// Each case breaks one step of the header parse and expects that exact message, including
		// the double space in the CONTENT message.
		String[][] cases = {
				{ "<BODY>no header</BODY>", "<HTML> tag not found in bulletin stream" },
				{ "<HTML>\n<BODY>x</BODY>", "<HEAD> tag not found in bulletin stream" },
				{ good.replace("<META NAME=\"BULLETINPRI\" CONTENT=\"1\">\n", ""), "<META> tag not found in bulletin stream" },
				{ good.replace("<META NAME=\"BULLETINEND\"", "<META HTTP-EQUIV=\"x\""), "NAME keyword not found in <META> tag" },
				{ good.replace("CONTENT=\"New fees\"", "VALUE=\"New fees\""), "CONTENT keyword not found  in <META> tag for BULLETINDESC" },
				{ good.replace("CONTENT=\"1\"", "CONTENT=\"\""), "Value not found for BULLETINPRI CONTENT attribute" } };
		for (String[] c : cases) {
			try {
				parse(c[0]);
				fail(c[1]);
			} catch (BulletinFormatException e) {
				assertEquals(c[1], e.getMessage());
			}
		}
	}

	@Test
	public void bulletinsShowThroughTheirEndDayAndSortNewestFirst() throws Exception {
		// A bulletin shows through its end day: an end of today is valid, an end of yesterday is
		// not, and an end that is not a date makes the bulletin invalid without throwing.
		assertTrue(parse(bulletin("20260105a", "d", day(0), "2")).isStillValid());
		assertFalse(parse(bulletin("20260105a", "d", day(-1), "2")).isStillValid());
		assertFalse(parse(bulletin("20260105a", "d", "soon", "2")).isStillValid());

		MOHBulletin[] all = { parse(bulletin("20250101x", "a", "29991231", "2")), parse(bulletin("20260105b", "b", "29991231", "2")),
				parse(bulletin("20250101a", "c", "29991231", "2")) };
		// The sort puts the newest date first. Bulletins of the same day keep id order, so
		// 20250101a comes before 20250101x even though x was listed first.
		MOHDisplayBulletins.sort(all);
		assertEquals("20260105b 20250101a 20250101x", all[0].getId() + " " + all[1].getId() + " " + all[2].getId());
	}
}
