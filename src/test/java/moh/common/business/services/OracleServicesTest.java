package moh.common.business.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import moh.common.business.OracleService;
import moh.common.business.ServiceFailedException;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R16In;
import moh.common.business.services.input.R22In;
import moh.common.business.services.output.AttributeBean;
import moh.common.business.services.output.BenefitBean;
import moh.common.business.services.output.R16Out;
import moh.common.business.services.output.R22Out;
import moh.message.MessageHandler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.oracle.OracleStandIn;

public class OracleServicesTest
{
	/**
	 * Shared by every test and by every input the helpers build; it is null until open runs.
	 */
	private static Connection con;

	@BeforeClass
	public static void open() throws Exception
	{
		con = OracleStandIn.dataSource().getConnection();
	}

	@AfterClass
	public static void close() throws Exception
	{
		con.close();
	}

	private static R16In r16(String phn, String yyyy, String mm, String dd, String agreementClass)
	{
		R16In in = new R16In();
		in.setOracleConnection(con);
		in.setPhn(phn);
		in.setEligibilityYYYY(yyyy);
		in.setEligibilityMM(mm);
		in.setEligibilityDD(dd);
		in.setAgreementClass(agreementClass);
		return in;
	}

	private static R22In r22(String phn, String docId, String docType)
	{
		R22In in = new R22In();
		in.setOracleConnection(con);
		in.setPhn(phn);
		in.setDocId(docId);
		in.setDocType(docType);
		// Every R22 input validates against 2020-03-01 unless a test changes a part afterwards.
		in.setValidationYYYY("2020");
		in.setValidationMM("3");
		in.setValidationDD("1");
		return in;
	}

	private static List<String> messages(OracleService s)
	{
		List<String> list = new ArrayList<>();
		MessageHandler mh = s.getMsgCollection();
		for (int i = 0; i < mh.getSize(); i++)
			list.add(mh.get(i).getErrID() == null ? mh.get(i).getString() : mh.get(i).getErrID() + ":" + mh.get(i).getString());
		return list;
	}

	/** Runs the service and returns its messages; fails unless it throws the given exception. */
	private static List<String> failing(OracleService s, Class<? extends Exception> expected) throws Exception
	{
		try
		{
			s.process();
			// fail throws AssertionError, which the catch below does not take, so a process call
			// that returns normally ends the test.
			fail("no " + expected.getSimpleName());
		} catch (ValidationException | ServiceFailedException e)
		{
			// The exact class is compared, so a subclass of the expected exception fails.
			assertEquals(expected, e.getClass());
		}
		return messages(s);
	}

	@Test
	public void r16ListsBenefitsInEffectOnTheDate() throws Exception
	{
		R16Service s = new R16Service(new Properties());
		// Spaces around the PHN and a lowercase agreement class are accepted.
		s.setServiceInput(r16(" 9876543218 ", "2020", "6", "15", "bn"));
		s.process();
		Vector<?> list = ((R16Out) s.getServiceOutput()).getBenefitList();
		assertEquals(2, list.size());
		BenefitBean b = (BenefitBean) list.get(0);
		assertEquals("2010-01-01", b.getEffDate().toString());
		assertEquals(null, b.getEndDate());
		assertEquals("MSP", b.getAgreementType());
		assertEquals("T2", b.getTermCode());
		assertEquals("Basic coverage", b.getInstructionText());
		assertEquals("PHARM", ((BenefitBean) list.get(1)).getAgreementType());

		// The same service runs again with a new input. On 2005-01-01 the first benefit is an
		// earlier term that ended 2009-12-31.
		s.setServiceInput(r16("9876543218", "2005", "01", "01", "BN"));
		s.process();
		b = (BenefitBean) ((R16Out) s.getServiceOutput()).getBenefitList().get(0);
		assertEquals("T1 2009-12-31", b.getTermCode() + " " + b.getEndDate());
	}

	@Test
	public void r16ReportsUnknownPhnAndInvalidInput() throws Exception
	{
		R16Service s = new R16Service(new Properties());
		s.setServiceInput(r16("9222222223", "2020", "01", "01", "BE"));
		// An unknown PHN passes validation and then fails in the lookup with error ID 1.
		assertEquals("[1:PHN 9222222223 not found]", failing(s, ServiceFailedException.class).toString());

		// 9876543219 differs from the valid PHN only in its last digit. Messages come in field
		// order: PHN, date, then agreement class.
		s.setServiceInput(r16("9876543219", "", "", "", "XX"));
		assertEquals("[R16.ERROR.INVALID.PHN, R16.ERROR.BLANK.ELIGIBILITY.DATE, R16.ERROR.INVALID.AGREEMENT.CLASS]",
				failing(s, ValidationException.class).toString());
		// Month 13 is named as the wrong part, while the blank day and the blank class are each
		// reported.
		s.setServiceInput(r16("", "2020", "13", "", ""));
		assertEquals("[R16.ERROR.BLANK.PHN, R16.ERROR.INVALID.ELIGIBILITY.MONTH, R16.ERROR.BLANK.ELIGIBILITY.DAY,"
				+ " R16.ERROR.BLANK.AGREEMENT.CLASS]", failing(s, ValidationException.class).toString());
		R16In noConnection = r16("9876543218", "2020", "01", "01", "BN");
		// A null connection is refused with a plain message rather than a key.
		noConnection.setOracleConnection(null);
		s.setServiceInput(noConnection);
		assertEquals("[Oracle Connection cannot be null (programmer error)]",
				failing(s, ValidationException.class).toString());
	}

	@Test
	public void r22GivesDocumentDetailAndBothAttributeLists() throws Exception
	{
		R22Service s = new R22Service(new Properties());
		s.setServiceInput(r22("9876543218", "1001", "reg"));
		s.process();
		R22Out out = (R22Out) s.getServiceOutput();
		// The expected text joins the output fields with single spaces, so a change in any one
		// field changes the whole comparison.
		assertEquals("1001 PAPER VALID 2020-02-03 VERIFIED 2020-02-10 2020-01-15 ACTIVE 2020-02-11 3 2 Y 501 7001",
				out.getDocId() + " " + out.getMedium() + " " + out.getIntValidationStatus() + " "
						+ out.getIntValidationDate() + " " + out.getExtVerificationStatus() + " "
						+ out.getExtVerificationDate() + " " + out.getSubmittedDate() + " " + out.getStatus() + " "
						+ out.getValidatedDate() + " " + out.getTeeGenNum() + " " + out.getEsnGenNum() + " "
						+ out.getOriginalFlag() + " " + out.getPtyId() + " " + out.getEsnId());
		List<String> attrs = new ArrayList<>();
		for (Object o : out.getAttrList())
		{
			AttributeBean a = (AttributeBean) o;
			attrs.add(a.getName() + "=" + a.getValue() + "/" + a.getGenNum() + "/" + a.getTeaId());
		}
		assertEquals("[SURNAME=MORGAN/3/11, GIVEN_NAME=ALEX/3/12, SIGNED_BY=A MORGAN/2/13]", attrs.toString());
	}

	@Test
	public void r22ReportsUnknownDocumentAndInvalidInput() throws Exception
	{
		R22Service s = new R22Service(new Properties());
		s.setServiceInput(r22("9876543218", "1002", "REG"));
		// A missing document uses error ID 2. With an unknown PHN, the same document 1001 reports
		// ID 1 instead.
		assertEquals("[2:Document 1002 of type REG not found]", failing(s, ServiceFailedException.class).toString());
		s.setServiceInput(r22("9222222223", "1001", "REG"));
		assertEquals("[1:PHN 9222222223 not found]", failing(s, ServiceFailedException.class).toString());

		// A blank PHN, a nonnumeric ID, a type holding a quote and day 32 are each reported once,
		// in that order.
		R22In bad = r22("", "1x", "A\"B");
		bad.setValidationDD("32");
		s.setServiceInput(bad);
		assertEquals("[R22.ERROR.BLANK.PHN, R22.ERROR.INVALID.DOCUMENT.ID, R22.ERROR.INVALID.DOCUMENT.TYPE,"
				+ " R22.ERROR.INVALID.VALIDATION.DAY]", failing(s, ValidationException.class).toString());
		// "TOOLONG" is refused as a type alongside the blank document ID.
		s.setServiceInput(r22("9876543218", "", "TOOLONG"));
		assertEquals("[R22.ERROR.BLANK.DOCUMENT.ID, R22.ERROR.INVALID.DOCUMENT.TYPE]",
				failing(s, ValidationException.class).toString());
	}
}
