/*
 * Calls CommonValidator's checks directly. Each returns an int of flag bits where 0 means valid
 * and several flags can be set at once, so expected values are written as ORed constants. Tables
 * of input and expected result drive most tests, with the input text used as the assertion label.
 * Helper's date and padding functions are checked value by value.
 */
package moh.common.business.services.utils;

import static moh.common.business.services.utils.CommonValidator.*;
import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/** The rules beneath the services: PHN, group number, dates, postal codes; and Helper's dates. */
public class CommonValidatorTest {

	@Test
	public void phnIsTenDigitsStartingWith9WithAModulus11CheckDigit() {
		// A null PHN sets only BLANK and NULL, while an empty one sets BLANK, SHORT and
		// NON_NUMERIC.
		Object[][] cases = { { "9876543218", 0 }, { "9000000018", 0 }, { "9876543217", PHN_INVALID_FAILED_MODCHECK },
				{ "8876543218", PHN_INVALID_WRONG_PREFIX }, { "987654321", PHN_INVALID_LENGTH_SHORT },
				{ "98765432180", PHN_INVALID_LENGTH_LONG }, { "98765A3218", PHN_INVALID_NON_NUMERIC },
				{ "", PHN_INVALID_LENGTH_BLANK | PHN_INVALID_LENGTH_SHORT | PHN_INVALID_NON_NUMERIC },
				{ null, PHN_INVALID_LENGTH_BLANK | PHN_INVALID_NULL } };
		for (Object[] c : cases) assertEquals(String.valueOf(c[0]), c[1], isValidPHN((String) c[0], true));
		// With the second argument false, the wrong-prefix value returns 0.
		assertEquals(0, isValidPHN("8876543210", false));
	}

	@Test
	public void groupNumberIsSevenDigitsWithAModulus10CheckDigit() {
		// "633710" reports a check-digit failure as well as the short length, so a length failure
		// does not stop the check.
		Object[][] cases = { { "6337109", 0 }, { "1234566", 0 }, { "1234567", GN_INVALID_FAILED_MODCHECK },
				{ "633710", GN_INVALID_LENGTH_SHORT | GN_INVALID_FAILED_MODCHECK }, { "", GN_INVALID_LENGTH_BLANK | GN_INVALID_LENGTH_SHORT | GN_INVALID_NON_NUMERIC },
				{ null, GN_INVALID_LENGTH_BLANK | GN_INVALID_NULL } };
		for (Object[] c : cases) assertEquals(String.valueOf(c[0]), c[1], isValidGroupNumber((String) c[0], true));
	}

	@Test
	public void datesAreCheckedPartByPartThenAgainstTheCalendar() {
		// 2024 is a leap year, so February 29 passes there and fails in 2023. April 31 and day 0
		// are out of range.
		Object[][] cases = { { "2024", "02", "29", 0 }, { "2023", "02", "29", DATE_INVALID_DAY_RANGE }, { "2023", "4", "31", DATE_INVALID_DAY_RANGE },
				{ "1799", "01", "01", DATE_INVALID_YEAR_RANGE }, { "20x3", "01", "01", DATE_INVALID_YEAR_NON_NUMERIC },
				{ "2023", "13", "01", DATE_INVALID_MONTH_RANGE }, { "2023", "1", "0", DATE_INVALID_DAY_RANGE }, { "2023", "01", "123", 1 << 12 },
				{ "", "", "", DATE_INVALID_YEAR_LENGTH_BLANK | DATE_INVALID_YEAR_LENGTH_SHORT | DATE_INVALID_YEAR_NON_NUMERIC
						| DATE_INVALID_MONTH_LENGTH_BLANK | DATE_INVALID_MONTH_LENGTH_SHORT | DATE_INVALID_MONTH_NON_NUMERIC
						| DATE_INVALID_DAY_LENGTH_BLANK | DATE_INVALID_DAY_LENGTH_SHORT | DATE_INVALID_DAY_NON_NUMERIC } };
		for (Object[] c : cases) assertEquals(c[0] + "-" + c[1] + "-" + c[2], c[3], isValidDate((String) c[0], (String) c[1], (String) c[2]));
		Calendar next = new GregorianCalendar();
		// Tomorrow's date passes when the fourth argument is false and gives MUST_BE_PP when it is
		// true.
		next.add(Calendar.DATE, 1);
		String y = String.format("%tY", next), m = String.format("%tm", next), d = String.format("%td", next);
		assertEquals(0, isValidDate(y, m, d, false));
		assertEquals(DATE_INVALID_MUST_BE_PP, isValidDate(y, m, d, true));
		// The overload taking 2002 and 2005 as year bounds rejects 2001 as out of range.
		assertEquals(DATE_INVALID_YEAR_RANGE, isValidDate("2001", "01", "01", 2002, 2005, false));
	}

	@Test
	public void cancelDaysMustBeTheLastDayOfTheirMonth() {
		// The day must be the month's last. February 28 passes in 2023 but fails in 2024, where
		// the 29th is the last day.
		Object[][] cases = { { "2024", "02", "29", 0 }, { "2023", "02", "28", 0 }, { "2024", "02", "28", DATE_INVALID_DAY_RANGE },
				{ "2023", "04", "30", 0 }, { "2023", "04", "29", DATE_INVALID_DAY_RANGE }, { "2023", "12", "31", 0 },
				{ "2023", "12", "30", DATE_INVALID_DAY_RANGE }, { "20x3", "01", "31", DATE_INVALID_YEAR_NON_NUMERIC } };
		for (Object[] c : cases) assertEquals(c[0] + "-" + c[1] + "-" + c[2], c[3], isValidCancelDay((String) c[0], (String) c[1], (String) c[2], 1800, false));
		assertEquals(DATE_INVALID_MUST_BE_PP, isValidCancelDay("2999", "01", "31", 1800, true));
	}

	@Test
	public void postalCodesAlternateLetterAndDigitAndStartWithVInBC() {
		assertEquals(0, isPostalCode("V8V1A1"));
		// The spaced form is too long and invalid for isPostalCode, yet isZip accepts it for BC
		// with country CAN.
		assertEquals(POSTALCODE_INVALID_LENGTH_LONG | POSTALCODE_INVALID, isPostalCode("V8V 1A1"));
		assertEquals(POSTALCODE_INVALID_LENGTH_SHORT, isPostalCode("V8V1A"));
		assertEquals(POSTALCODE_INVALID_LENGTH_LONG, isPostalCode("V8V1A1B"));
		assertEquals(POSTALCODE_INVALID_LENGTH_BLANK, isPostalCode(" "));
		// Lowercase passes the BC check, but a code starting with T does not.
		assertEquals(0, isBCPostalCode("v8v1a1"));
		assertEquals(POSTALCODE_INVALID, isBCPostalCode("T2P1A1"));
		assertEquals(0, isZip("V8V 1A1", "BC", "CAN"));
		// With the country spelled out as "Canada", the BC rule still applies.
		assertEquals(POSTALCODE_INVALID, isZip("T2P 1A1", "BC", "Canada"));
		assertEquals(0, isZip("T2P 1A1", "AB", "CAN"));
		assertEquals(0, isZip("90210", "CA", "USA"));
		assertEquals(POSTALCODE_INVALID_LENGTH_BLANK | POSTALCODE_INVALID_NULL, isZip(null, "BC", "CAN"));
	}

	@Test
	public void helperDates() {
		// GregorianCalendar months start at 0, so month 1 is February, matching the "02" string.
		assertEquals(new GregorianCalendar(2024, 1, 29).getTime(), Helper.getDate("2024", "02", "29"));
		assertNull(Helper.getDate("2024", "", "01"));
		assertNull(Helper.getCalendar("x", "01", "01"));
		assertEquals(java.sql.Date.valueOf("2020-03-07"), Helper.getSQLDate("2020", "3", "7"));
		assertEquals("29", Helper.getLastDayOfMonth("2024", "02"));
		assertEquals("30", Helper.getLastDayOfMonth("2023", "11"));
		assertNull(Helper.getLastDayOfMonth("2023", "xx"));
		// compareDates returns 1 when the first date is earlier, -1 when it is later and -99 for a
		// seven-character date.
		assertEquals(1, Helper.compareDates("20240101", "20240102"));
		assertEquals(-1, Helper.compareDates("20240102", "20240101"));
		assertEquals(0, Helper.compareDates("20240101", "20240101"));
		assertEquals(-99, Helper.compareDates("2024011", "20240101"));
		assertEquals(String.format("%tY%<tm%<td", new GregorianCalendar()), Helper.getCurrentDate());
		// The one-argument form turns " 7" into "07" and null into an empty string. The
		// three-argument form pads an empty string only when its flag is true.
		assertEquals("07", Helper.padString(" 7"));
		assertEquals("", Helper.padString(null));
		assertEquals("00123", Helper.padString("123", 5, false));
		assertEquals("", Helper.padString("", 5, false));
		assertEquals("00000", Helper.padString("", 5, true));
	}
}
