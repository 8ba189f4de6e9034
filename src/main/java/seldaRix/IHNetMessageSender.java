package seldaRix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Sends one encoded HL7 message to the IHNet gateway and returns its reply. Settings:
 * ihnet.url (the gateway endpoint, required) and ihnet.timeout (connect and read timeout in
 * milliseconds, default 30000). A new sender is made for every message.
 */
public class IHNetMessageSender {

	private final String url;
	private final int timeout;

	public IHNetMessageSender(Properties properties) {
		url = properties.getProperty("ihnet.url");
		timeout = Integer.parseInt(properties.getProperty("ihnet.timeout", "30000").trim());
	}

	/**
	 * Posts the message and returns the reply text. A missing endpoint, a refused connection, a
	 * timeout or an answer other than HTTP 200 becomes IHNetException.
	 */
	public String send(String message) throws IHNetException {
		if (url == null || url.trim().equals("")) throw new IHNetException("ihnet.url is not set");
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url.trim()).openConnection();
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/hl7-v2; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(message.getBytes(StandardCharsets.UTF_8));
			out.close();
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IHNetException("gateway answered " + con.getResponseCode() + " " + con.getResponseMessage());
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) reply.write(buf, 0, n);
			in.close();
			return reply.toString("UTF-8");
		} catch (IOException e) {
			throw new IHNetException(e.toString());
		} finally {
			if (con != null) con.disconnect();
		}
	}
}
