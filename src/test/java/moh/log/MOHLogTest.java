/*
 * Checks MOHLog in a temporary folder. The first test traces the date-based file name and the
 * base-36 generation counter shared across server suffixes. The second writes short and long
 * entries inside one transaction and checks filtering by entry type and by transaction, reloading
 * the saved file, refusal of paths outside the log folder and of malformed ids, and what the file
 * holds after close.
 */
package moh.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The per-user session log: file naming, generations, entry types, saving and loading. */
public class MOHLogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Today's name prefix: century digit, two year digits, month letter A-L, two day digits. */
	static String todayPrefix() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// For 17 December 2026 the century digit is '0' + 2026/100 - 20 = '0', the year digits are
		// 26, month index 11 gives 'L' and the day is 17, so the prefix is 026L17.
		return String.format("%c%02d%c%02d", (char) ('0' + year / 100 - 20), year % 100, (char) ('A' + c.get(Calendar.MONTH)),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void logsAreNamedByDateWithOneGenerationSequencePerDay() throws Exception {
		File dir = tmp.newFolder("logs");
		String today = todayPrefix();
		MOHLog first = new MOHLog(dir.getPath(), "D1");
		// A fresh folder gets generation 00, and the constructor already creates the file on disk.
		assertEquals(today + "00D1.LOG", first.getLogFileName());
		assertTrue(new File(dir, first.getLogFileName()).isFile());
		// every server prefix shares the day's generations; the highest generation is counted on, base 36
		assertEquals(today + "01T1.LOG", new MOHLog(dir.getPath(), "T1").getLogFileName());
		// With 0Z present for today, counting on from the highest generation carries Z (35) over
		// into 10. The file dated 000A01 has generation 00, so it does not raise the count.
		new File(dir, today + "0ZD1.LOG").createNewFile();
		new File(dir, "000A0100D1.LOG").createNewFile();
		assertEquals(today + "10D1.LOG", new MOHLog(dir.getPath(), "D1").getLogFileName());
		// The five files are 00D1, 01T1, 0ZD1, 10D1 and the other-day file, and the other-day file
		// is listed first.
		assertEquals("000A0100D1.LOG", first.listLogs()[0]);
		assertEquals(5, first.listLogs().length);
		assertTrue(first.toString(), first.toString().startsWith("Debug log for: " + today + "00D1.LOG"));
		try {
			// ZZ is the largest two-character base-36 value, so asking for the generation after it
			// must throw.
			new Generation("ZZ").nextGen();
			fail("the generation after ZZ");
		} catch (MOHLogRuntimeException e) {
			// the day's 1296 generations are used up
		}
		try {
			// A path that does not exist is refused by the constructor as not a directory.
			new MOHLog(new File(dir, "none").getPath(), "D1");
			fail("a log outside a directory");
		} catch (IllegalArgumentException e) {
			assertEquals("Not a directory", e.getMessage());
		}
	}

	@Test
	public void entriesAreShownByTypeAndKeptInTheSavedFile() throws Exception {
		File dir = tmp.newFolder("logs");
		MOHLog log = new MOHLog(dir.getPath(), "D1");
		String tid = log.startTransAction("GetLog");
		// The first transaction of a log gets id 000.
		assertEquals("000", tid);
		log.writeLine(tid, MOHLog.LOG_TYPE_SHORT, "short line");
		log.writeLine(tid, MOHLog.LOG_TYPE_LONG, MOHLog.LOG_FROM_HOST, "long line");
		log.endTransAction(tid, "GetLog");
		assertEquals(2, log.getLog('S').length); // "Log created on" and the short line
		assertTrue(log.getLog('S')[1].endsWith(" 000 W short line\r\n"));
		// The long view also contains the created line and the short entry, three lines in all.
		// The short line written without a source is marked W; the one from LOG_FROM_HOST is
		// marked H.
		assertEquals(3, log.getLog('L').length);
		assertTrue(log.getLog('L')[2].endsWith(" 000 H long line\r\n"));
		// The all-types view adds the transaction start and end lines, making five. Filtering by
		// the transaction id leaves four, dropping the created line, and the unknown type X yields
		// nothing.
		assertEquals(5, log.getLog('T').length);
		assertEquals(0, log.getLog('X').length);
		assertEquals(4, log.getTransaction(tid, 'T').length);

		// loadLog reads the saved file back, and its full view equals the live log's.
		MOHLog saved = log.loadLog(log.getLogFileName());
		assertArrayEquals(log.getLog('T'), saved.getLog('T'));
		try {
			// A name that climbs out of the log folder with .. segments is reported as File not
			// found rather than opened.
			log.loadLog("../" + dir.getName() + "/../x.LOG");
			fail("a log outside the log directory");
		} catch (IOException e) {
			assertEquals("File not found", e.getMessage());
		}
		// Both a two-character id and one with a lower-case letter must be refused.
		for (String badId : new String[] { "00", "0a0" }) {
			try {
				log.writeLine(badId, MOHLog.LOG_TYPE_SHORT, "x");
				fail("transaction id " + badId);
			} catch (IllegalArgumentException e) {
				// ids are three characters of 0-9, A-Z
			}
		}
		File file = new File(dir, log.getLogFileName());
		log.close();
		// Writing after close raises nothing. The reloaded file still has six lines, the five
		// earlier ones plus the close line, and the close line is its third short entry.
		log.writeLine("after close");
		MOHLog closed = MOHLog.loadLog(file);
		assertTrue(closed.isClosed());
		assertTrue(closed.getLog('S')[2].contains("Log closed at: "));
		assertEquals(6, closed.getLog('T').length);
	}
}
