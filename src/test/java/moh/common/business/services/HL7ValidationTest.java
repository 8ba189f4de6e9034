/*
 * Checks the services' input rules by building each service and its input by name, setting fields
 * through their String setters, running the service and searching the resulting message keys.
 * messagesOf does the building and setting, and expect adds the service type as a key prefix
 * before asserting membership. Each test walks a table of services that share a rule, pairing each
 * service with the setter it uses for the field, so one rule is checked across many services.
 * Rules that belong to one service each sit together near the end.
 */
package moh.common.business.services;

import static moh.common.business.services.HL7Fixture.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;

import moh.common.business.HL7Service;
import moh.common.business.HL7ServiceInput;
import moh.common.business.ValidationException;

/** The input rules of the services, grouped where services share a rule; messages show as their keys. */
public class HL7ValidationTest {

	/** The messages of service TYPE for an input given as setter/value pairs. */
	static List<String> messagesOf(String type, String... setterValue) throws Exception {
		// The class names follow a fixed pattern: TYPE plus "Service" in this package and TYPE
		// plus "In" in the input package. A TYPE without such a pair fails with
		// ClassNotFoundException before any rule is checked.
		HL7Service s = (HL7Service) Class.forName("moh.common.business.services." + type + "Service").getDeclaredConstructor().newInstance();
		HL7ServiceInput in = in((HL7ServiceInput) Class.forName("moh.common.business.services.input." + type + "In").getDeclaredConstructor().newInstance());
		// Arguments are read in pairs, setter name then value, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last name. A setter that does not take exactly one
		// String throws NoSuchMethodException.
		for (int i = 0; i < setterValue.length; i += 2) {
			Method m = in.getClass().getMethod(setterValue[i], String.class);
			m.invoke(in, setterValue[i + 1]);
		}
		// Only ValidationException is swallowed, so messages are read whether or not validation
		// throws. Any other exception still ends the test.
		try {
			run(s, in);
		} catch (ValidationException e) {
			// the messages tell
		}
		return messages(s);
	}

	static void expect(String message, String type, String... setterValue) throws Exception {
		List<String> got = messagesOf(type, setterValue);
		// Keys carry the service type as a prefix, so "ERROR.BLANK.PHN" for R01 is looked up as
		// "R01.ERROR.BLANK.PHN". The failure text lists every message received.
		assertTrue(type + ": " + message + " not in " + got, got.contains(type + "." + message));
	}

	@Test
	public void phnIsRequiredAndMustPassTheModulus11Check() throws Exception {
		// Services name their PHN setter differently, for example setIDNumber for R43 but
		// setIdNumber for R44 and R45, so each row pairs the type with its exact setter.
		String[][] users = { { "R01", "setPHN" }, { "R03", "setPHN" }, { "R06", "setPHN" }, { "R07", "setPHN" }, { "R08", "setPHN" },
				{ "R15", "setPHN" }, { "R20", "setPHN" }, { "R32", "setPHN" }, { "R34", "setPHN" }, { "R35", "setPHN" }, { "R37", "setPHN" },
				{ "R40", "setPHN" }, { "R43", "setIDNumber" }, { "R44", "setIdNumber" }, { "R45", "setIdNumber" }, { "R73", "setPHN" },
				{ "R74", "setPHN" }, { "R75", "setPHN" }, { "R30", "setEmployeePHNNumber" }, { "R31", "setEmployeePHN" }, { "R36", "setEmployeePHN" } };
		for (String[] u : users) {
			// A single space counts as blank. The next two values fail on the check digit and on
			// the leading digit respectively, the same failures CommonValidatorTest expects for
			// them.
			expect("ERROR.BLANK.PHN", u[0], u[1], " ");
			expect("ERROR.INVALID.PHN", u[0], u[1], "9876543217");
			expect("ERROR.INVALID.PHN", u[0], u[1], "8876543218");
			// The fixture's PHN must raise neither PHN message; other messages for the same input
			// are allowed.
			List<String> ok = messagesOf(u[0], u[1], PHN);
			assertFalse(u[0], ok.contains(u[0] + ".ERROR.BLANK.PHN") || ok.contains(u[0] + ".ERROR.INVALID.PHN"));
		}
		// These services take the trigger event Z03 alongside the PHN and use the combined
		// INVALID.BLANK key for an empty value. "98765" is too short.
		for (String[] u : new String[][] { { "R50", "setPHN" }, { "R51", "setIdNumber" }, { "R52", "setSubscriberPHN" } }) {
			expect("ERROR.INVALID.BLANK.PHN", u[0], u[1], "", "setTriggerEvent", "Z03");
			expect("ERROR.INVALID.PHN", u[0], u[1], "98765", "setTriggerEvent", "Z03");
		}
		expect("ERROR.INVALID.BLANK.SUBSCRIBER.PHN", "R54", "setSubscriberPHN", "");
		expect("ERROR.INVALID.DEPENDENT.PHN", "R54", "setDependentPHN", "9876543217");
		// E45 nests a second prefixed key inside its message, so the whole concatenated string is
		// matched directly instead of going through expect.
		assertTrue(messagesOf("E45", "setPHN", "").contains("E45.ERROR.BLANK.PREFIXE45.ERROR.PHN"));
	}

	@Test
	public void groupNumberIsRequiredAndMustPassTheModulus10Check() throws Exception {
		for (String t : new String[] { "R30", "R31", "R34", "R35", "R36", "R37", "R40", "R42", "R43", "R44", "R45" }) {
			expect("ERROR.BLANK.GN", t, "setGroupNumber", "");
			// "1234567" has seven digits but fails the check digit, while "633710" is one digit
			// short; both map to the same INVALID.GN message.
			expect("ERROR.INVALID.GN", t, "setGroupNumber", "1234567");
			expect("ERROR.INVALID.GN", t, "setGroupNumber", "633710");
		}
		// This group uses the GROUP.NUM key family instead of GN, and the fixture's GROUP value
		// must pass.
		for (String t : new String[] { "R50", "R51", "R52", "R53", "R54", "R55" }) {
			expect("ERROR.INVALID.BLANK.GROUP.NUM", t, "setGroupNumber", "");
			expect("ERROR.INVALID.GROUP.NUM", t, "setGroupNumber", "1234567");
			assertFalse(messagesOf(t, "setGroupNumber", GROUP).contains(t + ".ERROR.INVALID.GROUP.NUM"));
		}
	}

	@Test
	public void birthDateIsBlankOnlyWhenAllPartsAreAndMustBeARealPastDate() throws Exception {
		for (String t : new String[] { "R01", "R02", "R09" }) {
			expect("ERROR.BLANK.DOB", t, "setDateOfBirthYYYY", "", "setDateOfBirthMM", "", "setDateOfBirthDD", "");
			// February 30, a year-2999 date and a blank month beside filled parts each give
			// INVALID rather than BLANK, because BLANK needs all three parts empty.
			expect("ERROR.INVALID.DOB", t, "setDateOfBirthYYYY", "1980", "setDateOfBirthMM", "2", "setDateOfBirthDD", "30");
			expect("ERROR.INVALID.DOB", t, "setDateOfBirthYYYY", "2999", "setDateOfBirthMM", "1", "setDateOfBirthDD", "1");
			expect("ERROR.INVALID.DOB", t, "setDateOfBirthYYYY", "1980", "setDateOfBirthMM", "", "setDateOfBirthDD", "1");
		}
		// Only the year is set here, and R09 must not report an invalid birth date for it.
		assertFalse(messagesOf("R09", "setDateOfBirthYYYY", "1980").contains("R09.ERROR.INVALID.DOB"));
		expect("ERROR.INVALID.DOB", "R06", "setDateOfBirthYYYY", "1980", "setDateOfBirthMM", "13", "setDateOfBirthDD", "1");
		// Setting only a valid PHN on R06 yields the BLANK.DEMO message.
		expect("ERROR.BLANK.DEMO", "R06", "setPHN", PHN);
	}

	@Test
	public void datesEnteredInPartsNameThePartThatIsWrong() throws Exception {
		String[][] users = { { "R43", "setDepBirth", "DEP.DOB" }, { "R44", "setCancelBirth", "CANCEL.DATE" }, { "R45", "setNew", "NEW.DATE" } };
		// Each case lists year, month, day and the key prefix; the suffix from the users table
		// completes the key. A nonnumeric year gives the generic INVALID prefix, while 1700, month
		// 13 and February 29 of 2001 name the year, month and day part.
		String[][] cases = { { "", "", "", "ERROR.BLANK." }, { "1980", "", "1", "ERROR.BLANK." }, { "19x0", "1", "1", "ERROR.INVALID." },
				{ "1700", "1", "1", "ERROR.INVALID.YEAR." }, { "2000", "13", "1", "ERROR.INVALID.MONTH." }, { "2001", "2", "29", "ERROR.INVALID.DAY." } };
		for (String[] u : users) {
			for (String[] c : cases) {
				// Setter names are built from the stem. For R43 with the 1700 case the call
				// becomes expect("ERROR.INVALID.YEAR.DEP.DOB", "R43", "setDepBirthYear", "1700",
				// "setDepBirthMonth", "1", "setDepBirthDay", "1").
				expect(c[3] + u[2], u[0], u[1] + "Year", c[0], u[1] + "Month", c[1], u[1] + "Day", c[2]);
			}
		}
		expect("ERROR.INVALID.VISA.ISSUE.DATE.MONTH", "R51", "setVisaIssueDateYear", "2020", "setVisaIssueDateMonth", "13", "setVisaIssueDateDay", "1");
		// With no setter called, R51 reports its coverage cancel date as blank.
		expect("ERROR.INVALID.BLANK.COV.CANCEL.DATE", "R51");
	}

	@Test
	public void cancelDatesMustEndAMonthAndNotPrecedeTheEarlierOne() throws Exception {
		// Index 5 holds the existing day, so the existing date is 2021-12-31 and the new one is
		// 2021-11-30, which falls before it.
		String[] dates = { "setExistingCancelDateYYYY", "2021", "setExistingCancelDateMM", "12", "setExistingCancelDateDD", "31",
				"setNewCancelDateYYYY", "2021", "setNewCancelDateMM", "11", "setNewcancelDateDD", "30" };
		expect("ERROR.INVALID.NEW.CANCELLATION.DATE", "R54", dates);
		// The array is changed in place after its first use. The existing date 2021-12-30 is not
		// the last day of December, so the existing date is now the one flagged.
		dates[5] = "30";
		expect("ERROR.INVALID.EXISTING.CANCELLATION.DATE", "R54", dates);
		// February 2021 has 28 days, so the 27th is not a month end.
		expect("ERROR.INVALID.COVERAGE.CANCELLATION.DATE", "R52", "setTriggerEvent", "Z09", "setCoverageCancellationDateYYYY", "2021",
				"setCoverageCancellationDateMM", "2", "setCoverageCancellationDateDD", "27");
		// These are today's month and year: R35 must accept a cancel in the current month, while
		// January 2020 is rejected below.
		String month = String.format("%tm", java.util.Calendar.getInstance()), year = String.format("%tY", java.util.Calendar.getInstance());
		assertFalse(messagesOf("R35", "setDateyyyy", year, "setDatemm", month).contains("R35.ERROR.INVALID.CANCELDATE"));
		expect("ERROR.INVALID.CANCELDATE", "R35", "setDateyyyy", "2020", "setDatemm", "1");
		expect("ERROR.INVALID.CANCELDATE", "R36", "setDateyyyy", "2020", "setDatemm", "1");
	}

	@Test
	public void relationshipsAndReasonsMustBeOneOfTheListedNames() throws Exception {
		// Lowercase "spouse" is rejected for both services.
		for (String t : new String[] { "R31", "R36" }) {
			expect("ERROR.BLANK.RELATIONSHIP", t, "setRelationship", "");
			expect("ERROR.INVALID.RELATIONSHIP", t, "setRelationship", "spouse");
		}
		expect("ERROR.INVALID.RELATIONSHIP", "R30", "setRelationship", "Friend");
		expect("ERROR.INVALID.REASON", "R35", "setReason", "Divorced");
		expect("ERROR.BLANK.REASON", "R36", "setCancelReason", "");
		expect("ERROR.INVALID.REASON", "R36", "setCancelReason", "Moved");
	}

	@Test
	public void addressesNeedABCPostalCodeForBCAndAnOverrideOutsideCanada() throws Exception {
		for (String t : new String[] { "R02", "R05", "R07" }) {
			// An Alberta-style code with province BC, and the two-letter country "CA", are each
			// refused for all three services.
			expect("ERROR.INVALID.POSTALCODE", t, "setZipOrPostalCode", "T2P 1A1", "setStateOrProvince", "BC", "setCountry", "CAN");
			expect("ERROR.INVALID.COUNTRY", t, "setZipOrPostalCode", "", "setStateOrProvince", "BC", "setCountry", "CA");
		}
		for (String t : new String[] { "R02", "R07" }) {
			// "V8V 1A" is one character short. The phone cases cover a missing area code, a
			// missing number and a six-digit number.
			expect("ERROR.INVALID.POSTALCODE", t, "setZipOrPostalCode", "V8V 1A", "setStateOrProvince", "BC", "setCountry", "CAN");
			expect("ERROR.BLANK.AREACODE", t, "setPhoneNumber", "5551234", "setAreaCityCode", "");
			expect("ERROR.BLANK.PHONE", t, "setPhoneNumber", "", "setAreaCityCode", "250");
			expect("ERROR.INVALID.PHONE", t, "setPhoneNumber", "555123", "setAreaCityCode", "250");
		}
		// A country other than Canada with override indicator N requires the override.
		expect("ERROR.INVALID.NEEDOVERRIDE", "R02", "setAddressValidationOverrideIndicator", "N", "setCountry", "USA");
		expect("ERROR.INVALID.HOMEPOSTALCODE", "R30", "setHomePostalCode", "T2P1A1");
		// A mailing postal code without the first mailing address line is flagged.
		expect("ERROR.BLANK.MAILADDR1", "R38", "setMailPostalCode", "V8V1A1");
		expect("ERROR.INVALID.HOME.PROV", "R50", "setHomeProvState", "AB");
	}

	@Test
	public void studentEndDatesAreRequiredForStudentsOnly() throws Exception {
		// A student with the 2000-06 end date is reported, and a non-student who gives an end year
		// is told the date is not required.
		expect("ERROR.STUDENTDATE", "R31", "setStudentIndicator", "Y", "setStudiesEndDateYYYY", "2000", "setStudiesEndDateMM", "6");
		expect("ERROR.STUDENTDATE.NOTREQUIRED", "R31", "setStudentIndicator", "N", "setStudiesEndDateYYYY", "2030");
		expect("ERROR.BLANK.STUDENTINDICATOR", "R31", "setStudentIndicator", "");
		// These two services use the INVALID.BLANK key for a missing end date and reject the
		// indicator X.
		for (String t : new String[] { "R52", "R54" }) {
			expect("ERROR.INVALID.BLANK.STUDENT.END.DATE", t, "setStudentIndicator", "Y");
			expect("ERROR.STUDENT.END.DATE.NOTREQUIRED", t, "setStudentIndicator", "N", "setStudiesEndDateMM", "6");
			expect("ERROR.INVALID.STUDENT.INDICATOR", t, "setStudentIndicator", "X");
		}
		// For R43, the dependent's education code C requires the student end date.
		expect("ERROR.BLANK.STUDENT.END.DATE", "R43", "setDepCanEducation", "C");
	}

	@Test
	public void rulesOfSingleServices() throws Exception {
		// Each line checks one rule of one service. An expect call with no setters checks what the
		// service reports from the fixture's input alone.
		expect("ERROR.CONFIRMSECURITYWORD", "R03", "setNewSecurityKeyword", "A", "setNewSecurityKeywordConfirm", "B");
		expect("ERROR.LESSTHANDOB.DOD", "R08", "setDateOfBirth", "20200102", "setDateOfDeathYYYY", "2020", "setDateOfDeathMM", "1", "setDateOfDeathDD", "1");
		expect("ERROR.BLANK.SEARCHTYPE", "R09", "setWhatSubjectFilter", "");
		expect("ERROR.BLANK.GENDER", "R09", "setSex", "");
		expect("ERROR.INVALID.DATE", "R15", "setPlanEffectiveDate_YYYY", "2020", "setPlanEffectiveDate_MM", "2", "setPlanEffectiveDate_DD", "30");
		expect("ERROR.INVALID.ORIGINAL_DOCUMENT_INDICATOR", "R20", "setOriginalDocIndicator", "X");
		expect("ERROR.INVALID.DOCUMENT_JURISDICTION", "R20", "setDocumentJurisdiction", "B");
		expect("ERROR.BLANK.EMPLOYEEDEPARTMENT", "R34");
		expect("ERROR.INVALID.POLICYNUMBER", "R42", "setPolicyNumber", "12345678");
		expect("ERROR.INVALID.DOCUMENT.NUMBER", "R50", "setTriggerEvent", "Z03", "setDocumentNumber", "12AB567");
		expect("ERROR.INVALID.PERMANENT.DOCUMENT.LANDED", "R50", "setTriggerEvent", "Z04", "setImmigrationCode", "L", "setPermanentResidentDocumentType", "BCRT");
		expect("ERROR.INVALID.BLANK.EMPLOYEE.NUMBER", "R53", "setEmployeeNumber", "");
		expect("ERROR.REPORT.TYPE.NOT.SELECTED", "R55", "setReportType", "");
		expect("ERROR.APPLY.CHANGES", "R73");
		expect("ERROR.BLANK.OVERRIDE.REASON", "R75", "setOverrideReasonCode", "");
		// A percent sign in the comments is refused.
		expect("ERROR.INVALID.COMMENTS", "R75", "setComments", "50% off");
		expect("ERROR.INVALID.RPTFMT", "R76", "setRptFmt", "PDF");
		expect("ERROR.BLANK.PAYEE", "R76", "setPayeeID", "");
		expect("ERROR.INVALID.PAYEE", "R74", "setPayeeID", "1234567");
		// E45 joins its future-service-date key to the date key with a colon, so the full text is
		// matched.
		assertTrue(messagesOf("E45", "setDOS_YYYY", "2999", "setDOS_MM", "1", "setDOS_DD", "1")
				.contains("E45.ERROR.INVALID.PREFIXE45.ERROR.DOS: E45.ERROR.FUTURE_SERVICE_DATE"));
	}

	@Test
	public void r41NeedsAPhnAndNamesTheOneThatIsWrong() throws Exception {
		// R41 takes its PHNs through addPHN rather than a setter, so it is built directly instead
		// of through messagesOf.
		moh.common.business.services.input.R41In in = in(new moh.common.business.services.input.R41In());
		// With no PHN added, only the blank message comes back.
		assertEquals(java.util.Arrays.asList("R41.ERROR.BLANK.PHN"), invalid(new R41Service(), in));
		in.addPHN("9876543217");
		in.addPHN("row 1");
		in.addPHN("");
		in.addPHN("row 2");
		// The assertion holds the result to exactly one message, the key followed by "row 1". The
		// list also holds a check-digit failure, an empty entry and "row 2", and none of them adds
		// a message.
		assertEquals(java.util.Arrays.asList("R41.ERROR.INVALID.PHNrow 1"), invalid(new R41Service(), in));
	}
}
