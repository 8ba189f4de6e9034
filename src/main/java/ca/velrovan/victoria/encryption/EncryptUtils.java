/*
 * Converts between byte arrays and strings under three encodings chosen by an int code: 0 uses the
 * default charset, 16 uses hex and 64 uses BASE64. Java object serialization, random data and SHA
 * digests are built on top of those conversions. The public methods go through bytesToString and
 * stringToBytes, which dispatch to private helpers. Each encoding has a matching pair, so a value
 * encoded with one code is decoded with the same code. Methods that check for null return null
 * when given a null object, byte array or encoded string.
 */
package ca.velrovan.victoria.encryption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.apache.log4j.Logger;

public class EncryptUtils {

    private static Logger logger = Logger.getLogger(EncryptUtils.class.getName());

    /**
     * These codes are compared by value only. bytesToString and stringToBytes throw
     * UnsupportedEncodingException for any other number.
     */
    public static final int ENCODING_STD = 0;
    public static final int ENCODING_HEX = 16;
    public static final int ENCODING_BASE64 = 64;
    
    public static byte[] objectToBytes(Object o)
        throws IOException{
        
        byte[] byteObject = null;
        
        // Null input returns null rather than throwing. An object that is not Serializable makes
        // writeObject throw NotSerializableException.
        if (o != null){   
            
            logger.debug("converting object: " + o.getClass().getName() + " to byte array");
            
            logger.debug("Creating ByteArrayOutputStream");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            logger.debug("Creating ObjectOutputStream");
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            
            logger.debug("Writing object to ObjectOutputStream");
            oos.writeObject(o);
            
            logger.debug("Requesting byte array from ByteArrayOutputStream");
            byteObject = baos.toByteArray();
            
            logger.debug("Closing ObjectOutputStream");
            oos.close();
            
            logger.debug("Closing ByteArrayOutputStream");
            baos.close();
                    
        }        
        
        return byteObject;
        
    }
    
    public static String objectToString(Object o, int encoding)
        throws IOException{
        
        logger.debug("Converting object to String");
        
        String retStr = null;
        
        if (o != null)
            retStr = bytesToString(EncryptUtils.objectToBytes(o), encoding);
        
        return retStr;
        
    }
    
    /**
     * Inverse of objectToBytes. readObject throws ClassNotFoundException when the stored class is
     * not on the classpath.
     */
    public static Object bytesToObject(byte[] byteObject)
        throws IOException, ClassNotFoundException{
        
        Object o = null;
        
        if (byteObject != null){
        
            logger.debug("Converting bytes into Object");
            
            logger.debug("Creating ByteArrayInputStream");
            ByteArrayInputStream bais = new ByteArrayInputStream(byteObject);
            
            logger.debug("Creating ObjectInputStream");
            ObjectInputStream ois = new ObjectInputStream(bais);
            
            logger.debug("Reading object from ObjectInputStream");
            o = ois.readObject();
            
            logger.debug("Closing ObjectInputStream");
            ois.close();
            
            logger.debug("Closing ByteArrayInputStream");
            bais.close();
            
        }
        
        return o;
        
    }
    
    public static String bytesToString(byte[] bytes, int encoding)
        throws UnsupportedEncodingException{
        
        logger.debug("Converting bytes to String with encoding");
        
        String encodedStr = null;
        
        // Example: the bytes {0x0A, (byte)0xFF} give "0AFF" with code 16, while code 0 decodes the
        // same bytes with the platform charset instead.
        if (encoding == ENCODING_HEX)
            encodedStr = bytesToHex(bytes);
        else if (encoding == ENCODING_BASE64)
            encodedStr = bytesToBase64(bytes);
        else if (encoding == ENCODING_STD)
            encodedStr = bytesToString(bytes);
        else
            throw new UnsupportedEncodingException("Encoding not supported");
            
        return encodedStr;
        
    }
    
    /**
     * Reverses objectToString when given the same encoding code.
     */
    public static Object stringToObject(String encodedObject, int encoding)
        throws IOException, ClassNotFoundException{
        
        logger.debug("Converting String to Object with encoding");
        
        Object retO = null;
        
        if (encodedObject != null)
            retO = bytesToObject(stringToBytes(encodedObject, encoding));
        
        return retO;
        
    }

    public static byte[] stringToBytes(String encodedStr, int encoding)
        throws IOException{
        
        logger.debug("Converting String to Bytes with encoding");
        
        byte[] bytes = null;
        
        // The one-argument calls in these branches resolve to the private overloads at the end of
        // the class, which do the actual conversion.
        if (encoding == ENCODING_HEX)
            bytes = hexToBytes(encodedStr);
        else if (encoding == ENCODING_BASE64)
            bytes = base64ToBytes(encodedStr);
        else if (encoding == ENCODING_STD)
            bytes = stringToBytes(encodedStr);
        else
            throw new UnsupportedEncodingException("Encoding not supported");

        return bytes;
        
    }
    
    public static String getRandomString(int length)
        throws UnsupportedEncodingException{
        
        logger.debug("Getting RANDOM hex string");
        // length counts random bytes, so the hex result is twice as long: 8 gives 16 characters.
        return getRandomString(length, EncryptUtils.ENCODING_HEX);
        
    }
    
    public static String getRandomString(int length, int encoding)
        throws UnsupportedEncodingException{
        
        logger.debug("Getting Random string with encoding");
        
        byte[] bytes = getRandomBytes(length);
        String randomString = null;
        
        // Unlike bytesToString, this method does not throw on an unknown code; any other value
        // falls through to the default-charset branch.
        if (encoding == ENCODING_HEX)
            randomString = bytesToHex(bytes);
        else if (encoding == ENCODING_BASE64)
            randomString = bytesToBase64(bytes);
        else
            randomString = bytesToString(bytes);
            
        return randomString;
        
    }
    
    public static byte[] getRandomBytes(int length){
        
        logger.debug("Generating " + length + " random bytes of data");
        
        // A fresh SecureRandom is made on each call. A length of 0 yields an empty array, and a
        // negative length throws NegativeArraySizeException.
        SecureRandom sr = new SecureRandom();
        byte[] random = new byte[length];
        sr.nextBytes(random);
        
        return random;
        
    }
    
    public static String createSHAHash(String str)
        throws IOException, NoSuchAlgorithmException{
        
        logger.debug("Creating SHA Hash as String using BASE64 encoding");
        // The string is read as text in the default charset (code 0). The digest still comes back
        // BASE64 encoded through the byte[] overload.
        return createSHAHash(str, ENCODING_STD);
        
    }
    
    public static String createSHAHash(String str, int encoding)
        throws IOException, NoSuchAlgorithmException{
        
        logger.debug("Creating SHA Hash as String using encoding");
        // encoding says how str becomes the input bytes, not how the output is encoded. For
        // example, createSHAHash("0AFF", 16) hashes the two bytes 0x0A and 0xFF, and the result is
        // still BASE64.
        return createSHAHash(stringToBytes(str, encoding));
        
    }
    
    public static String createSHAHash(byte[] bytes)
        throws IOException, NoSuchAlgorithmException{
        
        logger.debug("creating SHA as byte[] using BASE64 encoding");
        return createSHAHash(bytes, ENCODING_BASE64);
        
    }
    
    public static String createSHAHash(byte[] bytes, int encoding)
        throws IOException, NoSuchAlgorithmException{
        
        logger.debug("Creating SHA Hash using encoding");
        
        String retStr = null;
        
        // Null bytes return null without hashing.
        if (bytes != null){
            logger.debug("Creating Message Digest");
            // "SHA" is the standard JCA alias for SHA-1, so the digest is 20 bytes, which is 40
            // characters in hex.
            MessageDigest md = MessageDigest.getInstance("SHA");
            logger.debug("Generating SHA Hash");
            md.update(bytes);
            logger.debug("Returning encoded Hash");
            retStr = bytesToString(md.digest(), encoding);
        }
        
        return retStr;
        
    }
    
    private static String bytesToHex(byte[] buf){
        
        logger.debug("Converting byte[] to HEX");
        
        // Each byte becomes exactly two characters, which is why the capacity is twice the byte
        // count.
        StringBuffer strbuf = new StringBuffer(buf.length*2);
        
        for (int i = 0; i < buf.length; i++){
            // Masking with 0xFF maps the signed byte to 0..255, so (byte)-1 becomes 255 and prints
            // "ff". Values below 16 need the leading "0" because toString gives only one digit:
            // 0x0A becomes "0a".
            if ((buf[i] & 0xFF) < 0x10) {
                strbuf.append("0");
            }
            strbuf.append(Long.toString(buf[i] & 0xFF, 0x10));
        }
        
        logger.debug("Returning HEX String");
        // Upper-casing gives output such as "0AFF". hexToBytes accepts either case.
        return strbuf.toString().toUpperCase();
        
    }
    
    private static String bytesToBase64(byte[] bytes){
        
        logger.debug("Converting byte[] to BASE64 String");
        return new String(Base64.encode(bytes));
        
    }
    
    private static String bytesToString(byte[] bytes)
        throws UnsupportedEncodingException{
        
        logger.debug("Converting byte[] to default encoded String");
        // This uses the platform default charset, so arbitrary bytes such as ciphertext may not
        // come back unchanged through stringToBytes.
        return new String(bytes);
        
    }
    
    private static byte[] hexToBytes(String hexStr){
        
        logger.debug("Converting HEX String to byte[]");
        
        // An odd-length string gets a leading zero so the pairs line up. For example, "ABC"
        // becomes "0ABC" and yields {0x0A, (byte)0xBC}.
        if (((hexStr.length()) % 2) != 0)
            hexStr = "0" + hexStr;
            
        byte retBytes[] = new byte[hexStr.length()/2];       
        for (int i = 0, j = 0; i < hexStr.length();  i+=2, j++){
            // Each two-character pair is parsed in base 16. "BC" gives the int 188, which casts to
            // the byte -68. A non-hex character throws NumberFormatException.
            retBytes[j] = (byte)Integer.parseInt(hexStr.substring(i, i+2), 16);
        }        
        
        return retBytes;
        
    }
    
    private static byte[] base64ToBytes(String base64)
        throws IOException{
        
        logger.debug("Converting BASE64 String to byte[]");
        
        byte[] bytes = null;
        char[] chArr = base64.toCharArray();
        bytes = Base64.decode(chArr);
        
        return bytes;
        
    }
    
    private static byte[] stringToBytes(String str)
        throws IOException{
        
        logger.debug("Converting default encoded String to byte[]");
        // Mirror of the default-charset bytesToString, so text survives the round trip only on the
        // same platform charset.
        return str.getBytes();
        
    }
    
}
