package ca.velrovan.victoria.encryption;

/**
 * Base64 of RFC 2045 over char arrays. decode skips every character outside the alphabet.
 */
public class Base64 {

	public static char[] encode(byte[] data) {
		return org.apache.commons.codec.binary.Base64.encodeBase64String(data).toCharArray();
	}

	public static byte[] decode(char[] data) {
		return org.apache.commons.codec.binary.Base64.decodeBase64(new String(data));
	}
}
