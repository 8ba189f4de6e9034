/*
 * Converts AES secret keys between Key objects, raw bytes, encoded strings and a two-line key
 * file, and encrypts or decrypts bytes and strings with them through the BouncyCastle provider.
 * String methods turn text into bytes with EncryptUtils, pass them to the byte methods, then
 * encode the result with EncryptUtils, so encryptString and decryptString must be given the same
 * encoding code. Keys travel as their raw encoded bytes: keyToBytes and bytesToKey are inverses,
 * and the string and file methods build on them. The static block registers the provider before
 * any cipher or generator is requested, and class loading ensures that order.
 */
package ca.velrovan.victoria.encryption;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AESTool {

    private static Logger logger = Logger.getLogger(AESTool.class.getName());    

    /**
     * The values match EncryptUtils.ENCODING_STD, ENCODING_HEX and ENCODING_BASE64, so these
     * constants select the same branches when passed as an encoding.
     */
    public static final int ENCRYPT_HEX = 16;
    public static final int ENCRYPT_BASE64 = 64;
    public static final int ENCRYPT_STD = 0;
    
    private static final String PROVIDER = "BC";
    private static final String ALGORITHM = "AES";
    
    static {
        logger.debug("Dynamic Registration of BouncyCastle JCE Provider");
        // Every getInstance call below names the "BC" provider, so it has to be registered first
        // or those calls throw NoSuchProviderException. A second registration, such as the one
        // RSATool makes, leaves the provider list unchanged.
        Security.addProvider(new BouncyCastleProvider());
    }
    
    public static String keyToString(Key key, int encoding) 
        throws UnsupportedEncodingException{
        
        // A 256-bit key has 32 encoded bytes, so hex encoding yields 64 characters.
        return EncryptUtils.bytesToString(keyToBytes(key), encoding);
        
    }
    
    public static byte[] keyToBytes(Key key){
        return key.getEncoded();
    }
    
    public static Key stringToKey(String encodedString, int encoding)
        throws IOException{
        
        return bytesToKey(EncryptUtils.stringToBytes(encodedString, encoding));
        
    }
    
    public static Key bytesToKey(byte[] byteKey){
        // The bytes are wrapped as they are, with no length check; a length AES does not accept
        // only shows up when a Cipher is initialised with this key.
        return new SecretKeySpec(byteKey, ALGORITHM);
    }
    
    public static void writeKey(Key key, String filename)
        throws IOException{
        
        logger.debug("Creating FileWriter for filename: " + filename);
        FileWriter fw = new FileWriter(filename);
        try {
            logger.debug("Writing AES key to file: " + filename);
            // readKey skips this header line. The hex key follows it with no line break after it.
            fw.write("[AES KEY]\n");
            fw.write(keyToString(key, EncryptUtils.ENCODING_HEX));
        } finally {
            logger.debug("Closing file: " + filename);
            // The finally block closes the writer even when writing fails, so the file handle is
            // not left open.
            fw.close();
        }
        
    }
    
    public static Key readKey(String filename)
        throws IOException, NoSuchAlgorithmException, InvalidKeySpecException{
        
        //Open BufferedReader to file
        logger.debug("Creating BufferedReader for File: " + filename);
        BufferedReader keyIn = new BufferedReader(new FileReader(filename));
        String hexKey;
        try {
            //Get key type, not used for key recreation but still present in file
            logger.debug("Reading key type");
            // The first line is discarded without being checked, so any header text is accepted. A
            // file with fewer than two lines leaves hexKey null, and the hex conversion then
            // fails.
            keyIn.readLine();
            
            //Read string representation of key
            logger.debug("Reading hexkey");
            hexKey = keyIn.readLine();
        } finally {
            logger.debug("Closing file: " + filename);
            keyIn.close();
        }
        
        return stringToKey(hexKey, EncryptUtils.ENCODING_HEX);
        
    }
    
    public static Key createKey(int keyLength)
        throws NoSuchAlgorithmException, NoSuchProviderException{
        
        logger.debug("Creating Key Generator");
        KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM, PROVIDER);
        
        logger.debug("Initializing Key Generator");
        // keyLength is in bits, so 256 gives a 32-byte key. Lengths that AES does not support are
        // rejected here.
        generator.init(keyLength, new SecureRandom());
        
        logger.debug("Creating Key");
        Key key = generator.generateKey();
        
        return key;
        
    }
    
    public static String encryptString(Key key, String clearText, int encoding)
        throws Exception{
        
        logger.debug("Creating byte array of data to encrypt");
        // ENCODING_STD turns the text into bytes with the platform default charset, and
        // decryptString turns them back the same way, so both ends must share that charset.
        byte amalgam[] = EncryptUtils.stringToBytes(clearText, EncryptUtils.ENCODING_STD);
        
        logger.debug("Encrypting data");
        amalgam = encryptBytes(key, amalgam);
        
        // Decryption gets the ciphertext back only if this encoding round-trips arbitrary bytes,
        // as hex does.
        return EncryptUtils.bytesToString(amalgam, encoding);
        
    }
    
    public static byte[] encryptBytes(Key key, byte[] clearText)
        throws Exception{
        
        logger.debug("Generating Cipher for encryption");
        // A new Cipher is made on each call. The bare "AES" transformation leaves mode and padding
        // to the provider defaults, and decryptBytes gets the same defaults by using the same
        // string.
        Cipher cipher = Cipher.getInstance(ALGORITHM, PROVIDER);
        
        logger.debug("Initializing Cipher for encryption");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        
        return cipher.doFinal(clearText);
        
    }
    
    public static String decryptString(Key key, String amalgam, int encoding)
        throws Exception{
        
        logger.debug("Creating byte array of encrypted data to decrypt");
        byte[] raw = EncryptUtils.stringToBytes(amalgam, encoding);
    
        logger.debug("Decrypting data");
        byte[] stringBytes = decryptBytes(key, raw);
        
        return EncryptUtils.bytesToString(stringBytes, EncryptUtils.ENCODING_STD);
        
    }
    
    public static byte[] decryptBytes(Key key, byte[] amalgam)
        throws Exception{
        
        logger.debug("Generating Cipher for decryption");
        Cipher cipher = Cipher.getInstance(ALGORITHM, PROVIDER);
        
        logger.debug("Initializing Cipher for decryption");
        cipher.init(Cipher.DECRYPT_MODE, key);
        
        return cipher.doFinal(amalgam);
        
    }
    
    public static void test() throws Exception{
        
        // The key file goes to a fixed path under c:/temp, so that directory must exist and be
        // writable for this check to run.
        String original = "Hello World";
        
        //Create key
        Key key = createKey(256);
        
        //Write key to file
        writeKey(key, "c:/temp/aes.key");
        
        //Read key from file
        Key key1 = readKey("c:/temp/aes.key");
        
        String hexKey = keyToString(key1, EncryptUtils.ENCODING_HEX);
        // Converting the read key to hex and back again checks that stringToKey inverts
        // keyToString.
        Key key2 = stringToKey(hexKey, EncryptUtils.ENCODING_HEX);
        
        //Encrypt with the generated key, decrypt with the recreated key
        String encrypted = encryptString(key, original, EncryptUtils.ENCODING_HEX);
        // Decrypting with the twice-converted copy returns "Hello World" only if every conversion
        // kept the key bytes intact.
        String decrypted = decryptString(key2, encrypted, EncryptUtils.ENCODING_HEX);
        
        System.out.println("Original: " + original);
        System.out.println("Encrypted: " + encrypted);
        System.out.println("Decrypted: " + decrypted);
        System.out.println("Key used: " + hexKey);
        
    }
    
}
