package com.ibm.network.sftp;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;

/** Sftp against Apache MINA SSHD on 127.0.0.1:22, the port Sftp connects to (needs root). */
public class SftpTest {

	/**
	 * The only credentials the password authenticator accepts; key logins are checked against
	 * authorized_keys instead.
	 */
	private static final String HOST = "127.0.0.1", USER = "demo", PASSWORD = "secret";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static SshServer sshd;
	private static Path root, local;
	private static String plainKey, encryptedKey, encryptedPub, hostKeyLine;
	private final Sftp sftp = new Sftp();

	/** Starts an SFTP server on port 22 serving dir to USER/PASSWORD and to the keys in authorizedKeys. */
	static SshServer startServer(Path dir, Path hostKey, Path authorizedKeys) throws Exception {
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost(HOST);
		server.setPort(22);
		// The host key is generated into this file on first use and loaded from it afterwards.
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(hostKey));
		server.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
		server.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(authorizedKeys));
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// Client paths resolve inside dir, so "/" on the client is the server's temporary root.
		server.setFileSystemFactory(new VirtualFileSystemFactory(dir));
		server.start();
		return server;
	}

	@BeforeClass
	public static void startServer() throws Exception {
		root = tmp.newFolder("root").toPath();
		local = tmp.newFolder("local").toPath();
		JSch jsch = new JSch();
		com.jcraft.jsch.KeyPair plain = com.jcraft.jsch.KeyPair.genKeyPair(jsch, com.jcraft.jsch.KeyPair.RSA, 2048);
		com.jcraft.jsch.KeyPair encrypted = com.jcraft.jsch.KeyPair.genKeyPair(jsch, com.jcraft.jsch.KeyPair.RSA, 2048);
		plainKey = tmp.getRoot() + "/id_rsa";
		encryptedKey = tmp.getRoot() + "/id_rsa_enc";
		encryptedPub = encryptedKey + ".pub";
		plain.writePrivateKey(plainKey);
		plain.writePublicKey(plainKey + ".pub", "plain");
		encrypted.writePrivateKey(encryptedKey, "pass phrase".getBytes());
		encrypted.writePublicKey(encryptedPub, "encrypted");
		Path authorized = tmp.getRoot().toPath().resolve("authorized_keys");
		// Both public keys, one per line, so either private key can log in as USER.
		Files.write(authorized, (Files.readString(Path.of(plainKey + ".pub")) + "\n" + Files.readString(Path.of(encryptedPub)) + "\n").getBytes());
		try {
			sshd = startServer(root, tmp.getRoot().toPath().resolve("hostkey.ser"), authorized);
		} catch (BindException e) {
			Assume.assumeNoException("port 22 is taken or needs root", e);
		}
		// Renders the loaded host key as "host type base64" for the known_hosts check in
		// failuresGiveFailure.
		KeyPair hostKey = sshd.getKeyPairProvider().loadKeys(null).iterator().next();
		hostKeyLine = HOST + " " + PublicKeyEntry.toString(hostKey.getPublic()) + "\n";
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (sshd != null)
			sshd.stop(true);
	}

	@After
	public void disconnect() {
		if (sftp.isConnected())
			sftp.disconnect();
	}

	/**
	 * Sorting makes the check independent of the server's listing order, e.g. "[., .., a.txt]".
	 */
	private static String names(List<?> entries) {
		List<String> names = new ArrayList<>();
		for (Object e : entries)
			names.add(((ChannelSftp.LsEntry) e).getFilename());
		Collections.sort(names);
		return names.toString();
	}

	@Test
	public void passwordSessionPutsGetsListsAndDeletes() throws Exception {
		assertEquals(Sftp.SUCCESS, sftp.connectByPassword(HOST, USER, PASSWORD));
		assertTrue(sftp.isConnected());
		Path a = Files.writeString(local.resolve("a.txt"), "file a");
		assertEquals(Sftp.SUCCESS, sftp.putFile(a.toString(), "up.txt"));
		assertEquals(Sftp.SUCCESS, sftp.putFile(new ByteArrayInputStream("streamed".getBytes()), "stream.txt"));
		// Creates the directory through the underlying ChannelSftp.
		sftp.getSftpChannel().mkdir("dir");
		assertEquals(Sftp.SUCCESS, sftp.cd("dir"));
		assertEquals(Sftp.SUCCESS, sftp.lcd(local.toString()));
		// With lcd pointing at the local folder, an empty remote name uploads a.txt under its own
		// name into dir, as the listing confirms.
		assertEquals(Sftp.SUCCESS, sftp.putFile("a.txt", ""));
		assertEquals("[., .., a.txt]", names(sftp.getRemoteFiles()));
		assertEquals(Sftp.SUCCESS, sftp.cd(".."));
		// The one-argument form uploads to the same name in the current remote directory.
		assertEquals(Sftp.SUCCESS, sftp.putFile("a.txt"));
		// m.txt is optional because transferModesOverwriteAppendAndResume writes it into the
		// shared root and test order is not fixed; "/" lists no "..".
		assertTrue(names(sftp.getRemoteFiles("/")).matches("\\[\\., a.txt, dir, (m.txt, )?stream.txt, up.txt]"));

		Path copy = local.resolve("copy.txt");
		assertEquals(Sftp.SUCCESS, sftp.getFile("up.txt", copy.toString()));
		assertEquals("file a", Files.readString(copy));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(Sftp.SUCCESS, sftp.getFile("stream.txt", out));
		assertEquals("streamed", out.toString());

		assertEquals(Sftp.SUCCESS, sftp.deleteFile("dir/a.txt"));
		// Removes the directory once deleteFile has emptied it.
		assertEquals(Sftp.SUCCESS, sftp.deletePath("dir"));
		assertFalse(Files.exists(root.resolve("dir")));
		sftp.disconnect();
		assertFalse(sftp.isConnected());
	}

	@Test
	public void keySessionsWithPlainAndPassphraseKeys() throws Exception {
		assertEquals(Sftp.SUCCESS, sftp.connectByKey(HOST, USER, plainKey));
		assertTrue(sftp.isConnected());
		sftp.disconnect();
		// The public-key path may be given or be null; either way the key authenticates once the
		// passphrase decrypts it.
		assertEquals(Sftp.SUCCESS, sftp.connectByKey(HOST, USER, encryptedPub, encryptedKey, "pass phrase"));
		sftp.disconnect();
		assertEquals(Sftp.SUCCESS, sftp.connectByKey(HOST, USER, null, encryptedKey, "pass phrase"));
		sftp.disconnect();
		// A wrong passphrase gives FAILURE instead of an exception.
		assertEquals(Sftp.FAILURE, sftp.connectByKey(HOST, USER, encryptedPub, encryptedKey, "wrong"));
	}

	@Test
	public void transferModesOverwriteAppendAndResume() throws Exception {
		assertEquals(Sftp.SUCCESS, sftp.connectByPassword(HOST, USER, PASSWORD));
		Path f = Files.writeString(local.resolve("m.txt"), "hello");
		assertEquals(Sftp.SUCCESS, sftp.putFile(f.toString(), "m.txt"));
		sftp.setTransferMode(ChannelSftp.APPEND);
		// APPEND adds the local bytes to the remote file, so "hello" twice becomes "hellohello".
		assertEquals(Sftp.SUCCESS, sftp.putFile(f.toString(), "m.txt"));
		assertEquals("hellohello", Files.readString(root.resolve("m.txt")));
		sftp.setTransferMode(ChannelSftp.OVERWRITE);
		assertEquals(Sftp.SUCCESS, sftp.putFile(f.toString(), "m.txt"));
		assertEquals("hello", Files.readString(root.resolve("m.txt")));
		Files.writeString(f, "hello world");
		sftp.setTransferMode(ChannelSftp.RESUME);
		// RESUME sends only the bytes beyond the remote length: 5 bytes of "hello" exist, so "
		// world" is added to give "hello world".
		assertEquals(Sftp.SUCCESS, sftp.putFile(f.toString(), "m.txt"));
		assertEquals("hello world", Files.readString(root.resolve("m.txt")));
	}

	@Test
	public void failuresGiveFailure() throws Exception {
		assertEquals(Sftp.FAILURE, sftp.connectByPassword(HOST, USER, "wrong"));
		File knownHosts = tmp.newFile();
		// An empty known_hosts file rejects the server key even with the right password; once
		// hostKeyLine is written, the same call succeeds.
		assertEquals(Sftp.FAILURE, sftp.connectByPassword(HOST, USER, PASSWORD, knownHosts.getPath()));
		Files.writeString(knownHosts.toPath(), hostKeyLine);
		assertEquals(Sftp.SUCCESS, sftp.connectByPassword(HOST, USER, PASSWORD, knownHosts.getPath()));
		assertEquals(Sftp.FAILURE, sftp.getFile("missing.txt", local.resolve("x").toString()));
		assertEquals(Sftp.FAILURE, sftp.putFile(local.resolve("missing.txt").toString(), "x"));
		assertEquals(Sftp.FAILURE, sftp.cd("missing"));
		assertEquals(Sftp.FAILURE, sftp.deleteFile("missing.txt"));
		assertEquals(Sftp.FAILURE, sftp.deletePath("missing"));
		// Listing a missing directory returns null rather than a status code.
		assertNull(sftp.getRemoteFiles("missing"));
	}
}
