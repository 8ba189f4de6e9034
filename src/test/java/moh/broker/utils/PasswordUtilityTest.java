/*
 * Checks the password rules, the nine-entry hash history, random passwords and the simple encoder
 * and decoder of PasswordUtility.
 */
package moh.broker.utils;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

import moh.message.MessageHandler;

public class PasswordUtilityTest {

	/**
	 * Each message property holds its own key as text, so the result string reads as the verdict
	 * followed by the keys of the rules that failed. For example, a mismatch gives "false
	 * confirmfail".
	 */
	private static String check(String newPassword, String confirm) {
		Properties prp = new Properties();
		for (String key : new String[] {"confirmfail", "pwtooshort", "pwnoalpha", "pwnodigit", "newpassword", "conpassword"})
			prp.setProperty("parm." + key, key);
		MessageHandler mh = new MessageHandler();
		boolean ok = PasswordUtility.checkPassword(newPassword, confirm, prp, mh);
		StringBuilder messages = new StringBuilder();
		for (int i = 0; i < mh.getSize(); i++)
			messages.append(mh.get(i).getString()).append(' ');
		return ok + " " + messages.toString().trim();
	}

	@Test
	public void checkPasswordRules() {
		assertEquals("true ", check("abc123", "abc123"));
		assertEquals("false confirmfail", check("abc123", "abc124"));
		// Five characters fail the length rule, while the six-character "abc123" above passes.
		assertEquals("false pwtooshort", check("ab12c", "ab12c"));
		assertEquals("false pwnoalpha", check("123456", "123456"));
		assertEquals("false pwnodigit", check("abcdef", "abcdef"));
		// When both entries are null, each missing field gets its own message, and the checks on
		// content are skipped.
		assertEquals("false newpassword conpassword", check(null, null));
	}

	@Test
	public void historyKeepsTheLastNineHashes() {
		assertEquals("qvJVWveP3ZJfmp7RQ1kn2d3lV82=", PasswordUtility.getPasswordHash("hello"));
		assertNull(PasswordUtility.getPasswordHash(null));
		String history = null;
		for (int i = 0; i < 10; i++)
			history = PasswordUtility.getUpdatedPassHistory(PasswordUtility.getPasswordHash("pw" + i), history);
		assertEquals(9, history.split(" ").length);
		assertFalse(PasswordUtility.checkPassHistory("pw0", history));
		assertTrue(PasswordUtility.checkPassHistory("pw1", history));
		assertTrue(PasswordUtility.checkPassHistory("pw9", history));
		assertFalse(PasswordUtility.checkPassHistory("pw9", null));
		// From an empty history, the result is the single new hash in single quotes.
		assertEquals("'" + PasswordUtility.getPasswordHash("pw0") + "'", PasswordUtility.getUpdatedPassHistory(PasswordUtility.getPasswordHash("pw0"), ""));
	}

	@Test
	public void randomPasswordsAndSimpleCoding() {
		// The pattern is three letters, a digit, a letter, a digit and two letters.
		assertTrue(PasswordUtility.getRandomPW().matches("[a-z]{3}[0-9][a-z][0-9][a-z]{2}"));
		assertEquals("c2VjcmV0", PasswordUtility.simpleEncoder("secret"));
		assertEquals("secret", PasswordUtility.simpleDecoder("c2VjcmV0"));
		assertNull(PasswordUtility.simpleEncoder(null));
		assertNull(PasswordUtility.simpleDecoder(null));
	}
}
