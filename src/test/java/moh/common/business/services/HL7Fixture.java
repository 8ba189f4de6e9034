package moh.common.business.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import com.orion.symphonia3.MessageFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import moh.common.business.HL7Service;
import moh.common.business.HL7ServiceInput;
import moh.common.business.HL7ServiceOutput;
import moh.common.business.Service;
import moh.common.business.ServiceException;
import moh.common.business.ValidationException;
import moh.message.MessageHandler;

/**
 * Shared test setup: factories from the shipped definition, the shipped settings pointed at a
 * loopback responder that records each request and answers with an acknowledgement plus the body
 * segments a test sets (on /fail with HTTP 500, on /garbage with text that is no HL7, on /slow
 * after 3 s).
 */
public class HL7Fixture {

	static final String PHN = "9876543218", PHN2 = "9000000018", GROUP = "6337109";
	static MessageFactory factory;
	static int port;
	static volatile String request;
	static volatile String ack = "AA";
	static volatile String body = "";
	static volatile String msaText = "HNET0000Reply text";
	static Properties extra = new Properties();

	static synchronized void start() throws IOException {
		if (factory != null) return;
		factory = HL7Service.createMessageFactory("hl7/messages.def");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", HL7Fixture::answer);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		port = server.getAddress().getPort();
	}

	private static void answer(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) >= 0;) b.write(c);
		request = b.toString("UTF-8");
		String path = ex.getRequestURI().getPath();
		if (path.equals("/slow")) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				// answer at once
			}
		}
		String[] m = Arrays.copyOf(request.split("\r")[0].split("\\|", -1), 12);
		String reply = String.join("|", "MSH", m[1], m[4], m[5], m[2], m[3], "20240101120000", m[7], m[8], m[9], m[10], m[11])
				+ "\rMSA|" + ack + "|" + m[9] + "|" + msaText + "\r" + body;
		byte[] out = (path.equals("/garbage") ? "not HL7" : reply).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(path.equals("/fail") ? 500 : 200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** The shipped settings with the sender pointed at the responder. */
	static Properties props() throws IOException {
		start();
		Properties p = new Properties();
		p.load(HL7Fixture.class.getResourceAsStream("/hl7-services.properties"));
		p.setProperty("ihnet.url", "http://127.0.0.1:" + port + "/");
		return p;
	}

	/** Fills the header fields every HL7 input needs. */
	public static <T extends HL7ServiceInput> T in(T in) {
		in.setSendingApplication("HNWEB");
		in.setSendingFacilityID("BC01000030");
		in.setReceivingFacilityID("BC00001013");
		in.setSecurity("8:TESTUSER");
		in.setProcessingID("D");
		in.setVersion("2.4");
		in.setBusinessOrganization("00000010");
		in.setBusinessUserGroup("00000010");
		return in;
	}

	/** Runs the service with the next reply carrying the given ack and body segments. */
	static <T extends HL7ServiceOutput> T runAck(HL7Service s, HL7ServiceInput in, String ackCode, String... segments) throws Exception {
		Properties p = props();
		p.putAll(extra);
		extra.clear();
		s.setProperties(p);
		s.setSendingMsgFactory(factory);
		s.setReceivingMsgFactory(factory);
		ack = ackCode;
		body = segments.length == 0 ? "" : String.join("\r", segments) + "\r";
		request = null;
		s.setServiceInput(in);
		s.process();
		@SuppressWarnings("unchecked")
		T out = (T) s.getServiceOutput();
		return out;
	}

	static <T extends HL7ServiceOutput> T run(HL7Service s, HL7ServiceInput in, String... segments) throws Exception {
		return runAck(s, in, "AA", segments);
	}

	/** A segment line with the given values at the given field positions, e.g. line("IN1", 25, "Y"). */
	static String line(String id, Object... posValue) {
		List<String> f = new ArrayList<String>();
		for (int i = 0; i < posValue.length; i += 2) {
			while (f.size() < (Integer) posValue[i]) f.add("");
			f.set((Integer) posValue[i] - 1, (String) posValue[i + 1]);
		}
		return id + "|" + String.join("|", f);
	}

	/** The request's segments with the given id, without the MSH and ZHD stamps. */
	static List<String> segs(String id) {
		List<String> l = new ArrayList<String>();
		for (String s : request.split("\r")) if (s.startsWith(id + "|") || s.equals(id)) l.add(s);
		return l;
	}

	static String seg(String id) {
		List<String> l = segs(id);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The messages a service collected, as text ("id text" where they carry an id). */
	static List<String> messages(Service s) {
		MessageHandler mh = s.getMsgCollection();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < mh.getSize(); i++) l.add((mh.get(i).getErrID() == null ? "" : mh.get(i).getErrID() + " ") + mh.get(i).getString());
		return l;
	}

	/** Runs the service expecting a ValidationException and returns the messages. */
	static List<String> invalid(HL7Service s, HL7ServiceInput in) throws Exception {
		try {
			run(s, in);
			fail("no ValidationException");
		} catch (ValidationException e) {
			// expected
		}
		return messages(s);
	}

	static void assertMessages(HL7Service s, HL7ServiceInput in, String... expected) throws Exception {
		assertEquals(Arrays.asList(expected), invalid(s, in));
	}

	static ServiceException failure(HL7Service s, HL7ServiceInput in, String ackCode, String... segments) throws Exception {
		try {
			runAck(s, in, ackCode, segments);
		} catch (ServiceException e) {
			return e;
		}
		throw new AssertionError("no ServiceException");
	}
}
