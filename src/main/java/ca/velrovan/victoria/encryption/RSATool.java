/*
 * Generates RSA key pairs and converts each key to and from a one-line text form
 * "TYPE:modulus:exponent", where the type is PUBLIC or PRIVATE and both numbers are encoded
 * through EncryptUtils. writeKey and readKey store that line with hex encoding, and writeKeys
 * stores a pair in two files. The string methods turn text into bytes, run a single-block RSA
 * Cipher from the BouncyCastle provider and encode the result, as AESTool does. Whichever key of a
 * pair encrypts, its partner has to decrypt. Only the BouncyCastle RSA key classes produce text;
 * any other key gives an empty string.
 */
package ca.velrovan.victoria.encryption;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.JCERSAPrivateKey;
import org.bouncycastle.jce.provider.JCERSAPublicKey;

public class RSATool {

    private static Logger logger = Logger.getLogger(RSATool.class.getName());    

    /**
     * These have the same values as the EncryptUtils encoding codes, so they can be passed in
     * place of them.
     */
    public static final int ENCRYPT_HEX = 16;
    public static final int ENCRYPT_BASE64 = 64;
    public static final int ENCRYPT_STD = 0;
    
    private static final String PROVIDER = "BC";
    private static final String ALGORITHM = "RSA";
    
    static {
        logger.debug("Dynamic Registration of BouncyCastle JCE Provider");
        // Registers the same provider as AESTool; whichever class loads second finds it already
        // installed, and the call changes nothing. Registration is needed because every factory,
        // generator and cipher here names "BC".
        Security.addProvider(new BouncyCastleProvider());
    }
    
    //Converts key to string, then writes a textual representation of the key to file
    //nb: contains the modulus and exponet of the key, DO NOT send the private key across
    //a public network
    public static void writeKey(Key key, String filename)
        throws IOException{

        logger.debug("Creating FileWriter for filename: " + filename);
        FileWriter fw = new FileWriter(filename);
        try {
            logger.debug("Writing key to file: " + filename);
            // Hex is fixed here because readKey always decodes hex, and hex digits never include
            // the ':' separator that stringToKey splits on.
            fw.write(keyToString(key, EncryptUtils.ENCODING_HEX));
        } finally {
            logger.debug("Closing FileWriter: " + filename);
            // The finally block closes the writer even if writing fails.
            fw.close();
        }
        
    }
    
    //uses writeKey(...), private key in privateFilename, public key in publicFilename
    public static void writeKeys(KeyPair keyPair, String privateFilename, String publicFilename)
        throws IOException{
        
        logger.debug("Writing keys to files");
        // Each key goes to its own file, private first. If the first write fails, the exception
        // propagates and the public file is never written.
        writeKey(keyPair.getPrivate(), privateFilename);
        writeKey(keyPair.getPublic(), publicFilename);
         
    }
    
    //Creates string representation of an RSA key
    public static String keyToString(Key key, int encoding)
        throws UnsupportedEncodingException{
        
        logger.debug("Converting Key to String");
        
        BigInteger modulus = null;
        BigInteger exponent = null;
        String keyType = null;
        // 200 is only the initial capacity; the buffer grows as needed for longer keys.
        StringBuffer stbKey = new StringBuffer(200);
        
        //Make sure this is a valid key
        if ((key instanceof JCERSAPrivateKey) || (key instanceof JCERSAPublicKey)){
            
            //Determine key type, then retrieve exponent & modulus for the key string
            if (key instanceof JCERSAPrivateKey){
                logger.debug("Creating String representation of Private key");
                JCERSAPrivateKey privateKey = (JCERSAPrivateKey)key;
                keyType = "PRIVATE";
                modulus = privateKey.getModulus();
                // A private key is stored as its modulus and private exponent only. Any CRT values
                // the key carries are dropped, and stringToKey rebuilds the key from those two
                // numbers alone.
                exponent = privateKey.getPrivateExponent();
            }
            else if (key instanceof JCERSAPublicKey){
                logger.debug("Creating String representation of Public key");
                JCERSAPublicKey publicKey = (JCERSAPublicKey)key;
                keyType = "PUBLIC";
                modulus = publicKey.getModulus();
                // An exponent of 65537, for example, gives the three bytes 01 00 01 from
                // toByteArray, which is "010001" in hex.
                exponent = publicKey.getPublicExponent();
            }
            
            //The following append the string representation of the key
            //Example:
            //  PUBLIC:AFE65EFC2FBB66B3A8F363BEF71E70C5A44704BDF907E2C169A4CCE2940462B5:AFE9CE0767179BFF495F6973B31A063BDEDE4C7E71A286BFAF6DC69DCCACAA37
            //Delimiters are used to parse the string
            stbKey.append(keyType);
            stbKey.append(":");
            // toByteArray uses two's complement, so a modulus whose top bit is set gains a leading
            // 0x00 sign byte, shown as an extra "00" in hex. new BigInteger(byte[]) in stringToKey
            // then reads the value back as positive.
            stbKey.append(EncryptUtils.bytesToString(modulus.toByteArray(), encoding));
            stbKey.append(":");
            stbKey.append(EncryptUtils.bytesToString(exponent.toByteArray(), encoding));           
            
        }
        else{
            // For any other key class nothing is appended and an empty string is returned, so
            // writeKey would write an empty file. A null key throws NullPointerException here.
            logger.warn("Key type is neither valid public or private: " + key.getClass().getName());
        }        
        
        return stbKey.toString();
        
    }
    
    //parses the String (produced by keyToString(...) method above) and converts it back
    //to a Key object.
    public static Key stringToKey(String strKey, int encoding)
        throws IOException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException{
        
        logger.debug("Converting String to RSA Key");
        
        Key key = null;
        
        //parse string for the type and byte values for modulus & exponet
        int typeEndIndex = strKey.indexOf(":");
        // Only the first two colons split the string; everything after the second colon becomes
        // the exponent.
        int modulusEndIndex = strKey.indexOf(":", typeEndIndex + 1);
        // If either colon is missing, parsing stops with InvalidKeySpecException before any
        // decoding is done.
        if ((typeEndIndex == -1) || (modulusEndIndex == -1))
            throw new InvalidKeySpecException("String parse error");
        
        String type = strKey.substring(0, typeEndIndex);
        String strModulus = strKey.substring(typeEndIndex + 1, modulusEndIndex);
        String strExponent = strKey.substring(modulusEndIndex + 1);
        
        //Determine key type
        boolean isPublic = false;
        // The type match is exact and case-sensitive, so "public" is rejected as unknown.
        if ((!type.equals("PUBLIC")) && (!type.equals("PRIVATE"))){
            throw new InvalidKeySpecException("Unknown key type");
        }
        else if (type.equals("PUBLIC")){
            isPublic = true;
        }
        
        logger.debug("Converting String modulus to byte[]");
        // Example with hex: "PUBLIC:00AF:010001" gives modulus bytes {0x00, (byte)0xAF}, which is
        // 175, and an exponent of 65537.
        byte[] bModulus = EncryptUtils.stringToBytes(strModulus, encoding);
        logger.debug("Converting String exponent to byte[]");
        byte[] bExponent = EncryptUtils.stringToBytes(strExponent, encoding);
        
        logger.debug("Creating BigInteger for modulus");
        // The signed constructor relies on the leading zero byte that keyToString keeps. Without
        // it, a modulus with its top bit set would be read as negative.
        BigInteger modulus = new BigInteger(bModulus);
        logger.debug("Creating BigInteger for exponent");
        BigInteger exponent = new BigInteger(bExponent);
        
        KeySpec keyspec = null;
        
        logger.debug("Creating Key Factory");
        // The factory comes from the same provider, and the type parsed above picks the public or
        // private key spec below.
        KeyFactory factory = KeyFactory.getInstance(ALGORITHM, PROVIDER);
        
        //Recreate key from parts of string
        if (isPublic){
            logger.debug("Creating Public Key Specification");
            keyspec = new RSAPublicKeySpec(modulus, exponent);
            logger.debug("Generating Public Key");
            key = factory.generatePublic(keyspec);
        }
        else{
            logger.debug("Creating Private Key Specification");
            keyspec = new RSAPrivateKeySpec(modulus, exponent);
            logger.debug("Generating Private Key");
            key = factory.generatePrivate(keyspec);
        }        
        
        return key;
        
    }
    
    public static Key readKey(String filename)
        throws IOException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException{
        
        Key key = null;
        
        //Open FileReader to file
        logger.debug("Creating BufferedReader for file: " + filename);
        BufferedReader keyIn = new BufferedReader(new FileReader(filename));

        String strKey;
        try {
            //Read String representation of key
            logger.debug("Reading String representation of key");
            // Only the first line is read. An empty file leaves strKey null, and stringToKey then
            // throws NullPointerException at indexOf.
            strKey = keyIn.readLine();
        } finally {
            logger.debug("Closing BufferedReader");
            keyIn.close();
        }
        
        logger.debug("Returning recreated key");
        // This always decodes hex, matching writeKey.
        return stringToKey(strKey, EncryptUtils.ENCODING_HEX);
        
    }
    
    //Create RSA Keys
    public static KeyPair createKeys(int keyLength)
        throws NoSuchAlgorithmException, NoSuchProviderException{
        
        logger.debug("Creating KeyPairGenerator");
        KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM, PROVIDER);
        logger.debug("Initializing KeyPairGenerator");
        // keyLength is the modulus size in bits, so 2048 gives a 256-byte modulus.
        generator.initialize(keyLength, new SecureRandom());
        logger.debug("Generating KeyPair");
        KeyPair keyPair = generator.generateKeyPair();
        
        return keyPair;
        
    }
    
    //Allows encryption of a string using the public key and returns an encrypted
    //string
    public static String encryptString(Key key, String clearText, int encoding)
        throws Exception{
        
        logger.debug("Creating byte array of data to encrypt");
        // The clear text becomes bytes in the platform default charset, and decryptString reverses
        // that with the same charset.
        byte[] stringBytes = EncryptUtils.stringToBytes(clearText, EncryptUtils.ENCODING_STD);
        
        logger.debug("Encrypting data");
        // RSA works on a single block, so the text must fit within the modulus size. For 2048 bits
        // that is at most 256 bytes, and fewer once any padding from the provider default is
        // counted.
        stringBytes = encryptBytes(key, stringBytes);
        
        return EncryptUtils.bytesToString(stringBytes, encoding);
        
    }
    
    public static byte[] encryptBytes(Key key, byte[] clearText)
        throws Exception{
        
        logger.debug("Generating Cipher for encryption");
        // The bare "RSA" transformation uses the provider's default mode and padding. decryptBytes
        // uses the same string, so the two agree.
        Cipher cipher = Cipher.getInstance(ALGORITHM, PROVIDER);
        
        logger.debug("Initializing Cipher for encryption");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        
        return cipher.doFinal(clearText);
        
    }
    
    //Allows decryption of a string using the private key and the encoded
    //representation of the encrypted string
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
    
    //Functional check
    public static void test()
        throws Exception{
        
        
        // Both key files go under c:/temp, which must exist and be writable.
        String original = "Hello World";
        
        //Create keypair
        KeyPair keypair = createKeys(2048);
        System.out.println("Keys generated");
        
        //Write keys to files
        writeKeys(keypair, "c:/temp/private.key", "c:/temp/public.key");
        
        //Read Keys from files
        Key publicKey = readKey("c:/temp/public.key");
        // The keys read back here went through keyToString, the file and stringToKey, so any loss
        // in that path shows up in the decryptions below.
        Key privateKey = readKey("c:/temp/private.key");
        
        //Get keys from keypair
        Key publicKey1 = keypair.getPublic();
        Key privateKey1 = keypair.getPrivate();
        
        //Encrypt with public, decrypt with private
        String encrypted = encryptString(publicKey, original, EncryptUtils.ENCODING_HEX);
        // Pairs a public key read from its file with the private key still in memory, and the
        // reverse below, so each file round trip is checked against a partner that was never
        // converted.
        String decrypted = decryptString(privateKey1, encrypted, EncryptUtils.ENCODING_HEX);
        
        System.out.println("Original: " + original);
        System.out.println("Encrypted: " + encrypted);
        System.out.println("Decrypted: " + decrypted);
        // This prints the Key object's own toString, not the text form that keyToString builds.
        System.out.println("Public Key Used: " + publicKey);
        
        //Encrypt with public, decrypt with private
        encrypted = encryptString(publicKey1, original, EncryptUtils.ENCODING_HEX);
        decrypted = decryptString(privateKey, encrypted, EncryptUtils.ENCODING_HEX);
        
        System.out.println("Encrypted: " + encrypted);
        System.out.println("Decrypted: " + decrypted);
        System.out.println("Public Key used: " + publicKey1);
        
    }
    
}
