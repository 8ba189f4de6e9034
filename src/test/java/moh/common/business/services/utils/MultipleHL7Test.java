/*
 * Builds four service slots: an R01 with a full valid input, an R32 whose PHN is only three
 * digits, an empty slot and an R32 with a ten-digit PHN. It runs them through MultipleHL7 once
 * synchronously and once asynchronously. Both runs must give an exception array that lines up slot
 * for slot with the services, where only the three-digit-PHN R32 yields a ValidationException.
 */
package moh.common.business.services.utils;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

import com.orion.symphonia3.MessageFactory;

import moh.common.business.HL7Service;
import moh.common.business.ServiceException;
import moh.common.business.ValidationException;
import moh.common.business.services.HL7Fixture;
import moh.common.business.services.R01Service;
import moh.common.business.services.R32Service;
import moh.common.business.services.input.R01In;
import moh.common.business.services.input.R32In;
import moh.common.business.services.output.R01Out;
import moh.common.business.services.output.R32Out;
import stubs.ihnet.GatewayStandIn;

/** Several services at once through the shipped settings and the IHNet gateway stand-in. */
public class MultipleHL7Test {

	static HL7Service[] services() throws Exception {
		MessageFactory f = HL7Service.createMessageFactory("hl7/messages.def");
		Properties p = new Properties();
		p.load(MultipleHL7Test.class.getResourceAsStream("/hl7-services.properties"));
		// The gateway's port is whatever GatewayStandIn.start returns, so the shipped settings are
		// pointed at it before any service is built.
		p.setProperty("ihnet.url", "http://127.0.0.1:" + GatewayStandIn.start() + "/ihnet");
		R01In r01 = HL7Fixture.in(new R01In());
		r01.setFamilyName("SMITH");
		r01.setFirstGivenName("ANN");
		r01.setDateOfBirthYYYY("2020");
		r01.setDateOfBirthMM("01");
		r01.setDateOfBirthDD("01");
		r01.setPHN("9876543218");
		R32In good = HL7Fixture.in(new R32In());
		good.setPHN("9000000018");
		R32In bad = HL7Fixture.in(new R32In());
		bad.setPHN("123");
		// Slot 2 is null and gets no input, so check can verify that a missing service still has a
		// slot in the results, holding null.
		HL7Service[] s = { new R01Service(f, f, p), new R32Service(f, f, p), null, new R32Service(f, f, p) };
		s[0].setServiceInput(r01);
		s[1].setServiceInput(bad);
		s[3].setServiceInput(good);
		return s;
	}

	static void check(HL7Service[] s, ServiceException[] e) {
		assertEquals(4, e.length);
		assertNull(e[0]);
		assertTrue(e[1] instanceof ValidationException);
		assertNull(e[2]);
		assertNull(e[3]);
		R01Out out = (R01Out) s[0].getServiceOutput();
		assertEquals("AA", out.getACK());
		// The R01 reply swaps the header applications: the sending application HNWEB, set by
		// HL7Fixture.in, comes back as the receiving application.
		assertEquals("RAIHNET", out.getSendingApplication());
		assertEquals("HNWEB", out.getReceivingApplication());
		assertEquals("R01", out.getMessageType());
		assertTrue(out.getMSAText().length() > 0);
		assertEquals("AA", ((R32Out) s[3].getServiceOutput()).getACK());
	}

	@Test
	public void synchronousRunReturnsOneExceptionOrNullPerService() throws Exception {
		HL7Service[] s = services();
		check(s, new MultipleHL7(s, false, 10).process());
	}

	@Test
	public void asynchronousRunReportsOnceFinished() throws Exception {
		HL7Service[] s = services();
		MultipleHL7 m = new MultipleHL7(s, true, 0);
		// In asynchronous mode process still returns an array sized to the four slots, but the
		// results are read from getHL7Exceptions only after polling isFinished every 10 ms.
		assertEquals(4, m.process().length);
		while (!m.isFinished()) Thread.sleep(10);
		check(s, m.getHL7Exceptions());
	}
}
