// Stand-in for the Ministry's IHNet HL7 back end, which cannot be had.
package stubs.ihnet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Ministry's IHNet HL7 back end (which cannot be had): an HTTP server on loopback
 * that answers every POSTed ER7 message with an acceptance: MSH with sending and receiving
 * application/facility swapped and the request's type, trigger, control id, processing id and
 * version; MSA with code AA, the control id and an 8-character id followed by a text.
 * Run: java -cp target/classes stubs.ihnet.GatewayStandIn 8471
 */
public class GatewayStandIn {

	private static int port;

	/** Starts the stand-in once on an ephemeral loopback port and returns that port. */
	public static synchronized int start() throws IOException {
		if (port == 0) port = listen(0).getAddress().getPort();
		return port;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = listen(Integer.parseInt(args[0]));
		System.out.println("IHNet gateway stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	private static HttpServer listen(int p) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0);
		server.createContext("/", GatewayStandIn::answer);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ihnet-gateway-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	private static void answer(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
		String request = body.toString("UTF-8");
		String reply = request.startsWith("MSH") && request.length() > 8 ? reply(request) : null;
		byte[] out = (reply == null ? "not an HL7 v2 message" : reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/hl7-v2; charset=UTF-8");
		ex.sendResponseHeaders(reply == null ? 400 : 200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static String reply(String request) {
		char fs = request.charAt(3);
		String[] m = Arrays.copyOf(request.split("[\r\n]")[0].split(java.util.regex.Pattern.quote(String.valueOf(fs)), -1), 12);
		for (int i = 0; i < m.length; i++) if (m[i] == null) m[i] = "";
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return String.join(String.valueOf(fs), "MSH", m[1], m[4], m[5], m[2], m[3], now, m[7], m[8], m[9], m[10], m[11]) + "\r"
				+ String.join(String.valueOf(fs), "MSA", "AA", m[9], "HNET0000Accepted by the IHNet gateway stand-in") + "\r";
	}
}
