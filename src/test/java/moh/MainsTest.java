/*
 * Captures the standard output of several command-line mains and compares it with fixed text.
 * out() swaps System.out for a buffer and restores it in finally, even when the main throws. It
 * also turns the platform line separator into \n so the expected strings hold on any OS.
 */
package moh;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import moh.broker.autoaction.AAItem;
import moh.broker.autoaction.AAList;
import moh.broker.utils.PasswordUtility;
import moh.log.Generation;
import moh.log.TransactionID;
import moh.message.TestError;

/** The command-line mains, their standard output captured. */
public class MainsTest {

	/**
	 * Lets a main call that throws checked exceptions be passed as a lambda.
	 */
	interface Main {
		void run() throws Exception;
	}

	private static String out(Main main) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Auto-flush makes sure every println reaches the buffer before it is read.
		System.setOut(new PrintStream(buffer, true));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return buffer.toString().replace(System.lineSeparator(), "\n");
	}

	@Test
	public void transactionIdPrints650IdsTenALine() throws Exception {
		String out = out(() -> TransactionID.main(new String[0]));
		// Splitting on whitespace ignores the line breaks between IDs.
		String[] ids = out.trim().split("\\s+");
		assertEquals(650, ids.length);
		assertEquals("000", ids[0]);
		assertEquals("00A", ids[10]);
		assertEquals("010", ids[36]);
		assertEquals("0I1", ids[649]);
		// The first line holds eleven IDs, 000 through 00A, before its break.
		assertTrue(out.startsWith("000 001 002 003 004 005 006 007 008 009 00A \n00B "));
	}

	@Test
	public void generationPrints650Generations() throws Exception {
		String out = out(() -> Generation.main(new String[0]));
		String[] gens = out.trim().split("\\s+");
		assertEquals(650, gens.length);
		// Generations start at 01, so index 35 holds 36, written 10, and index 649 holds 650 =
		// 18·36 + 2, written I2.
		assertEquals("01", gens[0]);
		assertEquals("10", gens[35]);
		assertEquals("I2", gens[649]);
		assertTrue(out.startsWith("01 02 03 04 05 06 07 08 09 0A 0B \n0C "));
	}

	@Test
	public void testErrorPrintsBothMessages() throws Exception {
		assertEquals("Number of errors: 2\nTest Exception\nError in test\n", out(() -> TestError.main(new String[0])));
	}

	@Test
	public void aaItemPrintsItsEncodings() throws Exception {
		String out = out(() -> AAItem.main(new String[0]));
		assertTrue(out.startsWith("AAItem Unit Testing\n-> AA1=WactionA&AA1.n1=ABC&AA1.v1=123\n"
			+ "-> AA2=WactionA&AA2.n1=ABC&AA2.v1=123&AA2.n2=ABC&AA2.v2=456\n"));
		assertTrue(out.contains("-> AA11=Waction+B\n"));
		assertTrue(out.contains("<input type=\"hidden\" name=\"AA12\" value=\"Waction B\">\n"));
		// A repeated name keeps each of its values, including an empty one: C=&C=3&C=3Again.
		assertTrue(out.contains("-> 13 ExternalAction=Waction+B&A=1&B=2&C=&C=3&C=3Again&D=4\n-> 13 length = 52\n"));
		assertTrue(out.endsWith("-> 13 length = 138\n"));
	}

	@Test
	public void aaListPrintsItsEncodings() throws Exception {
		String out = out(() -> AAList.main(new String[0]));
		assertTrue(out.startsWith("AAList Unit Testing\n1 -> AA1=Waction1A&"));
		assertTrue(out.contains("\n3 =>\n<input type=\"hidden\" name=\"AA0\" value=\"Waction1A\">"));
		assertTrue(out.contains("\n5 -> AA0=WactionCrazyII&AA0.n1=storename&AA0.v1=Toys+R+Us.txt\n"));
		assertTrue(out.contains("\n7 -> ExternalAction=WactionCrazy&filename=Apples+R+You.txt&AA1=Waction1B&"));
		assertTrue(out.endsWith("\n9 -> size = 2\n"));
	}

	@Test
	public void passwordUtilityEncodesAndDecodes() throws Exception {
		// The mode defaults to encode when it is omitted, upper-case DECODE is accepted, and
		// calling with no arguments prints the usage line.
		assertEquals("Encoding\nc2VjcmV0\n", out(() -> PasswordUtility.main(new String[] {"secret", "encode"})));
		assertEquals("Encoding\nc2VjcmV0\n", out(() -> PasswordUtility.main(new String[] {"secret"})));
		assertEquals("Decoding\nsecret\n", out(() -> PasswordUtility.main(new String[] {"c2VjcmV0", "DECODE"})));
		assertEquals("Usage: PasswordUtility password [encode/decode]\n", out(() -> PasswordUtility.main(new String[0])));
	}
}
