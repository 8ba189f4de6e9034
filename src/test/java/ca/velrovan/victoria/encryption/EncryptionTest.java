/*
 * Pins down how AESTool, RSATool, EncryptUtils and Base64 behave: key sizes, the text and file
 * forms of keys, AES in ECB with padding, raw unpadded RSA, the HEX, BASE64 and STD string
 * encodings, SHA hashing and object serialisation. keys() makes one 1024-bit RSA pair for the
 * whole class, and the RSA tests share it. Tests that write files use the TemporaryFolder rule, so
 * each gets a fresh directory. Two tests start a separate JVM, because they need their own working
 * directory or default charset.
 */
package ca.velrovan.victoria.encryption;

import static org.junit.Assert.*;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncryptionTest {

	/**
	 * These are short names for the encoding codes the tools take. Any other code, such as 8,
	 * throws UnsupportedEncodingException.
	 */
	private static final int STD = EncryptUtils.ENCODING_STD, HEX = EncryptUtils.ENCODING_HEX, B64 = EncryptUtils.ENCODING_BASE64;
	private static KeyPair pair;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void keys() throws Exception {
		// Made once before all tests and only read afterwards, so tests can run in any order.
		pair = RSATool.createKeys(1024);
	}

	@Test
	public void aesKeyStringsFilesAndRoundTripsInEveryEncoding() throws Exception {
		Key key = AESTool.createKey(256);
		// A 256-bit key is 256 / 8 = 32 bytes.
		assertEquals(32, AESTool.keyToBytes(key).length);
		for (int enc : new int[] {HEX, B64})
			assertArrayEquals(key.getEncoded(), AESTool.stringToKey(AESTool.keyToString(key, enc), enc).getEncoded());
		String file = new File(tmp.getRoot(), "aes.key").getPath();
		AESTool.writeKey(key, file);
		// writeKey writes a header line and then the HEX key text, with no trailing newline, so
		// the file equals this exact string.
		assertEquals("[AES KEY]\n" + AESTool.keyToString(key, HEX), new String(Files.readAllBytes(new File(file).toPath())));
		// The key read back must decrypt what the original key encrypted. The non-ASCII text
		// checks that the string path keeps characters outside ASCII.
		Key read = AESTool.readKey(file);
		for (int enc : new int[] {HEX, B64})
			assertEquals("Grüße, world", AESTool.decryptString(read, AESTool.encryptString(key, "Grüße, world", enc), enc));
	}

	@Test
	public void aesIsEcbWithPaddingAndHexIsUpperCase() throws Exception {
		// FIPS-197 C.1: one block, then a whole block of padding
		Key key = AESTool.bytesToKey(EncryptUtils.stringToBytes("000102030405060708090a0b0c0d0e0f", HEX));
		byte[] cipher = AESTool.encryptBytes(key, EncryptUtils.stringToBytes("00112233445566778899aabbccddeeff", HEX));
		assertEquals(32, cipher.length);
		// Only the first block is compared with the published vector. In ECB each block is
		// enciphered on its own, so that block equals the single-block result.
		assertEquals("69C4E0D86A7B0430D8CDB78070B4C55A", EncryptUtils.bytesToString(Arrays.copyOf(cipher, 16), HEX));
		// Decrypting removes the padding again, and HEX output is upper case, so the plaintext
		// comes back in capitals.
		assertEquals("00112233445566778899AABBCCDDEEFF", EncryptUtils.bytesToString(AESTool.decryptBytes(key, cipher), HEX));
	}

	@Test
	public void rsaKeyStringsFilesAndEncryptionWithEitherKey() throws Exception {
		String pub = RSATool.keyToString(pair.getPublic(), HEX);
		String priv = RSATool.keyToString(pair.getPrivate(), HEX);
		// Public key text is PUBLIC:modulus:exponent. The pattern expects a 00 byte before the 128
		// modulus bytes (256 hex digits), and 010001 is the exponent 65537.
		assertTrue(pub, pub.matches("PUBLIC:00[0-9A-F]{256}:010001"));
		assertTrue(priv.startsWith("PRIVATE:00"));
		// Parsing and printing again must give identical text, checked in HEX for the public key
		// and in B64 for the private one.
		assertEquals(pub, RSATool.keyToString(RSATool.stringToKey(pub, HEX), HEX));
		String b64 = RSATool.keyToString(pair.getPrivate(), B64);
		assertEquals(b64, RSATool.keyToString(RSATool.stringToKey(b64, B64), B64));

		String privFile = new File(tmp.getRoot(), "private.key").getPath(), pubFile = new File(tmp.getRoot(), "public.key").getPath();
		RSATool.writeKeys(pair, privFile, pubFile);
		// Unlike the AES key file, the public key file holds exactly the HEX key string, with no
		// header.
		assertEquals(pub, new String(Files.readAllBytes(new File(pubFile).toPath())));
		Key publicKey = RSATool.readKey(pubFile), privateKey = RSATool.readKey(privFile);
		assertEquals("Hello World", RSATool.decryptString(privateKey, RSATool.encryptString(pair.getPublic(), "Hello World", HEX), HEX));
		// "signing": encrypt with the private key, check with the public one
		byte[] hash = EncryptUtils.stringToBytes(EncryptUtils.createSHAHash("token".getBytes()), B64);
		// createSHAHash returns BASE64 text, so the digest is decoded to bytes before the private
		// key encrypts it.
		assertArrayEquals(hash, RSATool.decryptBytes(publicKey, RSATool.encryptBytes(privateKey, hash)));
	}

	@Test
	public void rsaIsRawWithoutPadding() throws Exception {
		// n = 61 * 53 = 3233, e = 17, d = 2753: 'A' (65) ^ 17 mod 3233 = 2790
		Key pub = RSATool.stringToKey("PUBLIC:0CA1:11", HEX), priv = RSATool.stringToKey("PRIVATE:0CA1:0AC1", HEX);
		// 2790 is 0x0AE6, written as two whole bytes.
		assertEquals("0AE6", RSATool.encryptString(pub, "A", HEX));
		// 2790^2753 mod 3233 = 65, which is 'A'. With no padding to remove, the lone byte comes
		// back as it is.
		assertEquals("A", RSATool.decryptString(priv, "0AE6", HEX));
	}

	@Test
	public void rsaKeyStringErrors() throws Exception {
		// Text without the colon separators fails with the parse message, and an unknown prefix
		// fails with the type message, both as InvalidKeySpecException.
		for (String[] bad : new String[][] {{"PUBLIC-00AB", "String parse error"}, {"SECRET:0CA1:11", "Unknown key type"}}) {
			try {
				RSATool.stringToKey(bad[0], HEX);
				fail(bad[0]);
			} catch (InvalidKeySpecException e) {
				assertEquals(bad[1], e.getMessage());
			}
		}
	}

	@Test
	public void encodingsRandomStringsHashesAndObjects() throws Exception {
		byte[] bytes = {0, 10, (byte) 0xFF};
		// HEX gives two upper-case digits per byte: 0 -> 00, 10 -> 0A, 0xFF -> FF.
		assertEquals("000AFF", EncryptUtils.bytesToString(bytes, HEX));
		// Three bytes fill exactly four BASE64 characters, so no '=' padding appears.
		assertEquals("AAr/", EncryptUtils.bytesToString(bytes, B64));
		// An odd-length HEX string reads as if it had a leading 0: AFF becomes 0A FF.
		assertArrayEquals(new byte[] {10, (byte) 0xFF}, EncryptUtils.stringToBytes("AFF", HEX));
		assertArrayEquals(bytes, EncryptUtils.stringToBytes("AAr/", B64));
		assertEquals("abc", EncryptUtils.bytesToString(EncryptUtils.stringToBytes("abc", STD), STD));
		try {
			EncryptUtils.bytesToString(bytes, 8);
			fail();
		} catch (UnsupportedEncodingException expected) {
		}
		// Without an encoding, getRandomString gives its byte count in HEX: 20 bytes make 40
		// digits.
		assertTrue(EncryptUtils.getRandomString(20).matches("[0-9A-F]{40}"));
		// In B64 the requested 16 bytes decode back to exactly 16.
		assertEquals(16, EncryptUtils.stringToBytes(EncryptUtils.getRandomString(16, B64), B64).length);

		// With no encoding, the 20-byte SHA-1 digest comes back as BASE64 text.
		assertEquals("qvTGHdzF6KLavt4PO0gs2a6pQ00=", EncryptUtils.createSHAHash("hello".getBytes()));
		// The same digest in HEX is 40 digits, for 20 bytes.
		assertEquals("AAF4C61DDCC5E8A2DABEDE0F3B482CD9AEA9434D", EncryptUtils.createSHAHash("hello".getBytes(), HEX));
		// the String forms decode their argument in the encoding before hashing
		assertEquals("qvTGHdzF6KLavt4PO0gs2a6pQ00=", EncryptUtils.createSHAHash("68656C6C6F", HEX));

		// The list is serialised to B64 text and read back as an equal list.
		String s = EncryptUtils.objectToString(new java.util.ArrayList<>(Arrays.asList("a", 1)), B64);
		assertEquals(Arrays.asList("a", 1), EncryptUtils.stringToObject(s, B64));
		// A null object yields null text rather than an exception.
		assertNull(EncryptUtils.objectToString(null, B64));
	}

	@Test
	public void base64EncodesOnOneLineAndDecodesLeniently() throws Exception {
		char[] encoded = Base64.encode(new byte[100]);
		// 100 bytes need ceil(100 / 3) = 34 groups of four characters, 136 in all, with no line
		// break inserted.
		assertEquals(136, encoded.length);
		assertEquals(-1, new String(encoded).indexOf('\n'));
		// SSO hashes "hexSeq:token" strings through the BASE64 decoder: the ':' is skipped
		String token = "1a:" + EncryptUtils.getRandomString(32);
		// The 64 HEX digits plus '1a' make 66 alphabet characters. 64 of them give 48 bytes and
		// the last 2 give 1 more, 49 in all.
		assertEquals(49, Base64.decode(token.toCharArray()).length);
		// A line break inside BASE64 text is skipped as well.
		assertArrayEquals("hello".getBytes(), Base64.decode("aGVs\nbG8=".toCharArray()));
		// The String form of createSHAHash uses the same lenient decoding, so the token with its
		// ':' hashes without error.
		assertNotNull(EncryptUtils.createSHAHash(token));
	}

	@Test
	public void testMainRunsWhereItsFolderExists() throws Exception {
		File dir = tmp.newFolder();
		// The main class writes under the relative path c:/temp. Created here, inside the folder
		// that becomes the child's working directory, that path resolves under the temporary
		// folder.
		new File(dir, "c:/temp").mkdirs();
		// surefire.test.class.path is used when set, falling back to java.class.path, so the child
		// JVM sees the test classes.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), ca.velrovan.victoria.encryption.Test.class.getName())
			.directory(dir).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String out = new String(p.getInputStream().readAllBytes());
		// The output is the failure message, so a non-zero exit shows what the program printed.
		assertEquals(out, 0, p.waitFor());
		assertTrue(out, out.startsWith("Keys generated\nOriginal: Hello World\n"));
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
		// occurrences: exactly three.
		assertEquals(out, 3, out.split("Decrypted: Hello World\n", -1).length - 1);
		// The last line must be a 64-digit HEX key, which is 32 bytes.
		assertTrue(out, out.matches("(?s).*Key used: [0-9A-F]{64}\n"));
		assertTrue(new File(dir, "c:/temp/aes.key").length() > 0 && new File(dir, "c:/temp/public.key").length() > 0);
	}

	@Test
	public void stdEncodingCarriesCiphertextOnASingleByteDefaultCharset() throws Exception {
		// STD is the platform's default String encoding, so ciphertext survives it only where that charset is single-byte
		File src = new File(tmp.getRoot(), "StdRoundTrip.java");
		// A single source file is run directly by the java launcher, which compiles it in memory.
		// 0 is the STD encoding code.
		Files.write(src.toPath(), ("import ca.velrovan.victoria.encryption.*; public class StdRoundTrip { public static void main(String[] a)"
			+ " throws Exception { java.security.Key k = AESTool.createKey(128); java.security.KeyPair kp = RSATool.createKeys(1024);"
			+ " System.out.print(AESTool.decryptString(k, AESTool.encryptString(k, \"Hello World\", 0), 0) + \"|\""
			+ " + RSATool.decryptString(kp.getPrivate(), RSATool.encryptString(kp.getPublic(), \"Hello World\", 0), 0)); } }").getBytes());
		// -Dfile.encoding=ISO-8859-1 makes the child's default charset single-byte, so every
		// ciphertext byte maps to one char and back.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dfile.encoding=ISO-8859-1", "-cp",
			System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), src.getPath())
			.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		// The program uses print, not println, so the output is exactly the two results joined by
		// '|'.
		assertEquals("Hello World|Hello World", out);
	}
}
