/* Stand-in for the broker's LDAP directory server (UnboundID in-memory server on loopback). */
package stubs.ldap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.OperationType;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFReader;

/**
 * Stand-in for the broker's LDAP directory server: the in-memory directory server of the UnboundID
 * LDAP SDK on 127.0.0.1, seeded from ldap/directory.ldif with the schema of ldap/schema.ldif (both on
 * the classpath, from stubs/resources). Anonymous search is allowed; adds, deletes and modifies need a
 * bind. There are no access controls, so any bound user (the users themselves, the administrator)
 * may write.
 */
public class DirectoryStandIn {

	public static final String SEARCH_BASE = "o=broker";

	private static InMemoryDirectoryServer server = null;

	/**
	 * Starts the directory once on an ephemeral port of 127.0.0.1; later calls do nothing.
	 * @return the port it listens on
	 */
	public static synchronized int start() {
		return start(0);
	}

	private static synchronized int start(int port) {
		if (server == null) {
			try {
				InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(SEARCH_BASE);
				config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), port, null));
				try (LDIFReader schema = new LDIFReader(resource("schema.ldif"))) {
					config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), new Schema(schema.readEntry())));
				}
				config.setAuthenticationRequiredOperationTypes(OperationType.ADD, OperationType.DELETE, OperationType.MODIFY, OperationType.MODIFY_DN);
				InMemoryDirectoryServer s = new InMemoryDirectoryServer(config);
				// Passwords of the seeded users count as changed today (days since 1970, as Profile writes it).
				String ldif;
				try (InputStream in = resource("directory.ldif")) {
					ldif = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				ldif = ldif.replace("@TODAY@", String.valueOf(System.currentTimeMillis() / (24L * 3600 * 1000)));
				s.importFromLDIF(true, new LDIFReader(new ByteArrayInputStream(ldif.getBytes(StandardCharsets.UTF_8))));
				s.startListening();
				server = s;
			} catch (Exception e) {
				throw new IllegalStateException("LDAP directory stand-in did not start: " + e, e);
			}
		}
		return port();
	}

	/**
	 * @return the port of the started directory, or -1 when it is not started
	 */
	public static int port() {
		InMemoryDirectoryServer s = server;
		return (s == null) ? -1 : s.getListenPort();
	}

	private static InputStream resource(String name) {
		InputStream in = DirectoryStandIn.class.getClassLoader().getResourceAsStream("ldap/" + name);
		if (in == null)
			throw new IllegalStateException("ldap/" + name + " is not on the classpath");
		return in;
	}

	/**
	 * Starts the directory for a manual run and keeps it running until the process ends.
	 * @param args the port to listen on (default 10389)
	 */
	public static void main(String[] args) {
		int port = start((args.length > 0) ? Integer.parseInt(args[0]) : 10389);
		System.out.println("LDAP directory stand-in on 127.0.0.1:" + port + ", search base " + SEARCH_BASE);
	}
}
