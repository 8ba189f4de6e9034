/*
 * Gives each HL7 service one test through process(). Each test fills an input, runs it against
 * reply segments given as strings, then checks the request segments sent and the fields parsed
 * into the output. run() expects an AA reply and runAck() sets the acknowledgement code. seg() and
 * segs() read segments of the captured request, and line() places values at numbered fields of a
 * segment. Configuration lookups are set per test through extra, which maps reply codes to display
 * text.
 */
package moh.common.business.services;

import static moh.common.business.services.HL7Fixture.*;
import static org.junit.Assert.*;

import org.junit.Test;

import moh.common.business.ValidationException;

import moh.common.business.services.input.*;
import moh.common.business.services.output.*;
import moh.common.business.services.utils.Helper;

/** One test per HL7 service through process(): what the request carries and what the reply gives. */
public class HL7ServicesTest {

	@Test
	public void r01SendsNameBirthAndPhnAndReturnsTheNewPhn() throws Exception {
		// Date parts "3" and " 7" are trimmed and zero-padded into 20200307. Sex F is sent
		// although the input sets none, and the name goes out with name type K.
		R01In in = in(new R01In());
		in.setFamilyName("SMITH");
		in.setFirstGivenName("baby girl");
		in.setDateOfBirthYYYY("2020");
		in.setDateOfBirthMM("3");
		in.setDateOfBirthDD(" 7");
		in.setPHN(PHN2);
		// The reply PID's PHN components split into PHN, issuing agency BC, identifier type PH and
		// jurisdiction MOH.
		R01Out out = run(new R01Service(), in, "PID||" + PHN + "^^^BC^PH^MOH");
		assertEquals("PID|||||||20200307|F", seg("PID"));
		assertEquals("ZIA|||SMITH^baby girl^^^K", seg("ZIA"));
		// The PHN2 value set on the input goes out in NK1 with relationship MT at field 3 and the
		// identifier at field 33.
		assertEquals(line("NK1", 3, "MT", 33, PHN2 + "^^^BC^PH"), seg("NK1"));
		assertEquals(PHN, out.getPHN());
		assertEquals("BC", out.getIssuingAgency());
		assertEquals("PH", out.getIdentifierType());
		assertEquals("MOH", out.getIssuingJurisdiction());
		// ACK, MSA error id, MSA text, sending application and message type all come from the
		// default reply header, so every output carries them.
		assertEquals("AA", out.getACK());
		assertEquals("HNET0000", out.getMSAErrorID());
		assertEquals("Reply text", out.getMSAText());
		assertEquals("RAIHNET", out.getSendingApplication());
		assertEquals("R01", out.getMessageType());
	}

	/**
	 * Full demographic input with lowercase codes ("h", "n"). The request sends them uppercased,
	 * as the ZIA type H and ZTL|N show.
	 */
	static R02In r02() {
		R02In in = in(new R02In());
		in.setFamilyName("SMITH");
		in.setFirstGivenName("ANN");
		in.setDateOfBirthYYYY("1980");
		in.setDateOfBirthMM("5");
		in.setDateOfBirthDD("1");
		in.setSex("F");
		in.setAreaCityCode("250");
		in.setPhoneNumber("5551234");
		in.setAddressType("h");
		in.setAddressLine1("1 MAIN ST");
		in.setCity("VICTORIA");
		in.setStateOrProvince("BC");
		in.setZipOrPostalCode("V8V 1A1");
		in.setCountry("CAN");
		in.setDupOverRide("n");
		in.setAddressValidationOverrideIndicator("N");
		return in;
	}

	@Test
	public void r02SendsDemographicsAndReturnsTheAddressAndPhn() throws Exception {
		// Maps reply address type H to "Home". This key has no dot before the code, unlike
		// R07.ADDR.TYPE.M.
		extra.setProperty("R02.ADDR.TYPEH", "Home");
		R02Out out = run(new R02Service(), r02(), "PID||" + PHN + "^^^BC^PH^MOH",
				"ZIA||||1 MAIN STREET^^^^VICTORIA^BC^V8V1A1^CAN^H^Y^N");
		assertEquals("PID|||||||19800501|F", seg("PID"));
		// The postal code is sent exactly as entered, space included, and the phone goes out as
		// PRN^PH with area code and number.
		assertEquals("ZIA|||SMITH^ANN^^^L|1 MAIN ST^^^^VICTORIA^BC^V8V 1A1^CAN^H|^PRN^PH^^^250^5551234|N", seg("ZIA"));
		assertEquals("ZTL|N", seg("ZTL"));
		assertEquals("1 MAIN STREET", out.getAddressInfo().getAddressLine1());
		assertEquals("Home", out.getAddressInfo().getAddressType());
		assertEquals("V8V1A1", out.getAddressInfo().getPostalCode());
		// In the reply address "...^CAN^H^Y^N" the 9th component is the type, the 10th the CPC
		// indicator and the 11th the best-guess indicator.
		assertEquals("N", out.getBestGuessIndicator());
		assertEquals(PHN, out.getPHN());
	}

	@Test
	public void r03ChangesTheKeywordAndReturnsDemographicsOnlyOnAA() throws Exception {
		R03In in = in(new R03In());
		in.setPHN(PHN);
		in.setSecurityKeyword("OLD");
		in.setNewSecurityKeyword("NEW");
		in.setNewSecurityKeywordConfirm("NEW");
		// The same reply is reused for the AE run, so only the acknowledgement differs between the
		// two calls.
		String[] reply = { line("PID", 2, PHN + "^^^BC^PH", 7, "19800501", 8, "F", 29, "20200101"),
				"ZIA|||SMITH^ANN^B^C|2 ELM^^^^VICTORIA^BC^V8V1A1^CAN^M^Y|^PRN^PH^^^250^5551234" };
		R03Out out = run(new R03Service(), in, reply);
		// The ZHD carries the old and new keywords after the version; the confirmation is not
		// sent.
		assertTrue(seg("ZHD").endsWith("|2.4|OLD|NEW"));
		assertEquals("PID||" + PHN + "^^^BC^PH", seg("PID"));
		assertEquals("SMITH", out.getFamilyName());
		assertEquals("C", out.getThirdGivenName());
		assertEquals("2 ELM", out.getAddressInfo().getAddressLine1());
		assertEquals("M", out.getAddressInfo().getAddressType());
		assertEquals("250", out.getAreaCode());
		assertEquals("PRN", out.getTelephonePurpose());
		assertEquals("19800501", out.getDateOfBirth());
		assertEquals("20200101", out.getDateofDeath());
		assertEquals("F", out.getSex());
		assertEquals(PHN, out.getPHN());
		out = runAck(new R03Service(), in, "AE", reply);
		// On AE the demographics stay empty even though the reply segments are the same.
		assertEquals("", out.getFamilyName());
	}

	@Test
	public void r05SendsTheAddressAndReturnsTheValidatedOne() throws Exception {
		R05In in = in(new R05In());
		in.setAddressLine1("1 MAIN ST");
		in.setCity("VICTORIA");
		in.setStateOrProvince("BC");
		in.setZipOrPostalCode("V8V1A1");
		in.setCountry("CAN");
		// The 10th and 11th components Y and B fill the CPC and best-guess indicators; the reply's
		// postal code with a space is returned unchanged.
		R05Out out = run(new R05Service(), in, "ZIA||||1 MAIN STREET^^^^VICTORIA^BC^V8V 1A1^CAN^^Y^B");
		assertEquals("ZIA||||1 MAIN ST^^^^VICTORIA^BC^V8V1A1^CAN", seg("ZIA"));
		assertEquals("1 MAIN STREET", out.getAddressInfo().getAddressLine1());
		assertEquals("V8V 1A1", out.getAddressInfo().getPostalCode());
		assertEquals("Y", out.getAddressInfo().getValidCPCAddressIndicator());
		assertEquals("B", out.getBestGuessIndicator());
	}

	@Test
	public void r06SendsTheNewNameSexAndBirthDate() throws Exception {
		R06In in = in(new R06In());
		in.setPHN(PHN);
		in.setFamilyName("SMITH");
		in.setFirstGivenName("ANN");
		in.setSecondGivenName("MARIE");
		in.setSex("F");
		in.setDateOfBirthYYYY("1980");
		in.setDateOfBirthMM("12");
		in.setDateOfBirthDD("31");
		R06Out out = run(new R06Service(), in);
		// PHN, birth date and sex share one PID, and the new name is sent with name type L.
		assertEquals("PID||" + PHN + "^^^BC^PH|||||19801231|F", seg("PID"));
		assertEquals("ZIA|||SMITH^ANN^MARIE^^L", seg("ZIA"));
		assertEquals("AA", out.getACK());
	}

	@Test
	public void r07SendsAddressAndPhoneAndLooksUpTheReplyCodes() throws Exception {
		R07In in = in(new R07In());
		in.setPHN(PHN);
		in.setAddressType("m");
		in.setAddressLine1("PO BOX 1");
		in.setCity("VICTORIA");
		in.setStateOrProvince("BC");
		in.setZipOrPostalCode("V8V1A1");
		in.setCountry("CAN");
		// Lowercase "m" and "n" are sent as M and N.
		in.setAddressValidationOverrideIndicator("n");
		in.setAreaCityCode("604");
		in.setPhoneNumber("5551234");
		// The three lookups turn the reply's address type M, CPC indicator Y and best-guess N into
		// display text.
		extra.setProperty("R07.ADDR.TYPE.M", "Mailing");
		extra.setProperty("R07.CPC.INDICATOR.Y", "Valid");
		extra.setProperty("R07.BEST.GUESS.N", "Exact");
		R07Out out = run(new R07Service(), in, "ZIA||||PO BOX 1^^^^VICTORIA^BC^V8V1A1^CAN^M^Y^N");
		assertEquals("PID||" + PHN + "^^^BC^PH", seg("PID"));
		assertEquals("ZIA||||PO BOX 1^^^^VICTORIA^BC^V8V1A1^CAN^M|^PRN^PH^^^604^5551234|N", seg("ZIA"));
		assertEquals("Mailing", out.getAddressInfo().getAddressType());
		assertEquals("Valid", out.getAddressInfo().getValidCPCAddressIndicator());
		assertEquals("Exact", out.getBestGuessIndicator());
	}

	@Test
	public void r08SendsTheDateOfDeath() throws Exception {
		R08In in = in(new R08In());
		in.setPHN(PHN);
		in.setDateOfDeathYYYY("2020");
		in.setDateOfDeathMM("2");
		in.setDateOfDeathDD("29");
		// The birth date is set but not sent: the PID carries only the PHN and the death date at
		// field 29, here the leap day 20200229.
		in.setDateOfBirth("19500101");
		run(new R08Service(), in);
		assertEquals(line("PID", 2, PHN + "^^^BC^PH", 29, "20200229"), seg("PID"));
	}

	@Test
	public void r09SearchesByDemographicsAndListsEveryMatch() throws Exception {
		R09In in = in(new R09In());
		in.setFamilyName("SMITH");
		in.setFirstGivenName("ANN");
		// Sex "u" goes out as a single space in the PID sex field, and only the birth year is
		// sent.
		in.setSex("u");
		in.setDateOfBirthYYYY("1980");
		in.setWhatSubjectFilter("Narrow");
		// Only F is mapped, so only the first match's sex is checked as translated text.
		extra.setProperty("R09.SEX.F", "Female");
		// Two PID+ZIA pairs give two matches. The ZIA's first field is the set id and its 9th
		// field the address.
		R09Out out = run(new R09Service(), in,
				"PID||" + PHN + "^^^BC^PH|||||19800501|F", "ZIA|1||SMITH^ANN^^^L||||||1 MAIN ST VICTORIA",
				"PID||" + PHN2 + "^^^BC^PH|||||19800601|M", "ZIA|2||SMYTHE^ANNE");
		assertEquals("PID||^^^BC^PH|||||1980| ", seg("PID"));
		assertEquals("ZIA|||SMITH^ANN", seg("ZIA"));
		// The "Narrow" filter appears as PSN in the QRD.
		assertEquals("QRD|||||||^RD||PSN", seg("QRD"));
		assertEquals(2, out.getR09DataSize());
		R09Data d = out.getData(0);
		assertEquals("1", d.getSetID());
		assertEquals("SMITH", d.getLastName());
		assertEquals("L", d.getNameTypeCode());
		assertEquals("Female", d.getSex());
		assertEquals("19800501", d.getDateOfBirth());
		assertEquals(PHN, d.getPhn());
		assertEquals("BC", d.getIssuingJurisdiction());
		assertEquals("PH", d.getIdentifierTypeCode());
		assertEquals("1 MAIN ST VICTORIA", d.getAddress());
		assertEquals("SMYTHE", out.getData(1).getLastName());
		assertEquals(PHN2, out.getData(1).getPhn());
	}

	@Test
	public void r15AsksEligibilityForTodayAndListsTheCoverageEnds() throws Exception {
		R15In in = in(new R15In());
		in.setPHN(PHN);
		extra.setProperty("R15.REASON.D", "Deceased");
		// Two IN1+ZIH pairs. The first carries eligibility N at field 25 and the end date at 13,
		// and its ZIH gives the exclusion date, instruction and reason code D. The second has
		// reason X with no mapping, which comes back unchanged.
		R15Out out = run(new R15Service(), in, line("IN1", 13, "20201231", 25, "N"), "ZIH|20201231|SEE MSP|D",
				line("IN1", 13, "20211231"), "ZIH|||X");
		// Eligibility is always asked for today's date, placed at IN1 field 12.
		assertEquals(line("IN1", 12, Helper.getCurrentDate()), seg("IN1"));
		assertEquals("PID||" + PHN + "^^^BC^PH", seg("PID"));
		assertEquals("N", out.getEligibilityFlag());
		assertEquals(2, out.getR15DataSize());
		assertEquals("20201231", out.getData(0).getCoverageEndDate());
		assertEquals("20201231", out.getData(0).getExclusionDate());
		assertEquals("SEE MSP", out.getData(0).getClientInstruction());
		assertEquals("Deceased", out.getData(0).getEndReason());
		assertEquals("X", out.getData(1).getEndReason());
		// With eligibility Y no coverage-end entries are listed, even though a ZIH with a date is
		// present.
		out = run(new R15Service(), in, line("IN1", 25, "Y"), "ZIH|20201231");
		assertEquals("Y", out.getEligibilityFlag());
		assertEquals(0, out.getR15DataSize());
	}

	@Test
	public void r20SendsTheDocumentWithItsNonBlankArguments() throws Exception {
		R20In in = in(new R20In());
		in.setPHN(PHN);
		in.setDocType("BIRTH");
		in.setDocumentJurisdiction("BC");
		in.setDocMedium("PA");
		in.setOriginalDocIndicator("Y");
		// The value " 12345 " is trimmed, the NOTE argument with an empty value is left out, and
		// the rest are joined with ~ as name^value.
		in.addDocArg(new R20DocArg("REGNO", "Registration number", "NUMB", "10", "*", "", " 12345 "));
		in.addDocArg(new R20DocArg("NOTE", "Note", "TEXT", "20", "", "", ""));
		in.addDocArg(new R20DocArg("ISSUED", "Issue date", "DATE", "8", "", "", "20200101"));
		run(new R20Service(), in);
		assertEquals("TXA||BIRTH||||||||||^BC", seg("TXA"));
		assertEquals("ZIK|PA|Y|REGNO^12345~ISSUED^20200101", seg("ZIK"));
		assertEquals("PID||" + PHN + "^^^BC^PH", seg("PID"));
	}

	/**
	 * Expected request PID for the default PHN, shared by the employer-group tests.
	 */
	static final String PID = "PID||" + PHN + "^^^BC^PH";
	/**
	 * Year and month of today's date, so date checks in R31, R35, R36 and R54 follow the current
	 * date.
	 */
	static final String YEAR = Helper.getCurrentDate().substring(0, 4), MONTH = Helper.getCurrentDate().substring(4, 6);

	@Test
	public void r30EnrolsTheEmployeeWithAddressesPhoneAndOneNk1PerDependent() throws Exception {
		R30In in = in(new R30In());
		in.setGroupNumber(GROUP);
		in.setEmployeePHNNumber(PHN);
		in.setEmployeeNumber("E-1");
		in.setDateyyyy("2020");
		// A year and month without a day go out as the first of the month: 2020, 7 gives 20200701.
		in.setDatemm("7");
		in.setAreaCityCode("250");
		in.setPhoneNumber("5551234");
		in.setHomeAddressLine1("1 MAIN ST");
		in.setHomePostalCode("V8V1A1");
		in.setMailAddressLine1("PO BOX 1");
		in.setMailPostalCode("V8W2B2");
		in.setRelationship("Spouse");
		// One NK1 is sent per dependent. The first is sent as SP for "Spouse" and the second as
		// DP.
		in.addDependentPHN(PHN2);
		in.addDependentPHN("9111111117");
		run(new R30Service(), in);
		assertEquals(PID, seg("PID"));
		assertEquals(line("IN1", 8, GROUP, 10, "E-1", 12, "20200701"), seg("IN1"));
		// Home and mailing addresses share one ZIA field, joined by ~ and typed H and M.
		assertEquals("ZIA||||1 MAIN ST^^^^^^V8V1A1^^H~PO BOX 1^^^^^^V8W2B2^^M|^PRN^PH^^^250^5551234", seg("ZIA"));
		assertEquals(java.util.Arrays.asList(line("NK1", 3, "SP", 33, PHN2 + "^^^BC^PH"), line("NK1", 3, "DP", 33, "9111111117^^^BC^PH")), segs("NK1"));

		in.setAreaCityCode("");
		in.setRelationship("Spouse");
		R30Service s = new R30Service();
		// A phone number without an area code must fail validation with the message key below.
		try {
			run(s, in);
			fail("a phone number without its area code was sent");
		} catch (ValidationException e) {
			assertEquals(java.util.Arrays.asList("R30.ERROR.BLANK.AREACODE"), messages(s));
		}
	}

	@Test
	public void r31AddsAStudentDependent() throws Exception {
		R31In in = in(new R31In());
		in.setGroupNumber(GROUP);
		in.setEmployeePHN(PHN);
		in.setDependentPHN(PHN2);
		in.setRelationship("Dependent");
		in.setDateyyyy("2020");
		in.setDatemm("7");
		in.setDatedd("1");
		in.setStudentIndicator("Y");
		// The studies end date is sent as year and month only (YEAR + "06" at NK1 field 9), and
		// student indicator Y becomes C at field 24.
		in.setStudiesEndDateYYYY(YEAR);
		in.setStudiesEndDateMM("6");
		run(new R31Service(), in);
		assertEquals(line("IN1", 8, GROUP, 12, "20200701"), seg("IN1"));
		assertEquals(line("NK1", 3, "DP", 9, YEAR + "06", 24, "C", 33, PHN2 + "^^^BC^PH"), seg("NK1"));
	}

	@Test
	public void r32ListsOwnersWithTheirDependentsOnAA() throws Exception {
		R32In in = in(new R32In());
		in.setPHN(PHN);
		// The reply is grouped by owner. A ZIA plus its PID start an owner, and each following
		// PID/NK1/IN1/ZIH group is one dependent until the next ZIA.
		R32Out out = run(new R32Service(), in, "ZIA|||SMITH^ANN^B", PID,
				"PID||" + PHN2, line("NK1", 3, "SP"), line("IN1", 8, GROUP, 12, "20200101", 13, "00000000"), "ZIH|||||D",
				"PID||9111111117", line("NK1", 3, "DP"), line("IN1", 12, "00000000", 13, "20211231"), "ZIH",
				"ZIA|||JONES^BOB", "PID||9222222223");
		assertEquals(PID, seg("PID"));
		assertEquals(2, out.getOwnerSize());
		R32Owner owner = out.getOwner(0);
		assertEquals(PHN, owner.getPHN());
		assertEquals("SMITH", owner.getFamilyName());
		assertEquals("B", owner.getSecondName());
		assertEquals(2, owner.getDependentSize());
		R32Dependent d = owner.getDependent(0);
		assertEquals(PHN2, d.getPHN());
		// SP reads as SPOUSE, DP as DEPENDENT and ZIH field 5 D as DECEASED, while an all-zero
		// date reads as "".
		assertEquals("SPOUSE", d.getRelationship());
		assertEquals(GROUP, d.getGroupNumber());
		assertEquals("20200101", d.getEffectiveDate());
		assertEquals("", d.getEndDate());
		assertEquals("DECEASED", d.getCancelReason());
		assertEquals("DEPENDENT", owner.getDependent(1).getRelationship());
		assertEquals("", owner.getDependent(1).getEffectiveDate());
		assertEquals("20211231", owner.getDependent(1).getEndDate());
		assertEquals("JONES", out.getOwner(1).getFamilyName());
		assertEquals(0, out.getOwner(1).getDependentSize());
	}

	@Test
	public void r34ClearsTheEmployeeNumberAndSetsTheDepartment() throws Exception {
		R34In in = in(new R34In());
		in.setGroupNumber(GROUP);
		in.setPHN(PHN);
		in.setEmployeeNumber("------");
		in.setDepartmentNumber("D1");
		run(new R34Service(), in);
		assertEquals(PID, seg("PID"));
		// The employee number "------" goes out as a single space at IN1 field 10, and the
		// department goes out as ^^D1 at field 11.
		assertEquals(line("IN1", 8, GROUP, 10, " ", 11, "^^D1"), seg("IN1"));
	}

	@Test
	public void r35CancelsCoverageAtTheMonthEndWithTheReasonCode() throws Exception {
		R35In in = in(new R35In());
		in.setGroupNumber(GROUP);
		in.setPHN(PHN);
		in.setDateyyyy(YEAR);
		in.setDatemm(MONTH);
		in.setReason("Out of Province Move");
		run(new R35Service(), in);
		// Without a day, the cancel date is the last day of the given month. The reason "Out of
		// Province Move" is sent as E at ZIH field 4.
		assertEquals(line("IN1", 8, GROUP, 13, YEAR + MONTH + Helper.getLastDayOfMonth(YEAR, MONTH)), seg("IN1"));
		assertEquals("ZIH||||E", seg("ZIH"));
		in.setDatedd("5");
		in.setReason("Out of Province Move");
		run(new R35Service(), in);
		// Once a day is set, it is used instead, padded to two digits: "5" gives 05.
		assertEquals(line("IN1", 8, GROUP, 13, YEAR + MONTH + "05"), seg("IN1"));
	}

	@Test
	public void r36CancelsADependentWithRelationshipAndReasonCodes() throws Exception {
		R36In in = in(new R36In());
		in.setGroupNumber(GROUP);
		in.setEmployeePHN(PHN);
		in.setDependentPHN(PHN2);
		in.setRelationship("Spouse");
		in.setDateyyyy(YEAR);
		in.setDatemm(MONTH);
		in.setCancelReason("Divorced");
		run(new R36Service(), in);
		assertEquals(PID, seg("PID"));
		// The dependent's cancel date also defaults to the month's last day; "Spouse" is sent as
		// SP and "Divorced" as I.
		assertEquals(line("IN1", 8, GROUP, 13, YEAR + MONTH + Helper.getLastDayOfMonth(YEAR, MONTH)), seg("IN1"));
		assertEquals(line("NK1", 3, "SP", 33, PHN2 + "^^^BC^PH"), seg("NK1"));
		assertEquals("ZIH||||I", seg("ZIH"));
	}

	@Test
	public void r37ReturnsNameAddressesAndPhoneOnAA() throws Exception {
		R37In in = in(new R37In());
		in.setGroupNumber(GROUP);
		in.setPHN(PHN);
		R37Out out = run(new R37Service(), in, PID,
				"ZIA|||SMITH^ANN^B^C|1 MAIN ST^^^^^^V8V1A1^^H~PO BOX 1^L2^^^^^V8W2B2^^M|^PRN^PH^^^250^5551234");
		assertEquals(line("IN1", 8, GROUP), seg("IN1"));
		assertEquals(PHN, out.getPHN());
		assertEquals("SMITH", out.getFamilyName());
		assertEquals("C", out.getThirdGivenName());
		assertEquals("1 MAIN ST", out.getHomeAddr().getAddressLine1());
		assertEquals("V8V1A1", out.getHomeAddr().getPostalCode());
		assertEquals("PO BOX 1", out.getMailAddr().getAddressLine1());
		assertEquals("L2", out.getMailAddr().getAddressLine2());
		assertEquals("250 5551234", out.getTelephoneNumber());
	}

	@Test
	public void r38UpdatesAddressesAndPhoneWithTheDefaultAreaCode() throws Exception {
		R38In in = in(new R38In());
		in.setGroupNumber(GROUP);
		in.setEmployeePHNNumber(PHN);
		in.setPhoneNumber("5551234");
		in.setHomeAddressLine1("1 MAIN ST");
		in.setHomePostalCode("V8V1A1");
		in.setMailAddressLine1("PO BOX 1");
		in.setMailPostalCode("V8W2B2");
		run(new R38Service(), in);
		assertEquals(line("IN1", 8, GROUP), seg("IN1"));
		// No area code was set, so 604 is sent with the phone number.
		assertEquals("ZIA||||1 MAIN ST^^^^^^V8V1A1^^H~PO BOX 1^^^^^^V8W2B2^^M|^PRN^PH^^^604^5551234", seg("ZIA"));
	}

	@Test
	public void r40ReturnsTheMemberAndEveryCoveredParty() throws Exception {
		R40In in = in(new R40In());
		in.setGroupNumber(GROUP);
		in.setPHN(PHN);
		// The first ZIA and IN1 describe the member. Each NK1/ZIA/IN1/ZIH group that follows is
		// one covered party.
		String[] reply = { "ZIA||||1 MAIN ST^^^^^^V8V1A1^^H|^PRN^PH^^^250^5551234", line("IN1", 8, GROUP, 10, "E1", 11, "^^D1"),
				line("NK1", 3, "SB", 15, "F", 16, "19800501", 24, "F", 33, PHN), "ZIA|||SMITH^ANN^B^C",
				line("IN1", 12, "20200101", 13, "00000000"), "ZIH|||||E",
				line("NK1", 3, "XX", 15, "U", 16, "20100101120000", 33, PHN2), "ZIA|||SMITH^KID", line("IN1"), "ZIH" };
		// Run with AE, yet the output is still filled.
		R40Out out = runAck(new R40Service(), in, "AE", reply);
		assertEquals(PID, seg("PID"));
		assertEquals("E1", out.getEmployeeNumber());
		assertEquals("D1", out.getDepartmentNumber());
		assertEquals("1 MAIN ST", out.getHomeAddr().getAddressLine1());
		assertEquals("250 5551234", out.getTelephoneNumber());
		assertEquals(2, out.getPartySize());
		R40Party p = out.getParty(0);
		assertEquals(PHN, p.getPHN());
		assertEquals("19800501", p.getBirthDate());
		// Name components are joined with spaces. NK1 code SB reads as EMPLOYEE, gender F as
		// FEMALE and student F at field 24 as YES, and ZIH field 5 E reads as ELIGIBLE.
		assertEquals("SMITH ANN B C", p.getName());
		assertEquals("FEMALE", p.getGender());
		assertEquals("EMPLOYEE", p.getRelationship());
		assertEquals("YES", p.getStudent());
		assertEquals("20200101", p.getCoverageEffectiveDate());
		assertEquals("", p.getCoverageCancelDate());
		assertEquals("ELIGIBLE", p.getCoverageCancelReason());
		// The 14-digit birth timestamp is cut to its first eight digits. U reads as UNKNOWN, XX as
		// DEPENDENT and an empty student field as NO.
		assertEquals("20100101", out.getParty(1).getBirthDate());
		assertEquals("UNKNOWN", out.getParty(1).getGender());
		assertEquals("DEPENDENT", out.getParty(1).getRelationship());
		assertEquals("NO", out.getParty(1).getStudent());
	}

	@Test
	public void r41SendsOnePidPerPhnAndReadsEachStatusUnlessAR() throws Exception {
		R41In in = in(new R41In());
		// Four addPHN calls send two PID segments, one for each PHN value; the reply has one
		// PID/ZIA/NK1/IN1/ZIH group per PHN.
		in.addPHN(PHN);
		in.addPHN("first");
		in.addPHN(PHN2);
		in.addPHN("second");
		// Maps NK1 field 24 Y to "Student"; eligibility is read from IN1 field 25.
		extra.setProperty("R41.STUDENT.Y", "Student");
		R41Out out = runAck(new R41Service(), in, "AE",
				line("PID", 2, PHN, 7, "19800501", 8, "F"), "ZIA|||SMITH^ANN^B^C", line("NK1", 24, "Y"), line("IN1", 25, "Y"), "ZIH",
				"PID||" + PHN2, "ZIA", "NK1", "IN1", "ZIH");
		assertEquals(java.util.Arrays.asList(PID, "PID||" + PHN2 + "^^^BC^PH"), segs("PID"));
		assertEquals(line("IN1", 12, Helper.getCurrentDate()), seg("IN1"));
		assertEquals(2, out.getDataSize());
		R41Data d = out.getData(0);
		assertEquals(PHN, d.getPHN());
		assertEquals("19800501", d.getDOB());
		assertEquals("F", d.getGender());
		assertEquals("SMITH ANN B C", d.getName());
		assertEquals("Student", d.getStudent());
		assertEquals("Y", d.getEligible());
		assertEquals(PHN2, out.getData(1).getPHN());
	}

	@Test
	public void r42ReturnsTheSubscriberThenTheDependents() throws Exception {
		R42In in = in(new R42In());
		in.setGroupNumber(GROUP);
		in.setPolicyNumber("123456789");
		// The reply starts with a ZTL, then the subscriber's PID+ZIA, then one NK1+ZIA per
		// dependent, giving three parties.
		R42Out out = run(new R42Service(), in, "ZTL", line("PID", 2, PHN, 7, "19800501", 8, "M"), "ZIA|||SMITH^BOB",
				line("NK1", 15, "F", 16, "19820202", 33, PHN2), "ZIA|||SMITH^ANN^B^C", line("NK1", 33, "9111111117"), "ZIA");
		// The policy number goes out at IN1 field 36.
		assertEquals(line("IN1", 8, GROUP, 36, "123456789"), seg("IN1"));
		assertEquals(3, out.getPartySize());
		assertEquals(PHN, out.getParty(0).getPHN());
		assertEquals("19800501", out.getParty(0).getBirthDate());
		// The empty second and third given names still add their spaces, leaving two trailing
		// spaces.
		assertEquals("SMITH BOB  ", out.getParty(0).getName());
		assertEquals("M", out.getParty(0).getGender());
		assertEquals(PHN2, out.getParty(1).getPHN());
		assertEquals("19820202", out.getParty(1).getBirthDate());
		assertEquals("SMITH ANN B C", out.getParty(1).getName());
		assertEquals("F", out.getParty(1).getGender());
		assertEquals("9111111117", out.getParty(2).getPHN());
	}

	@Test
	public void r43AddsADependentWithStudentEndDate() throws Exception {
		R43In in = in(new R43In());
		in.setGroupNumber(GROUP);
		in.setIDNumber(PHN);
		in.setDepIDNumber(PHN2);
		in.setDepBirthYear("2005");
		in.setDepBirthMonth("3");
		in.setDepBirthDay("9");
		in.setDepCanEducation("C");
		in.setStudentEndDateYear("2030");
		in.setStudentEndDateMonth("6");
		R43Out out = run(new R43Service(), in);
		assertEquals(PID, seg("PID"));
		assertEquals(line("IN1", 8, GROUP), seg("IN1"));
		// Here the student end date 2030/6 goes out as the full date 20300601; the relationship is
		// OA and the birth date sits at NK1 field 16.
		assertEquals(line("NK1", 3, "OA", 9, "20300601", 16, "20050309", 24, "C", 33, PHN2 + "^^^BC^PH"), seg("NK1"));
		assertEquals("AA", out.getACK());
	}

	@Test
	public void r44SetsThePremiumPaymentEndDate() throws Exception {
		R44In in = in(new R44In());
		in.setGroupNumber(GROUP);
		in.setIdNumber(PHN);
		in.setCancelBirthYear("2030");
		in.setCancelBirthMonth("1");
		in.setCancelBirthDay("31");
		R44Out out = run(new R44Service(), in);
		assertEquals(PID, seg("PID"));
		// The premium payment end date goes out at ZIN field 2, while R45's renewal date uses
		// field 3.
		assertEquals("ZIN||20300131", seg("ZIN"));
		assertEquals("AA", out.getACK());
	}

	@Test
	public void r45SetsThePremiumPaymentRenewalDate() throws Exception {
		R45In in = in(new R45In());
		in.setGroupNumber(GROUP);
		in.setIdNumber(PHN);
		in.setNewYear("2030");
		in.setNewMonth("2");
		in.setNewDay("1");
		R45Out out = run(new R45Service(), in);
		assertEquals(line("IN1", 8, GROUP), seg("IN1"));
		assertEquals("ZIN|||20300201", seg("ZIN"));
		assertEquals("AA", out.getACK());
	}

	@Test
	public void r50EnrolsALandedNewcomerAndReturnsTheNewPhnForZ04() throws Exception {
		R50In in = in(new R50In());
		// The input's trigger event becomes the MSH message type component R50^Z04.
		in.setTriggerEvent("Z04");
		in.setGroupNumber(GROUP);
		in.setSurname("SMITH");
		in.setFirstName("ANN");
		in.setBirthDateYear("1980");
		in.setBirthDateMonth("5");
		in.setBirthDateDay("1");
		in.setGender("F");
		in.setImmigrationCode("L");
		in.setVisaIssueDateYear("2020");
		in.setVisaIssueDateMonth("1");
		in.setVisaIssueDateDay("10");
		in.setResDateYear("2020");
		in.setResDateMonth("1");
		in.setResDateDay("15");
		in.setCovEffDateYear("2020");
		in.setCovEffDateMonth("5");
		in.setCovEffDateDay("1");
		in.setHomeAddrLine1("1 MAIN ST");
		in.setHomeCity("VICTORIA");
		in.setHomeProvState("BC");
		in.setHomePostalCode("V8V1A1");
		in.setPermanentResidentDocumentType("ROL");
		in.setDocumentJurisdiction("CAN");
		in.setDocumentNumber("1234-567");
		in.setPriorResidenceCode("AB");
		R50Out out = run(new R50Service(), in, "PID||" + PHN + "^^^BC^PH");
		assertTrue(seg("MSH").contains("|R50^Z04|"));
		assertEquals("PID|||||||19800501|F", seg("PID"));
		assertEquals(line("IN1", 8, GROUP, 12, "20200501"), seg("IN1"));
		// The residence date goes out at ZIA field 2, and immigration code L and prior residence
		// AB at fields 7 and 8.
		assertEquals("ZIA||20200115|SMITH^ANN^^^L|1 MAIN ST^^^^VICTORIA^BC^V8V1A1^^H|||L|AB", seg("ZIA"));
		// The visa issue date and document number travel as ZIK name^value pairs, with the
		// document jurisdiction in field 4.
		assertEquals("ZIK|PA|U|VISA_ISSUE^20200110~DCMNTNMBR^1234-567|CAN", seg("ZIK"));
		assertEquals("TXA||ROL", seg("TXA"));
		// No ZIH is sent, so seg returns null.
		assertNull(seg("ZIH"));
		assertEquals(PHN, out.getPHN());
	}

	@Test
	public void r51SendsTheVisaDatesAndTheOldAndNewCancelDates() throws Exception {
		R51In in = in(new R51In());
		in.setGroupNumber(GROUP);
		in.setIdNumber(PHN);
		in.setImmigrationCode("S");
		in.setCovCancelDateYear("2021");
		in.setCovCancelDateMonth("12");
		in.setCovCancelDateDay("31");
		in.setCovNewCancelDateYear("2022");
		in.setCovNewCancelDateMonth("1");
		in.setCovNewCancelDateDay("31");
		in.setVisaIssueDateYear("2020");
		in.setVisaIssueDateMonth("1");
		in.setVisaIssueDateDay("10");
		in.setVisaExpiryDateYear("2021");
		in.setVisaExpiryDateMonth("12");
		in.setVisaExpiryDateDay("31");
		run(new R51Service(), in);
		assertEquals(PID, seg("PID"));
		assertEquals(line("ZIA", 7, "S"), seg("ZIA"));
		assertEquals("ZIK|||VISA_ISSUE^20200110~VISA_XPIRY^20211231", seg("ZIK"));
		// The existing cancel date goes out as ZIN D and the new one as ZIN U, in that order.
		assertEquals(java.util.Arrays.asList("ZIN|D|20211231", "ZIN|U|20220131"), segs("ZIN"));
	}

	@Test
	public void r52AddsAVisaDependentAndReturnsItsPhnForZ09() throws Exception {
		R52In in = in(new R52In());
		in.setTriggerEvent("Z09");
		in.setGroupNumber(GROUP);
		in.setSubscriberPHN(PHN);
		in.setRelationship("SP");
		in.setSurname("SMITH");
		in.setFirstname("ANN");
		in.setBirthDateYYYY("1990");
		in.setBirthDateMM("1");
		in.setBirthDateDD("1");
		in.setGender("F");
		// Immigration code "s" goes out uppercased in ZIA field 7.
		in.setImmigrationCode("s");
		in.setVisaIssueDateYYYY("2020");
		in.setVisaIssueDateMM("1");
		in.setVisaIssueDateDD("10");
		in.setResidenceDateYYYY("2020");
		in.setResidenceDateMM("1");
		in.setResidenceDateDD("15");
		in.setCoverageEffectiveDateYYYY("2020");
		in.setCoverageEffectiveDateMM("5");
		in.setCoverageEffectiveDateDD("1");
		in.setCoverageCancellationDateYYYY("2021");
		in.setCoverageCancellationDateMM("12");
		in.setCoverageCancellationDateDD("31");
		in.setVisaExpiryDateYYYY("2021");
		in.setVisaExpiryDateMM("11");
		in.setVisaExpiryDateDD("30");
		in.setPriorResidenceCode("AB");
		// The new dependent's PHN is read from NK1 field 33 of the reply.
		R52Out out = run(new R52Service(), in, line("NK1", 33, PHN2 + "^^^BC^PH"));
		assertTrue(seg("MSH").contains("|R52^Z09|"));
		assertEquals(line("IN1", 8, GROUP, 12, "20200501", 13, "20211231"), seg("IN1"));
		// The relationship is SP, with sex, birth date and X at NK1 fields 15, 16 and 24.
		assertEquals(line("NK1", 3, "SP", 15, "F", 16, "19900101", 24, "X"), seg("NK1"));
		assertEquals("ZIA||20200115|SMITH^ANN^^^L||||S|AB", seg("ZIA"));
		assertEquals("ZIK|||VISA_ISSUE^20200110~VISA_XPIRY^20211130", seg("ZIK"));
		assertEquals("ZIH||||D", seg("ZIH"));
		assertEquals(PHN2, out.getPHN());
	}

	@Test
	public void r53ListsTheGroupsEmployees() throws Exception {
		R53In in = in(new R53In());
		in.setGroupNumber(GROUP);
		in.setEmployeeNumber("E1");
		// Each PID/IN1/ZIA triple in the reply is one employee; the second has only a PHN and a
		// last name.
		R53Out out = run(new R53Service(), in, line("PID", 2, PHN, 7, "19800501", 8, "M"),
				line("IN1", 8, GROUP, 10, "E1", 11, "^^D1"), "ZIA|||SMITH^BOB^C^D", "PID||" + PHN2, "IN1", "ZIA|||JONES");
		assertTrue(seg("MSH").contains("|R53^Z11|"));
		assertEquals(line("IN1", 8, GROUP, 10, "E1"), seg("IN1"));
		assertEquals(2, out.getEmployeeCount());
		R53Employee e = out.getEmployee(0);
		assertEquals(PHN, e.getPHN());
		assertEquals("19800501", e.getBirthDate());
		assertEquals("M", e.getGender());
		assertEquals(GROUP, e.getGroupNumber());
		assertEquals("E1", e.getEmployeeNumber());
		assertEquals("D1", e.getDepartment());
		assertEquals("SMITH", e.getLastName());
		assertEquals("D", e.getThirdName());
		assertEquals("JONES", out.getEmployee(1).getLastName());
	}

	@Test
	public void r54ChangesADependentsCancelDateAsZ24() throws Exception {
		R54In in = in(new R54In());
		in.setGroupNumber(GROUP);
		in.setSubscriberPHN(PHN);
		in.setDependentPHN(PHN2);
		in.setImmigrationCode("s");
		in.setExistingCancelDateYYYY("2021");
		in.setExistingCancelDateMM("12");
		in.setExistingCancelDateDD("31");
		in.setNewCancelDateYYYY("2022");
		in.setNewCancelDateMM("1");
		in.setNewcancelDateDD("31");
		in.setVisaIssueDateYYYY("2020");
		in.setVisaIssueDateMM("1");
		in.setVisaIssueDateDD("10");
		in.setVisaExpiryDateYYYY("2021");
		in.setVisaExpiryDateMM("12");
		in.setVisaExpiryDateDD("31");
		in.setStudentIndicator("Y");
		in.setStudiesEndDateYYYY(YEAR);
		in.setStudiesEndDateMM("6");
		run(new R54Service(), in);
		assertTrue(seg("MSH").contains("|R54^Z24|"));
		// As in R31, student Y becomes C and the studies end date is sent as year and month.
		assertEquals(line("NK1", 9, YEAR + "06", 24, "C", 33, PHN2 + "^^^BC^PH"), seg("NK1"));
		assertEquals(line("ZIA", 7, "S"), seg("ZIA"));
		assertEquals("ZIK|||VISA_ISSUE^20200110~VISA_XPIRY^20211231", seg("ZIK"));
		assertEquals(java.util.Arrays.asList("ZIN|D|20211231", "ZIN|U|20220131"), segs("ZIN"));
		assertEquals("ZIH||||D", seg("ZIH"));
	}

	@Test
	public void r55RequestsTheGroupReportSortedAndGroupedByDepartment() throws Exception {
		R55In in = in(new R55In());
		in.setGroupNumber(GROUP);
		in.setIncludeDependents("y");
		in.setDepartmentNumber("D1");
		in.setSortBy("NAME");
		in.setGroupByDept("Y");
		in.setReportType("PDF");
		in.setHnftpAccount("ACC1");
		run(new R55Service(), in);
		assertTrue(seg("MSH").contains("|R55^Z12|"));
		// Include-dependents "y" is sent as Y, after the group and before the department.
		assertEquals("QPD|RPBSPRL0^^HNET0471||" + GROUP + "|Y|D1", seg("QPD"));
		// With grouping by department, the sort key gains a second entry: NAME~DEPT.
		assertEquals(line("RCP", 6, "NAME~DEPT"), seg("RCP"));
		assertEquals("ZIO|HNFTP|ACC1|PDF", seg("ZIO"));
	}

	/**
	 * Sets the PHN and payee id that the R70In subclasses share; the payee "123" goes out
	 * zero-padded as 00123.
	 */
	static <T extends R70In> T r70(T in) {
		in.setPHN(PHN);
		in.setPayeeID("123");
		return in;
	}

	@Test
	public void r73ChangesTheRegistrationWithPayeeAdminCodeAndPractitioner() throws Exception {
		R73In in = r70(in(new R73In()));
		in.setRegDateYYYY("2020");
		in.setRegDateMM("3");
		in.setRegDateDD("1");
		in.setOldRegDate("20200101");
		in.setAdminCode("A1", true);
		// The practitioner number "1234" goes out padded as 01234 inside the ROL.
		in.setPractitionerNo("1234", true);
		R73Out out = run(new R73Service(), in);
		assertEquals(PID, seg("PID"));
		assertEquals("ZPY|ORG|^^00123^^^BC^XX^MOH", seg("ZPY"));
		// The registration date 2020/3/1 goes out as 20200301 at ZIL field 2, with the admin code
		// at field 4.
		assertEquals("ZIL|PHC|20200301||A1^^HNET9955", seg("ZIL"));
		assertEquals("ROL||LI|PP^^HL70286|01234^^^^^^^^CANBC^^^^PRN^MSP", seg("ROL"));
		assertEquals("AA", out.getACK());
	}

	@Test
	public void r74ReadsPayeeClientPractitionerAndThePendingRegistration() throws Exception {
		R74In in = r70(in(new R74In()));
		in.setTriggerEvent("Q01");
		// Configuration for trigger Q01. The reply EVN code P1 matches the configured pending
		// code, so the pending registration is set with its configured name.
		extra.setProperty("R74.Q01.TX2", "true");
		extra.setProperty("R74.Q01.ACCEPTED", "Q01");
		extra.setProperty("R74.RES_PENDING_REG_CODE", "P1");
		extra.setProperty("R74.RES_PENDING_REG_NAME", "Pending registration");
		R74Out out = run(new R74Service(), in, "ZPY|ORG|CLINIC^^00123", line("PID", 2, PHN, 7, "19800501", 8, "F"),
				"ZIA|||SMITH^ANN^B^C", "EVN|P1", "ROL||||01234^DOC^JOHN^Q", line("ZIL", 2, "20240301", 5, "S1^New", 7, "O1^Override"), "NTE|||See notes");
		assertEquals("ZPY|ORG|^^00123^^^BC^XX^MOH", seg("ZPY"));
		assertEquals("00123", out.getPayeeID());
		assertEquals("CLINIC", out.getPayeeName());
		assertEquals(PHN, out.getPHN());
		assertEquals("19800501", out.getBirthDate());
		assertEquals("F", out.getGender());
		assertEquals("SMITH", out.getFamilyName());
		assertEquals("C", out.getThirdName());
		assertEquals("01234", out.getPractitionerID());
		assertEquals("DOC", out.getPractitionerSurname());
		assertEquals("JOHN", out.getPractitionerFirstName());
		assertEquals("Q", out.getPractitionerSecondName());
		assertEquals("See notes", out.getComments());
		assertEquals("O1", out.getOverrideReasonCode());
		assertEquals("Override", out.getOverrideReasonText());
		assertEquals("P1", out.getPendingActionCode());
		assertTrue(out.isPendingReg());
		assertEquals("Pending registration", out.getPendingAction());
		// The ZIL gives the pending date at field 2, the pending reason code^text at field 5 and
		// the override code^text at field 7.
		assertEquals("20240301", out.getPendingActionDate());
		assertEquals("S1", out.getPendingReasonCode());
		assertEquals("New", out.getPendingReasonText());
		assertFalse(out.isEndTx());
		assertTrue(out.isValid());
	}

	@Test
	public void r75SendsTheOverrideEventWithReasonAndComments() throws Exception {
		R75In in = r70(in(new R75In()));
		in.setEventType("O1");
		in.setOverrideReasonCode("R1");
		in.setOverrideReasonText("Reason text");
		in.setComments("Seen 2024/01/01, (ok)");
		R75Out out = run(new R75Service(), in);
		assertEquals("ZPY|ORG|^^00123^^^BC^XX^MOH", seg("ZPY"));
		// The EVN carries the event type, a 14-digit timestamp and 04 at field 4.
		assertTrue(seg("EVN"), seg("EVN").matches("EVN\\|O1\\|\\d{14}\\|\\|04"));
		assertEquals(line("ZIL", 1, "PHC", 7, "R1^Reason text"), seg("ZIL"));
		// Comment text with commas, slashes and parentheses passes into NTE field 3 unchanged.
		assertEquals("NTE|||Seen 2024/01/01, (ok)", seg("NTE"));
		assertEquals("AA", out.getACK());
	}

	@Test
	public void r76RequestsThePayeeReportWithTheEmailContact() throws Exception {
		R76In in = in(new R76In());
		in.setHnftpAc("HN12345");
		in.setRptCode("RPT01");
		in.setPayeeID("123");
		in.setRptFmt("TEXT");
		in.setEmail(" a@b.ca ");
		run(new R76Service(), in);
		assertEquals("QPD|RPT01^^HNET0471||00123^^^BC^XX^MOH", seg("QPD"));
		assertEquals(line("RCP", 1, "D", 4, Helper.getCurrentDate()), seg("RCP"));
		assertEquals("CTD|CP^^HNET0131||||^NET^Internet^a@b.ca", seg("CTD"));
		assertEquals("ZIO|HNFTP|HN12345|TEXT", seg("ZIO"));
	}

	@Test
	public void e45AsksEligibilityWithoutZhdAndReadsTheAnswers() throws Exception {
		E45In in = in(new E45In());
		in.setPHN(PHN);
		in.setDOB_YYYY("1980");
		in.setDOB_MM("5");
		in.setDOB_DD("1");
		in.setPatientVisitChargeIndicator(true);
		in.setLastEyeExamIndicator(true);
		// The template "Charge $%nn" takes the reply's PVC value, so 25 gives "Charge $25".
		extra.setProperty("E45.PVC.#", "Charge $%nn");
		extra.setProperty("E45.ELIGIBILITY.Y", "Eligible");
		E45Out out = run(new E45Service(), in, line("QPD", 8, "20240101"), line("PID", 3, PHN, 5, "SMITH^ANN^B", 7, "19800501", 8, "F"),
				line("IN1", 13, "20241231", 25, "Y"), line("ADJ", 7, "ENDRSN", 8, "MOVED"), line("ADJ", 7, "PVC", 8, "25"),
				line("ADJ", 7, "EYE", 8, "20230101"), line("ADJ", 7, "CCARD", 8, "Card message"));
		// E45 sends HDR and SFT in place of a ZHD.
		assertNull(seg("ZHD"));
		assertEquals("HDR|00000010", seg("HDR"));
		assertEquals("SFT|^^0000077^^^CANBC^XX^MOH|1.0|HNWeb|1.0", seg("SFT"));
		String org = "^^00000010^^^CANBC^XX^MOH|";
		// The QPD carries the PHN, the birth date, today's date and the two requested indicators
		// joined by ~.
		assertEquals("QPD|E45^^HNET0471|1|" + org + org + "^^00000754^^^CANBC^XX^MOH|" + PHN + "^^^CANBC^JHN^MOH|19800501|"
				+ Helper.getCurrentDate() + "|PVC^^HNET9909~EYE^^HNET9909", seg("QPD"));
		assertEquals("RCP|I", seg("RCP"));
		assertEquals("SMITH ANN B", out.getName());
		assertEquals(PHN, out.getPHN());
		assertEquals("19800501", out.getDateOfBirth());
		assertEquals("F", out.getSex());
		// The date of service comes from QPD field 8 of the reply; the coverage end reason,
		// charge, eye exam and message come from the ADJ segments, keyed by field 7.
		assertEquals("20240101", out.getDateOfService());
		assertEquals("Eligible", out.getEligibility());
		assertEquals("20241231", out.getCoverageEndDate());
		assertEquals("MOVED", out.getCoverageEndReason());
		assertEquals("Charge $25", out.getPatientVisitChargeResponse());
		assertEquals("20230101", out.getLastEyeExamResponse());
		assertEquals("Card message", out.getMessage());
		assertTrue(out.isValid());
	}
}
