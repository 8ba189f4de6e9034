/*
 * Checks the behaviour every HL7 service shares, mostly through R32Service. It covers header
 * validation, the MSH and ZHD built from input and configuration, how the reply's acknowledgement
 * code becomes a failure or an output, transport and parse failures, validate-only calls and
 * missing collaborators. The tests read and change state statically imported from HL7Fixture
 * (request, extra, msaText, port, factory). A test that changes msaText restores it in a finally
 * block, so later tests see the default reply.
 */
package moh.common.business.services;

import static moh.common.business.services.HL7Fixture.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import moh.common.business.HL7Service;
import moh.common.business.ServiceException;
import moh.common.business.ServiceFailedException;
import moh.common.business.services.input.R08In;
import moh.common.business.services.input.R32In;
import moh.common.business.services.output.R32Out;

/** What HL7Service does for every service: header checks, the reply's acknowledgement, transport and setup failures. */
public class HL7ServiceTest {

	/**
	 * Baseline valid R32 input: the in() helper fills the common header fields and only the PHN is
	 * added, so each test starts from a request that passes validation.
	 */
	static R32In r32() {
		R32In in = in(new R32In());
		in.setPHN(PHN);
		return in;
	}

	@Test
	public void everyMissingHeaderFieldIsReportedBeforeTheServiceChecks() throws Exception {
		// Built without in(), so every header field is empty; the trigger event is also nulled and
		// the receiving application is configured as a blank string. Each empty field must be
		// reported, in this order, with the trigger event last.
		R32In in = new R32In();
		in.setTriggerEvent(null);
		extra.setProperty("R32.RECEIVING.APPLICATION", " ");
		assertEquals(Arrays.asList("Sending Application cannot be Empty/Null (programmer error)",
				"Sending Facility ID cannot be Empty/Null (programmer error)",
				"receiving Facility ID cannot be Empty/Null (programmer error)",
				"Receiving Application cannot be Empty/Null (programmer error)",
				"Security information cannot be Empty/Null (programmer error)",
				"Processing ID cannot be Empty/Null (programmer error)",
				"Version ID cannot be Empty/Null (programmer error)",
				"Business Organization cannot be Empty/Null (programmer error)",
				"Business User Group cannot be Empty/Null (programmer error)",
				"Trigger Event cannot be Null (programmer error)"), invalid(new R32Service(), in));
		// A null request shows that failed validation stops the call before anything is sent.
		assertNull(request);
	}

	@Test
	public void theRequestHeaderCarriesTheInputAndTheConfiguredReceiver() throws Exception {
		R32In in = r32();
		run(new R32Service(), in);
		// The -1 limit keeps trailing empty fields, so field indexes stay aligned with MSH
		// positions; index 1 holds the encoding characters.
		String[] msh = seg("MSH").split("\\|", -1);
		assertEquals(Arrays.asList("MSH", "^~\\&", "HNWEB", "BC01000030", "RAIHNET", "BC00001013"), Arrays.asList(msh).subList(0, 6));
		// Index 6 is the 14-digit message timestamp. The same value is reused as the control id at
		// index 9 and as the first ZHD field.
		assertTrue(msh[6].matches("\\d{14}"));
		assertEquals(Arrays.asList("8:TESTUSER", "R32", msh[6], "D", "2.4"), Arrays.asList(msh).subList(7, 12));
		assertEquals("ZHD|" + msh[6] + "|00000010|^^00000010|2.4", seg("ZHD"));
	}

	@Test
	public void anARReplyFailsWithEachErrRecordedAndTheOutputSet() throws Exception {
		R32Service s = new R32Service();
		// An AR reply with two ERR segments. Each ERR's "code&text" component becomes one "code
		// text" message, and the output is still set with the AR code.
		ServiceException e = failure(s, r32(), "AR", "ERR|PID^1^2^E001&Bad PHN", "ERR|^^^E002&Second");
		assertTrue(e instanceof ServiceFailedException);
		assertEquals(Arrays.asList("E001 Bad PHN", "E002 Second"), messages(s));
		R32Out out = (R32Out) s.getServiceOutput();
		assertEquals("AR", out.getACK());
		assertEquals("HNET0000", out.getMSAErrorID());
	}

	@Test
	public void anAEReplyWithoutErrRecordsTheMsaTextAndReturns() throws Exception {
		R32Service s = new R32Service();
		// AE without ERR records the MSA text as the only message ("HNET0000Reply text" gives
		// "HNET0000 Reply text") and returns an output with no owners.
		R32Out out = runAck(s, r32(), "AE");
		assertEquals("AE", out.getACK());
		assertEquals(0, out.getOwnerSize());
		assertEquals(Arrays.asList("HNET0000 Reply text"), messages(s));

		// a plain accept without MSA text
		msaText = "";
		// The finally block restores the default MSA text even if this run throws, so other tests
		// are not affected.
		try {
			out = runAck(new R32Service(), r32(), "AA");
		} finally {
			msaText = "HNET0000Reply text";
		}
		assertEquals("AA", out.getACK());
		// With empty MSA text, the error id is the empty string rather than null.
		assertEquals("", out.getMSAErrorID());
	}

	@Test
	public void transportFailuresAndUnreadableRepliesFailTheCall() throws Exception {
		// Each row holds a URL, a timeout in ms and the single expected message. The cases are an
		// error path, a slow path with a 300 ms timeout, a different port and an unreadable reply;
		// only the last one is reported as a parse error.
		String[][] cases = { { "http://127.0.0.1:" + port + "/fail", "30000", "No matching response for this transaction" },
				{ "http://127.0.0.1:" + port + "/slow", "300", "No matching response for this transaction" },
				{ "http://127.0.0.1:1/", "30000", "No matching response for this transaction" },
				{ "http://127.0.0.1:" + port + "/garbage", "30000", "Response parse error for this transaction" } };
		for (String[] c : cases) {
			R32Service s = new R32Service();
			extra.setProperty("ihnet.url", c[0]);
			extra.setProperty("ihnet.timeout", c[1]);
			try {
				run(s, r32());
				fail(c[0]);
			} catch (ServiceFailedException e) {
				// c[0] names the failing row. Unlike an AR reply, a transport or parse failure
				// leaves no output.
				assertEquals(c[0], Arrays.asList(c[2]), messages(s));
				assertNull(s.getServiceOutput());
			}
		}
	}

	@Test
	public void validateOnlySendsNothing() throws Exception {
		R32In in = r32();
		in.setValidateOnly(true);
		R32Service s = new R32Service();
		// In validate-only mode run() returns null and no request is captured.
		assertNull(run(s, in));
		assertNull(request);
	}

	@Test
	public void aServiceWithoutFactoriesPropertiesOrInputFails() throws Exception {
		start();
		// The first three lack a message factory, the second factory or the properties; the fourth
		// has all three but never gets an input. Each one must fail with a message ending in
		// "(Programmer error)".
		HL7Service[] broken = { new R32Service(null, factory, props()), new R32Service(factory, null, props()),
				new R32Service(factory, factory, null), new R32Service(factory, factory, props()) };
		broken[0].setServiceInput(r32());
		broken[1].setServiceInput(r32());
		broken[2].setServiceInput(r32());
		for (HL7Service s : broken) {
			try {
				s.process();
				fail();
			} catch (ServiceFailedException e) {
				assertTrue(e.getMessage().endsWith("(Programmer error)"));
			}
		}
	}

	@Test
	public void aMessageWrittenOutsideItsDefinitionIsNotSent() throws Exception {
		File def = File.createTempFile("r08", ".def");
		def.deleteOnExit();
		// A minimal definition in which PID has only SetID and ExternalPatientID, so the date of
		// death that R08Service writes has no place in the message.
		Files.write(def.toPath(), Arrays.asList("T HD NamespaceID", "T TS Timestamp:DT", "T MSG MessageType TriggerEvent",
				"T CX IDNumber - - AssigningAuthority:HD IdentifierTypeCode",
				"S MSH - - SendingApplication SendingFacility ReceivingApplication ReceivingFacility DateTimeOfMessage:TS Security MessageType:MSG MessageControlID ProcessingID VersionID",
				"S ZHD BusinessEventDateTime:TS BusinessUserGroup BusinessOrganization:CX SoftwareVersionNumber", "S PID SetID ExternalPatientID:CX",
				"M R08 > MSH ZHD PID"), StandardCharsets.UTF_8);
		R08In in = in(new R08In());
		in.setPHN(PHN);
		in.setDateOfDeathYYYY("2020");
		in.setDateOfDeathMM("01");
		in.setDateOfDeathDD("01");
		R08Service s = new R08Service(HL7Service.createMessageFactory(def.getPath()), factory, props());
		s.setServiceInput(in);
		// Cleared here so the final assertNull proves that this call sent nothing.
		request = null;
		try {
			s.process();
			fail();
		} catch (ServiceFailedException e) {
			// The message gives the full path of the element the definition lacks.
			assertEquals(Arrays.asList("1 Element not in message definition:R08/PID/PatientDeathDateAndTime"), messages(s));
		}
		assertNull(request);
	}

	@Test(expected = java.io.IOException.class)
	public void aMissingDefinitionFileIsAnIOException() throws Exception {
		// A definition path that does not exist fails with IOException when the factory is
		// created.
		HL7Service.createMessageFactory("no/such/messages.def");
	}
}
