package ca.velrovan.victoria.sso;

import ca.velrovan.victoria.encryption.RSATool;

import java.security.Key;
import java.security.KeyPair;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Holds one RSA key pair that is regenerated after it expires. Its expiry is pushed forward while
 * the keys are in use.
 */
public class SSOKeyPairManager {

	private static Logger logger = Logger.getLogger(SSOKeyPairManager.class.getName());
	
	private KeyPair keyPair = null;
	private int keyLength = 2048;
	private long expireTimeMillis = 86400000;
	private long extensionTimeMillis = 60000;
	/**
	 * Zero makes the first call to newKeysGenerated create keys. keyPair stays null until then.
	 */
	private long keysExpireTimeMillis = 0;
	
	public SSOKeyPairManager() {}
	
	
	/**
	 * This constructor will set the parameters of the keypairs used to
	 * send and receive the encrypted passwords and request keys.  It can set
	 * the key size, the expire time for the keypair and the extension time of the keypair.
	 * 
	 * @param prp
	 */
	public SSOKeyPairManager(Properties prp) {
		
		// Missing properties use the defaults through getProperty. Non-numeric values fall back to
		// the same defaults.
		int keyLength = 2048;
		int expireTimeSeconds = 86400; // one day
		int extensionTimeSeconds = 60; // one minute
		
		try {
			keyLength = Integer.parseInt(prp.getProperty("sso.rsa.keypair.length", "2048"));
		} catch (NumberFormatException e) {
			logger.warn("Key length is non numeric, using 2048");
		}
		
		try {
			expireTimeSeconds = Integer.parseInt(prp.getProperty("sso.rsa.keypair.expire.time", "86400"));
		} catch (NumberFormatException e) {
			logger.warn("Expire Time is non numeric, using 86400");
		}
		
		try {
			extensionTimeSeconds = Integer.parseInt(prp.getProperty("sso.rsa.keypair.extension.time", "60"));
		} catch (NumberFormatException e) {
			logger.warn("Extension Time is non numeric, using 60");
		}

		logger.debug("RSA Key Length to use: " + keyLength);
		logger.debug("Key expire after: " + expireTimeSeconds + " seconds");
		logger.debug("Key will be extended if used within: " + extensionTimeSeconds + " seconds of expiry");
		
		this.keyLength = keyLength;
		// Example: 86400 seconds gives 86,400,000 ms (one day), and 60 seconds gives 60,000 ms.
		this.expireTimeMillis = (expireTimeSeconds * 1000L);
		this.extensionTimeMillis = (extensionTimeSeconds * 1000L);
		
	}
	
	
	/**
	 * This method will generate the RSA keys for request decryption
	 *
	 */
	private synchronized void generateKeyPair() {
		
		try {
			keyPair = RSATool.createKeys(this.keyLength);
			this.keysExpireTimeMillis = (System.currentTimeMillis() + expireTimeMillis);
		} catch (Exception e) {
			// Resetting expiry to 0 makes the next newKeysGenerated call try again.
			keyPair = null;
			this.keysExpireTimeMillis = 0;
			logger.fatal("Unable to generateKeyPair", e);
		}
		
	}
	
	
	
	/**
	 * This method determines if new keys need to be generated
	 * based on expire time and if they are time for extension
	 * because renewal is close on time
	 * 
	 * This call also will change the keysExpireTimeMillis if the
	 * keys are being used to prevent the keys from changing while
	 * in use.
	 * 
	 * @return
	 */
	public synchronized boolean newKeysGenerated() {
		
		boolean newKeys = false;
		long currentTimeMillis = System.currentTimeMillis();
		
		if (currentTimeMillis > this.keysExpireTimeMillis) {
			
			logger.debug("KeyPairs have expired, generating new keypair");
			newKeys = true;
			generateKeyPair();
			
		} else if ((currentTimeMillis + this.getExtensionTimeMillis()) > this.keysExpireTimeMillis) {
			
			logger.debug("Expiry time is being extended because key use is close to expirey");
			this.keysExpireTimeMillis = (currentTimeMillis + this.extensionTimeMillis);
			
		} else {
			logger.debug("Keys have not expired and have not been extended");
		}
		
		return newKeys;
		
	}
	
	
	
	/**
	 * Throws NullPointerException until a key pair has been generated successfully.
	 */
	public Key getPublicKey() {
		return keyPair.getPublic();
	}
	
	public Key getPrivateKey() {
		return keyPair.getPrivate();
	}

	
	public int getKeyLength() {
		return keyLength;
	}


	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}


	public long getExpireTimeMillis() {
		return expireTimeMillis;
	}


	public void setExpireTimeMillis(long expireTimeMillis) {
		this.expireTimeMillis = expireTimeMillis;
	}


	public long getExtensionTimeMillis() {
		return extensionTimeMillis;
	}


	public void setExtensionTimeMillis(long extensionTimeMillis) {
		this.extensionTimeMillis = extensionTimeMillis;
	}
	
}
