package moh.common.business.services;

import static moh.common.business.services.HL7Fixture.*;
import static org.junit.Assert.*;

import org.junit.Test;

import moh.common.business.services.input.*;
import moh.common.business.services.output.*;
import moh.common.business.services.utils.Helper;

/** One test per HL7 service through process(): what the request carries and what the reply gives. */
public class HL7ServicesTest {

	@Test
	public void r01SendsNameBirthAndPhnAndReturnsTheNewPhn() throws Exception {
		R01In in = in(new R01In());
		in.setFamilyName("SMITH");
		in.setFirstGivenName("baby girl");
		in.setDateOfBirthYYYY("2020");
		in.setDateOfBirthMM("3");
		in.setDateOfBirthDD(" 7");
		in.setPHN(PHN2);
		R01Out out = run(new R01Service(), in, "PID||" + PHN + "^^^BC^PH^MOH");
		assertEquals("PID|||||||20200307|F", seg("PID"));
		assertEquals("ZIA|||SMITH^baby girl^^^K", seg("ZIA"));
		assertEquals(line("NK1", 3, "MT", 33, PHN2 + "^^^BC^PH"), seg("NK1"));
		assertEquals(PHN, out.getPHN());
		assertEquals("BC", out.getIssuingAgency());
		assertEquals("PH", out.getIdentifierType());
		assertEquals("MOH", out.getIssuingJurisdiction());
		assertEquals("AA", out.getACK());
		assertEquals("HNET0000", out.getMSAErrorID());
		assertEquals("Reply text", out.getMSAText());
		assertEquals("RAIHNET", out.getSendingApplication());
		assertEquals("R01", out.getMessageType());
	}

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
		extra.setProperty("R02.ADDR.TYPEH", "Home");
		R02Out out = run(new R02Service(), r02(), "PID||" + PHN + "^^^BC^PH^MOH",
				"ZIA||||1 MAIN STREET^^^^VICTORIA^BC^V8V1A1^CAN^H^Y^N");
		assertEquals("PID|||||||19800501|F", seg("PID"));
		assertEquals("ZIA|||SMITH^ANN^^^L|1 MAIN ST^^^^VICTORIA^BC^V8V 1A1^CAN^H|^PRN^PH^^^250^5551234|N", seg("ZIA"));
		assertEquals("ZTL|N", seg("ZTL"));
		assertEquals("1 MAIN STREET", out.getAddressInfo().getAddressLine1());
		assertEquals("Home", out.getAddressInfo().getAddressType());
		assertEquals("V8V1A1", out.getAddressInfo().getPostalCode());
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
		String[] reply = { line("PID", 2, PHN + "^^^BC^PH", 7, "19800501", 8, "F", 29, "20200101"),
				"ZIA|||SMITH^ANN^B^C|2 ELM^^^^VICTORIA^BC^V8V1A1^CAN^M^Y|^PRN^PH^^^250^5551234" };
		R03Out out = run(new R03Service(), in, reply);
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
		in.setAddressValidationOverrideIndicator("n");
		in.setAreaCityCode("604");
		in.setPhoneNumber("5551234");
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
		in.setDateOfBirth("19500101");
		run(new R08Service(), in);
		assertEquals(line("PID", 2, PHN + "^^^BC^PH", 29, "20200229"), seg("PID"));
	}

	@Test
	public void r09SearchesByDemographicsAndListsEveryMatch() throws Exception {
		R09In in = in(new R09In());
		in.setFamilyName("SMITH");
		in.setFirstGivenName("ANN");
		in.setSex("u");
		in.setDateOfBirthYYYY("1980");
		in.setWhatSubjectFilter("Narrow");
		extra.setProperty("R09.SEX.F", "Female");
		R09Out out = run(new R09Service(), in,
				"PID||" + PHN + "^^^BC^PH|||||19800501|F", "ZIA|1||SMITH^ANN^^^L||||||1 MAIN ST VICTORIA",
				"PID||" + PHN2 + "^^^BC^PH|||||19800601|M", "ZIA|2||SMYTHE^ANNE");
		assertEquals("PID||^^^BC^PH|||||1980| ", seg("PID"));
		assertEquals("ZIA|||SMITH^ANN", seg("ZIA"));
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
		R15Out out = run(new R15Service(), in, line("IN1", 13, "20201231", 25, "N"), "ZIH|20201231|SEE MSP|D",
				line("IN1", 13, "20211231"), "ZIH|||X");
		assertEquals(line("IN1", 12, Helper.getCurrentDate()), seg("IN1"));
		assertEquals("PID||" + PHN + "^^^BC^PH", seg("PID"));
		assertEquals("N", out.getEligibilityFlag());
		assertEquals(2, out.getR15DataSize());
		assertEquals("20201231", out.getData(0).getCoverageEndDate());
		assertEquals("20201231", out.getData(0).getExclusionDate());
		assertEquals("SEE MSP", out.getData(0).getClientInstruction());
		assertEquals("Deceased", out.getData(0).getEndReason());
		assertEquals("X", out.getData(1).getEndReason());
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
		in.addDocArg(new R20DocArg("REGNO", "Registration number", "NUMB", "10", "*", "", " 12345 "));
		in.addDocArg(new R20DocArg("NOTE", "Note", "TEXT", "20", "", "", ""));
		in.addDocArg(new R20DocArg("ISSUED", "Issue date", "DATE", "8", "", "", "20200101"));
		run(new R20Service(), in);
		assertEquals("TXA||BIRTH||||||||||^BC", seg("TXA"));
		assertEquals("ZIK|PA|Y|REGNO^12345~ISSUED^20200101", seg("ZIK"));
		assertEquals("PID||" + PHN + "^^^BC^PH", seg("PID"));
	}
}
