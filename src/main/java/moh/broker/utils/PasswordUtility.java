package moh.broker.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.StringTokenizer;

import moh.message.MessageHandler;

import org.apache.commons.codec.binary.Base64;

// This class provides password utility services for users
public class PasswordUtility {
	private static final String ALPHA = "abcdefghijklmnopqrstuvwxyz";
	private static final String NUMBERS = "0123456789";
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890_-";
	private static final String RANDS = "lR5Nd0yXaM6iG2xI7KSWFoYbhTADE0qUk3vOsgJwjmfetLHur18ZVzcnCBP49pQ_,"; // random
	// Maximum number of passwords to keep in history
	private static final int MAX_PASSWORDS = 9;

	/**
	 * Determines if password is in password history
	 * @param password password need to be checked
	 * @param passHistory string containing password history with each hash separated by a space and encapsulated by ''
	 * @return true if password matches previous password in history
	 */
	public static boolean checkPassHistory(String password, String passHistory) {
		boolean retVal = false;
		if(password != null && passHistory != null) {
			String pwdHash = "'" + getPasswordHash(password) + "'";
			StringTokenizer strToks = new StringTokenizer(passHistory, " ", false);
			String token = null;
			while(strToks.hasMoreTokens()) {
				token = strToks.nextToken();
				if(token.equals(pwdHash)) {
					retVal = true;
				}
			}
		}
		return retVal;
	}

	/**
	 * Takes the new password and a confirmation password and ensures the password has proper complixity
	 * @param newPassword new password
	 * @param confirmPassword confirmation password
	 * @param prp property file to get error messages from
	 * @param mh message helper to use for error messages
	 * @return true if the password passes all complexity checks
	 */
	public static boolean checkPassword(String newPassword, String confirmPassword, Properties prp, MessageHelper mh) {
		boolean retVal = false, found = false;
		int i = 0;
		if(newPassword != null && confirmPassword != null) {
			if(!newPassword.equals(confirmPassword)) {
				mh.writeSW(prp.getProperty("parm.confirmfail"), true);
			} else {
				// Check that password is at least 6 chars
				if(newPassword.length() < 6) {
					mh.writeSW(prp.getProperty("parm.pwtooshort"), true);
				} else {
					// Check that password contains a character
					for(i = 0; i < newPassword.length(); i++) {
						if(Character.isLetter(newPassword.charAt(i))) {
							found = true;
							i = newPassword.length();
						}
					}
					if(!found) {
						mh.writeSW(prp.getProperty("parm.pwnoalpha"), true);
					} else {
						// Check that password contains a digit
						found = false;
						for(i = 0; i < newPassword.length(); i++) {
							if(Character.isDigit(newPassword.charAt(i))) {
								found = true;
								i = newPassword.length();
							}
						}
						if(!found) {
							mh.writeSW(prp.getProperty("parm.pwnodigit"), true);
						} else {
							retVal = true;
						}
					}
				}
			}			
		} else {
			if(newPassword == null) {
				mh.writeSW(prp.getProperty("parm.newpassword"), true);
			}
			if(confirmPassword == null) {
				mh.writeSW(prp.getProperty("parm.conpassword"), true);
			}
		}
		return retVal;
	}
	/**
	 * Takes the new password and a confirmation password and ensures the password has proper complixity
	 * @param newPassword new password
	 * @param confirmPassword confirmation password
	 * @param prp property file to get error messages from
	 * @param mh message handler to use for error messages
	 * @return true if the password passes all complexity checks
	 */
	public static boolean checkPassword(String newPassword, String confirmPassword, Properties prp, MessageHandler mh) {
		boolean retVal = false, found = false;
		int i = 0;
		if(newPassword != null && confirmPassword != null) {
			if(!newPassword.equals(confirmPassword)) {
				mh.addMsgObj(prp.getProperty("parm.confirmfail"));
			} else {
				// Check that password is at least 6 chars
				if(newPassword.length() < 6) {
					mh.addMsgObj(prp.getProperty("parm.pwtooshort"));
				} else {
					// Check that password contains a character
					for(i = 0; i < newPassword.length(); i++) {
						if(Character.isLetter(newPassword.charAt(i))) {
							found = true;
							i = newPassword.length();
						}
					}
					if(!found) {
						mh.addMsgObj(prp.getProperty("parm.pwnoalpha"));
					} else {
						// Check that password contains a digit
						found = false;
						for(i = 0; i < newPassword.length(); i++) {
							if(Character.isDigit(newPassword.charAt(i))) {
								found = true;
								i = newPassword.length();
							}
						}
						if(!found) {
							mh.addMsgObj(prp.getProperty("parm.pwnodigit"));
						} else {
							retVal = true;
						}
					}
				}
			}			
		} else {
			if(newPassword == null) {
				mh.addMsgObj(prp.getProperty("parm.newpassword"));
			}
			if(confirmPassword == null) {
				mh.addMsgObj(prp.getProperty("parm.conpassword"));
			}
		}
		return retVal;
	}
	/**
	 * Decodes a Base 64 String into a byte[]
	 * @param decodeStr
	 *            string to be decoded from base 64
	 * @return resulting byte[] of decoded String
	 */
	public static byte[] decodeBase64toByte(String decodeStr) {
		return Base64.decodeBase64(decodeStr);		
	}
	/**
	 * Decodes a Base 64 String into a String
	 * @param decodeStr
	 *            string to be decoded from base 64
	 * @return resulting String of decoded String
	 */
	public static String decodeBase64(String decodeStr) {
		// Decode string
		String strRetVal = null;
		byte[] decbytes = decodeBase64toByte(decodeStr);					
		strRetVal = new String(decbytes);
		return strRetVal;		
	}
	
	/**
	 * Encodes a byte[] into a Base64 String
	 * @param inBytes
	 *            bytes to encode
	 * @return resulting String of encoded byte[]
	 */
	public static String encodeBase64(byte[] inBytes) {
		return Base64.encodeBase64String(inBytes);
	}
	/**
	 * Returns an SHA password hash for a given password
	 * <br/><br/>
	 * @param password String of password to hash
	 * @return resulting String of encoded byte hash array
	 */
	public static String getPasswordHash(String password) {
		String retVal = null;
		if (password != null) {
			byte[] pwbytes = password.getBytes();
			MessageDigest md;
			try {
				md = MessageDigest.getInstance("SHA");
				md.update(pwbytes);                            
				retVal = new String(encodeBase64(md.digest()));
			} catch (NoSuchAlgorithmException e) {
				
			}
		}
		return retVal;
	}
	/**
	 * Generates a random password
	 * <br/><br/>
	 * @return randomly generated password (6 lowercase letters and 2 digits, partly swapped)
	 */
	public static String getRandomPW() {
		SecureRandom random = new SecureRandom();
		char[] password = new char[8];
		int i = 0;
		for(i=0; i < 6; i++) {
			password[i] = ALPHA.charAt(random.nextInt(ALPHA.length()));
		}
		for(i=0; i < 2; i++) {
			password[i+6] = NUMBERS.charAt(random.nextInt(NUMBERS.length()));
		}
		char tmp = password[3];
		password[3] = password[6];
		password[6] = tmp;
		tmp = password[5];
		password[5] = password[7];
		password[7] = tmp;
		return new String(password);
	}
	
	/**
	 * Adds a password to the password history
	 * @param password password to add
	 * @param passHistory string containing password history with each entry separated by a space and encapsulated by ''
	 * @return password history with added password (removes old passwords that exceed the MAX_PASSWORDS)
	 */
	public static String getUpdatedPassHistory(String password, String passHistory) {
		if(passHistory == null) {
			passHistory = "";
		}
		StringBuffer retVal = new StringBuffer(passHistory);
		if(password != null) {
		StringTokenizer strToks = new StringTokenizer(passHistory, " ", false);
		int tokens = strToks.countTokens();
		if(tokens > 0) {
			if(tokens > MAX_PASSWORDS - 1) {
				// Remove oldest passwords from history
				retVal = new StringBuffer("");
				int skip = tokens - (MAX_PASSWORDS - 1);
				String token = null;
				for(int i = 0; i < skip; i++ ) {
					strToks.nextToken();
				}
				while(strToks.hasMoreTokens()) {
					retVal.append(strToks.nextToken()+" ");
				}
			} else {
				retVal.append(" ");
			}
			retVal.append("'"+password+"'");
		} else {
			// Password history blank, append password
			retVal.append("'"+password+"'");
		}
		}
		return retVal.toString();
	}

	/**
	 * Decodes a simple String (base64 decode)
	 * 
	 * @param inStr
	 *            base64 encoded String
	 * @return resulting String
	 *            base 64 decoded String 
	 */
	public static String simpleDecoder(String inStr) {
		String retStr = null;
		if (inStr != null) {
				inStr = decodeBase64(inStr);
				retStr = inStr;
		}
		return retStr;
	}
	/**
	 * Encodes a simple String (base64 encode)
	 * 
	 * @param inStr
	 *            String
	 * @return resulting String
	 *            base 64 encoded string 
	 */
	public static String simpleEncoder(String inStr) {
		String retStr = null;
		if (inStr != null) {
				retStr = encodeBase64(inStr.getBytes());
		}
		return retStr;
	}
	
	/**
	 * Command line entry point to encode or decode a password
	 * 
	 * @param args
	 *            password followed by an optional encode/decode action
	 */
	public static void main(String[] args) {
		if (args.length == 0) {
			System.out.println("Usage: PasswordUtility password [encode/decode]");
		} else {
			String pw = null;
			String action = "encoding";
			try {
				String password = args[0];
				pw = simpleEncoder(password);
				if (args.length > 1) {
					if (args[1].equalsIgnoreCase("encode")) {
						System.out.println("Encoding");
						pw = simpleEncoder(password);
					} else if (args[1].equalsIgnoreCase("decode")) {
						System.out.println("Decoding");
						pw = simpleDecoder(password);
						action = "decoding";
					}
				} else {
					System.out.println("Encoding");
					pw = simpleEncoder(password);
				}
				System.out.println(pw);
			} catch (Exception e) {
				System.out.println(String.format("Error %s password", action));
			}
		}
	}
}
