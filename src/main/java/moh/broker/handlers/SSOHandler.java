/*
 * Runs a four-step single sign-on handoff between applications, picking the step from actionName
 * in performTask. The request parameters chain the steps: "transfer" sends sendingApplication,
 * "receive" answers with receivingInstance, "transferCredentials" answers with sendingInstance,
 * token, stoken and ekey, and "receiveCredentials" checks them and puts username and password on
 * the request. Each step returns a sum of the error bits below, and createErrors turns that sum
 * into messages. The RSA key pair is held in the static keypairManager, which lazyInit creates
 * under the class lock and publishes to the database before any step that needs the database runs.
 */
package moh.broker.handlers;

import ca.velrovan.victoria.encryption.AESTool;
import ca.velrovan.victoria.encryption.EncryptUtils;
import ca.velrovan.victoria.encryption.RSATool;
import ca.velrovan.victoria.oracle.OracleHelper;
import ca.velrovan.victoria.sso.SSOFacade;
import ca.velrovan.victoria.sso.SSOKeyPairManager;
import ca.velrovan.victoria.sso.SSOToken;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Key;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.autoaction.AAList;
import moh.broker.logon.Profile;
import moh.broker.utils.BrokerHelper;
import moh.broker.utils.Redirector;
import moh.broker.utils.ssosupport.LdapSsoSupport;
import moh.common.business.services.utils.CommonValidator;
import moh.log.MOHLog;
import moh.rfc1867.Parser;

import org.apache.log4j.Logger;

/**
 * Handles SSO transfers between applications
 */
public class SSOHandler extends BrokerHandler
{

	// Loggers
	private static Logger logger = Logger.getLogger(SSOHandler.class.getName());

	// Create encryption stuff
	private static SSOKeyPairManager keypairManager = null;
	private static CommonValidator cv = null;

	// Error Bits
	private static int ALL_OK = 0;
	/**
	 * Each code is a distinct power of two, so adding different codes to ALL_OK (zero) sets one
	 * bit per code. For example, ERR_DB plus ERR_UNKNOWN gives 17, and createErrors then reports
	 * both.
	 */
	private static int ERR_DB = 1;
	private static int ERR_UNKNOWN_APP = 2;
	private static int ERR_UNKNOWN_PARMS = 4;
	private static int ERR_UNKNOWN_ACTION = 8;
	private static int ERR_UNKNOWN = 16;
	private static int ERR_NOLOGON = 32;
	private static int ERR_TOKEN_TAMPER = 64;
	private static int ERR_TOKEN_NOTFOUND = 128;
	private static int ERR_TOKEN_EXPIRED = 256;
	private static int ERR_ENCRYPT = 512;
	private static int ERR_DECRYPT = 1024;
	/**
	 * performTask compares the result to this value for equality, so its immediate redirect runs
	 * only when no other bit is set.
	 */
	private static int ERR_KEY_LENGTH_NOT_128_192_256 = 2048;

	/**
	 * Override the default behavior - login is *not* required here
	 * 
	 * @return always returns <CODE>false</CODE>
	 */
	@Override
	protected boolean loginRequired()
	{
		// Without a forced login, performTask checks the profile itself on the two transfer
		// actions and adds ERR_NOLOGON when it is null.
		return false;
	}

	/**
	 * Override the default behavior - the forward in the URL is not overridden
	 * 
	 * @return always returns <CODE>false</CODE>
	 */
	@Override
	protected boolean overRideForward()
	{
		return false;
	}

	/**
	 * Validates the SSO properties file is present
	 * 
	 * @return The result of the check - <CODE>true</CODE> if the SSO
	 *         properties file is present, <CODE>false</CODE> otherwise.
	 */
	@Override
	protected boolean validateInfrastructure(MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile, String tid, String actionName)
	{
		// Only the properties are checked; the other arguments do not affect the outcome.
		if (prp != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * The class lock makes sure only one request creates the shared manager or publishes its key.
	 * If publishing fails, the manager is cleared, so the next request builds a new one and tries
	 * again. Returns ALL_OK or the error bits from writePublicKeytoDB.
	 */
	private static synchronized int lazyInit(Connection con, Properties prp)
	{
		int result = ALL_OK;
		if (keypairManager == null)
		{
			// Setup the keypair manager
			keypairManager = new SSOKeyPairManager(prp);
		}
		// The key is written only when the manager reports freshly generated keys, so a manager
		// reused across requests does not rewrite the database.
		if (keypairManager.newKeysGenerated())
		{
			result += writePublicKeytoDB(con, prp);
		}
		// Clearing the manager on failure keeps a key pair whose public half never reached the
		// database from being used to sign or decrypt.
		if (result != ALL_OK)
		{
			keypairManager = null;
		}
		return result;
	}

	/**
	 * Reads the key from the shared keypairManager, so it must run after lazyInit or
	 * forceKeyPairRegeneration has set that manager.
	 */
	private static int writePublicKeytoDB(Connection con, Properties prp)
	{
		int result = ALL_OK;
		String appName = prp.getProperty("sso.instance");
		try
		{
			logger.info("Deleting expired tokens (older than 1 day) from database for instance " + appName);
			// The instance's tokens are deleted before the new key is written, and both changes
			// are committed together further down.
			SSOFacade.deleteAllTokens(con, appName);
			// Place the public key in the database
			logger.debug("Getting public key");
			Key publickey = keypairManager.getPublicKey();
			if (publickey != null)
			{
				// Hex encoding here matches the decoding that readPublicKey uses when another
				// handler loads this key.
				String encodedKey = RSATool.keyToString(publickey, EncryptUtils.ENCODING_HEX);
				logger.info("Writing: " + encodedKey + " to database for instance" + appName);
				SSOFacade.writePublicKey(con, encodedKey, appName);
				logger.debug("Committing database");
				// Commit happens only when a key was written. On the null-key path the token
				// deletion stays uncommitted, and performTask's finally block reaches it with a
				// rollback.
				con.commit();
			}
			else
			{
				logger.debug("Public key is null");
				result += ERR_UNKNOWN;
			}
		}
		catch (SQLException e)
		{
			result += ERR_DB;
			logger.error("Error during updating of database", e);
		}
		catch (UnsupportedEncodingException e)
		{
			result += ERR_UNKNOWN;
			logger.debug("Error encoding key", e);
		}
		return result;
	}

	/**
	 * Checks each error bit on its own, so a result with several bits set sends several messages.
	 * Each message text comes from the properties when present and otherwise from the default
	 * shown.
	 */
	private void createErrors(HttpServletRequest req, Properties prp, int result)
	{
		// Any nonzero result replaces the SUCCESS set at the start of performTask. ALL_OK leaves
		// it as it is.
		if (result > ALL_OK)
		{
			bh.setResult(req, "FAILURE");
		}
		if (cv.checkBit(result, ERR_DB))
		{
			bh.setMessage(req, prp.getProperty("sso.error.db", "database error"));
			logger.debug(prp.getProperty("sso.error.db", "database error"));
		}
		if (cv.checkBit(result, ERR_UNKNOWN_APP))
		{
			bh.setMessage(req, prp.getProperty("sso.error.unknown.application", "Application unknown error"));
			logger.debug(prp.getProperty("sso.error.unknown.application", "Application unknown error"));
		}
		if (cv.checkBit(result, ERR_UNKNOWN_PARMS))
		{
			bh.setMessage(req, prp.getProperty("sso.error.unknown.parms", "Invalid parms for phase error"));
			logger.debug(prp.getProperty("sso.error.unknown.parms", "Invalid parms for phase error"));
		}
		if (cv.checkBit(result, ERR_UNKNOWN_ACTION))
		{
			bh.setMessage(req, prp.getProperty("sso.error.unknown.action", "Action not recognized (programmer error)"));
			logger.debug(prp.getProperty("sso.error.unknown.action", "Action not recognized (programmer error)"));
		}
		if (cv.checkBit(result, ERR_UNKNOWN))
		{
			bh.setMessage(req, prp.getProperty("sso.error.unknown", "unknown error"));
			logger.debug(prp.getProperty("sso.error.unknown", "unknown error"));
		}
		if (cv.checkBit(result, ERR_NOLOGON))
		{
			bh.setMessage(req, prp.getProperty("sso.error.nologon", "User not logged in error"));
			logger.debug(prp.getProperty("sso.error.nologon", "User not logged in error"));
		}
		if (cv.checkBit(result, ERR_TOKEN_TAMPER))
		{
			bh.setMessage(req, prp.getProperty("sso.error.token.tamper", "Token tampered with"));
			logger.debug(prp.getProperty("sso.error.token.tamper", "Token tampered with"));
		}
		if (cv.checkBit(result, ERR_TOKEN_NOTFOUND))
		{
			bh.setMessage(req, prp.getProperty("sso.error.token.nofound", "Token not found Error"));
			logger.debug(prp.getProperty("sso.error.token.nofound", "Token not found Error"));
		}
		if (cv.checkBit(result, ERR_TOKEN_EXPIRED))
		{
			bh.setMessage(req, prp.getProperty("sso.error.token.expired", "Token Expired Error"));
			logger.debug(prp.getProperty("sso.error.token.expired", "Token Expired Error"));
		}
		if (cv.checkBit(result, ERR_ENCRYPT))
		{
			bh.setMessage(req, prp.getProperty("sso.error.encrypt", "Error encrypting"));
			logger.debug(prp.getProperty("sso.error.encrypt", "Error encrypting"));
		}
		if (cv.checkBit(result, ERR_DECRYPT))
		{
			bh.setMessage(req, prp.getProperty("sso.error.decrypt", "Error decrypting"));
			logger.debug(prp.getProperty("sso.error.decrypt", "Error decrypting"));
		}
	}

	/**
	 * Logic to perform the action for an SSO transfer
	 */
	@Override
	public void performTask(HttpServletRequest req, HttpServletResponse res, MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile, String tid, String actionName)
	{
		// Default to success
		bh.setResult(req, "SUCCESS");
		int result = ALL_OK;

		req.setAttribute("sso.block", "SSO Blocker");

		// Get the connection
		Connection con = getConnection(prp);

		try
		{
			// If can't get connection transfer can still be performed
			if (con == null)
			{
				result += ERR_DB;
				// The transfer step needs no database, so it falls back to performRedirect. The
				// plain assignment replaces the ERR_DB bit, so a redirect that succeeds reports no
				// error.
				if (actionName.equalsIgnoreCase("transfer"))
				{
					result = performRedirect(req, prp);
				}
			}
			// If the connection was ok, we can finish the phases
			else
			{
				logger.debug("Request Query String: " + req.getQueryString());
				// Key setup runs before any step so that the credential steps can rely on
				// keypairManager.
				result += lazyInit(con, prp);

				if (result == ALL_OK)
				{
					logger.debug("Starting action processing");
					if (actionName.equalsIgnoreCase("receive"))
					{
						result += performReceive(req, prp);
					}
					else if (actionName.equalsIgnoreCase("receiveCredentials"))
					{
						result += performReceiveCredentials(req, con, prp);
						
						// Equality means the key-length failure was the only bit set.
						if(result == ERR_KEY_LENGTH_NOT_128_192_256)
						{
							res.sendRedirect(bh.getRedirectURL(req));
						}
					}
					else if (actionName.equalsIgnoreCase("transfer"))
					{
						// The two transfer actions send the logged-in user's identity onward, so
						// they need a profile. The two receive actions do not.
						if (profile != null)
						{
							result += performTransfer(req, profile, prp);
						}
						else
						{
							result += ERR_NOLOGON;
						}
					}
					else if (actionName.equalsIgnoreCase("transferCredentials"))
					{
						if (profile != null)
						{
							result += performTransferCredentials(req, con, profile, prp);
						}
						else
						{
							result += ERR_NOLOGON;
						}
					}
					else
					{
						// An action name that matches none of the four steps leaves the connection
						// unused and reports ERR_UNKNOWN_ACTION.
						result += ERR_UNKNOWN_ACTION;
					}
				}
				else
				{
					// When key setup fails, only "transfer" still has a path that needs no keys.
					// The other actions keep the error from lazyInit.
					if (actionName.equalsIgnoreCase("transfer"))
					{
						result = performRedirect(req, prp);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Errors not caught inside a step, including ones from sendRedirect, end up here as
			// ERR_UNKNOWN.
			result += ERR_UNKNOWN;
			logger.debug("Unknown Error occurred", e);
		}
		finally
		{
			// Runs on every path, including a null connection, so that nothing a step left
			// uncommitted outlives the request. Committed token and key rows are kept.
			logger.debug("Rolling back any uncommitted changes");
			OracleHelper.rollback(con);
			OracleHelper.closeConnection(con);
		}
		// Messages are set after the connection has been released, using whatever result value was
		// reached, including a partial one.
		createErrors(req, prp, result);
	}

	private Connection getConnection(Properties prp)
	{
		// Get the datasource to use
		String dsName = prp.getProperty("sso.datasource");
		// Reads the datasource name from sso.datasource and passes it on to the inherited String
		// lookup.
		return getConnection(dsName);
	}

	/**
	 * Returns the key strength from the properties file
	 */
	private int getAESKeyStrength(Properties prp)
	{
		int aesKeyStrength = 256;
		try
		{
			// A missing property gives "256". A non-numeric value throws and keeps the 256 set
			// above. Any other number is passed on to AESTool.createKey unchanged.
			aesKeyStrength = Integer.parseInt(prp.getProperty("sso.aes.key.length", "256"));
		}
		catch (NumberFormatException e)
		{
			logger.warn("AES Key Length is invalid, using default of 256");
		}
		return aesKeyStrength;
	}

	/**
	 * Returns null when no key is stored for the instance, which the callers report as
	 * ERR_UNKNOWN_APP. Decoding errors are thrown to the caller.
	 */
	private Key readPublicKey(Connection con, String instanceID) throws Exception
	{
		Key publicKey = null;
		// Get the public key of the receiving application / instance
		logger.debug("Reading Public key from oracle for: " + instanceID);
		String strPublicKey = SSOFacade.readPublicKey(con, instanceID);
		if (strPublicKey != null)
		{
			publicKey = RSATool.stringToKey(strPublicKey, EncryptUtils.ENCODING_HEX);
		}
		else
		{
			logger.debug("No public key was returned from Oracle");
		}
		return publicKey;
	}

	/**
	 * Builds the text that is hashed and encrypted: the sequence in lowercase hex, a colon, then
	 * the token. For example, sequence 255 with token "abc" gives "ff:abc".
	 */
	private String createStringToken(BigInteger sequence, String token)
	{
		StringBuffer transferToken = new StringBuffer(1000);
		transferToken.append(sequence.toString(16));
		transferToken.append(":");
		transferToken.append(token);
		return transferToken.toString();
	}

	/**
	 * The fallback for "transfer" when there is no database or no keys. It sends the user to the
	 * receiving application's SSO URL with no parameters added, so no token is issued.
	 */
	private int performRedirect(HttpServletRequest req, Properties prp)
	{
		int result = ALL_OK;
		// Get the receiving application
		String receivingApp = req.getParameter("receivingApplication");
		logger.debug("Perform Redirect:"+receivingApp);
		// Application codes must be exactly three characters. Null or any other length gives
		// ERR_UNKNOWN_PARMS.
		if (receivingApp != null && receivingApp.length() == 3)
		{

			// Get the datasource name
			String dsName = prp.getProperty("sso.datasource");
			// Perform a LDAP search to get the related SSO URL
			String url = LdapSsoSupport.getApplicationSSOUrl(receivingApp, dsName);
			// A missing or empty URL from the directory lookup means the code is not known.
			if (url != null && url.length() > 0)
			{
				logger.debug("Redirecting to: " + url + " as DB not initialized");
				bh.setRedirectURL(req, url);
			}
			else
			{
				result += ERR_UNKNOWN_APP;
			}

		}
		else
		{
			result += ERR_UNKNOWN_PARMS;
		}
		return result;
	}

	/**
	 * Sender's first step: redirects to the receiving application's SSO URL and names this
	 * application, so the receiver can ask back for credentials.
	 */
	private int performTransfer(HttpServletRequest req, Profile profile, Properties prp)
	{
		int result = ALL_OK;
		// Get the receiving application
		String receivingApp = req.getParameter("receivingApplication");
		String sendingApp = prp.getProperty("sso.application.name");

		if (receivingApp != null && receivingApp.length() == 3)
		{

			// Get the datasource name
			String dsName = prp.getProperty("sso.datasource");

			// Perform a Ldap search to get the related SSO URL
			logger.debug("Step 1:" + receivingApp);
			String url = LdapSsoSupport.getApplicationSSOUrl(receivingApp, dsName);
			if (url != null && url.length() > 0)
			{
				// The parameter is appended with no separator, so the URL from the lookup acts as
				// a prefix that already ends its query part.
				StringBuffer stbURL = new StringBuffer(url);
				stbURL.append("sendingApplication=");
				stbURL.append(sendingApp);

				// Add any enabled auto-actions to the parameter list.
				String alToGet = new AAList(req).toGet();
				if (alToGet != null && alToGet.length() > 0)
				{
					logger.debug("auto-action list: " + alToGet);
					stbURL.append("&").append(alToGet);
				}

				logger.debug("Phase 1 transfer sso request, reply=" + stbURL.toString());
				bh.setRedirectURL(req, stbURL.toString());
			}
			else
			{
				result += ERR_UNKNOWN_APP;
			}
		}
		else
		{
			result += ERR_UNKNOWN_PARMS;
		}
		return result;
	}

	/**
	 * Receiver's first step: redirects back to the sending application's configured URL, giving
	 * this instance's name as receivingInstance.
	 */
	private int performReceive(HttpServletRequest req, Properties prp)
	{
		int result = ALL_OK;
		// Need to determine the instance that just called
		String sendingApp = req.getParameter("sendingApplication");

		// This value is the receiving side in the next step
		String receivingInstance = prp.getProperty("sso.instance");

		if (sendingApp != null && sendingApp.length() == 3)
		{
			logger.debug("Step 2 sendingApp:" + sendingApp);

			// The URL comes from the properties keyed by the sending code, not from the directory.
			// An unlisted code falls back to the sso.application.hnw entry.
			String url = prp.getProperty("sso.application." + sendingApp);
			if (url == null)
				url = prp.getProperty("sso.application.hnw");

			StringBuffer stbURL = new StringBuffer(url);
			stbURL.append("receivingInstance=");
			stbURL.append(receivingInstance);

			// Add any enabled auto-actions to the parameter list.
			String alToGet = new AAList(req).toGet();
			if (alToGet != null && alToGet.length() > 0)
			{
				stbURL.append("&").append(alToGet);
			}

			logger.debug("Phase 1 receive sso request, reply=" + stbURL.toString());
			bh.setRedirectURL(req, stbURL.toString());
		}
		else
		{
			result += ERR_UNKNOWN_PARMS;
		}
		return result;
	}

	/**
	 * Sender's second step: stores a one-time token with the user's encrypted password, then
	 * redirects with the token protected for the receiving instance. Needs keypairManager set and
	 * a committed public key for the receiving instance.
	 */
	private int performTransferCredentials(HttpServletRequest req, Connection con, Profile profile, Properties prp)
	{
		int result = ALL_OK;
		// Get the receiving application
		String receivingInstance = req.getParameter("receivingInstance");
		String receivingApp = null;
		String sendingInstance = null;
		String sendingApp = null;
		String dsName = null;
		sendingInstance = prp.getProperty("sso.instance");
		sendingApp = prp.getProperty("sso.application.name");

		// An instance name has at least five characters, and its first three are the application
		// code. For example, "ABC01" gives "ABC".
		if (receivingInstance != null && receivingInstance.length() >= 5)
		{
			// Split the instance
			receivingApp = receivingInstance.substring(0, 3);

			// Get the datasource name
			dsName = prp.getProperty("sso.datasource");
			// Perform a Ldap search to get the related SSO URL
			logger.debug("Step 3:" + receivingApp);
			String url = LdapSsoSupport.getApplicationSSOUrl(receivingApp, dsName);
			// Unlike the other steps, only a null URL is rejected here; an empty one is used as it
			// is.
			if (url != null)
			{
				SSOToken token = null;
				// Perform the token generation here
				try
				{
					// Create unique AES key
					logger.debug("Creating unique AES Encryption key");
					// A new AES key is made for each transfer and covers both the stored password
					// and the transfer token.
					Key aesKey = AESTool.createKey(getAESKeyStrength(prp));

					logger.debug("Create the token object");
					token = new SSOToken();

					logger.debug("Populating the token object and insert into sso transfers table");
					// Set the values of the transfer
					token.setToken(EncryptUtils.getRandomString(32));
					token.setReceivingApplication(receivingInstance);
					token.setSendingApplication(sendingInstance);
					token.setCreateDatetime(new Date());
					token.setUserID(profile.getUid());
					// The password is stored encrypted under this transfer's AES key, so it can
					// only be read with the ekey sent in the redirect.
					token.setEncryptedPassword(AESTool.encryptString(aesKey, profile.getPasswordClearText(), EncryptUtils.ENCODING_HEX));

					// Add any enabled auto-actions
					String alToGet = new AAList(req).toGet();
					// string below may be null; that's ok
					token.setAutoActions(alToGet);

					// Write out the token to the database
					SSOFacade.writeToken(con, token);
					logger.debug("SSO Token: " + token);
					// The row is committed before any crypto work, so it stays even when a later
					// step fails. createStringToken reads the sequence only after writeToken has
					// run.
					con.commit();
					logger.debug("Token has been put into transfers table");

					String transferToken = null;

					logger.debug("Creating transfer token");
					transferToken = createStringToken(token.getSequence(), token.getToken());

					logger.debug("Fetching " + sendingInstance + " private key");
					Key privKey = keypairManager.getPrivateKey();

					logger.debug("Fetching " + receivingInstance + " public key");
					Key pubKey = readPublicKey(con, receivingInstance);

					String signedHashToken = null;
					String encryptedToken = null;
					String encryptedAESKey = null;

					// With no stored key, the redirect is still built below; the three unset
					// values are appended as the text "null", and ERR_UNKNOWN_APP is returned.
					if (pubKey == null)
					{
						result += ERR_UNKNOWN_APP;
					}
					else
					{
						// Encrypt the AES key using the receiving instance's public key
						logger.debug("Encrypting AES Key with " + receivingInstance + " public key");
						// Only the holder of the receiving instance's private key can recover the
						// AES key. The receiver reverses this in performReceiveCredentials.
						encryptedAESKey = EncryptUtils.bytesToString(RSATool.encryptBytes(pubKey, AESTool.keyToBytes(aesKey)), EncryptUtils.ENCODING_HEX);
						logger.debug("HEX encoded RSA Encrypted AES Key: " + encryptedAESKey);

						logger.debug("Creating Hash of transfer token");
						// Create a hash of the transfer token using SHA
						String hashToken = EncryptUtils.createSHAHash(transferToken.toString(), EncryptUtils.ENCODING_BASE64);
						logger.debug("BASE64 encoded Hash of token: " + hashToken);

						// Sign the hash with our private key
						logger.debug("Signing Hash Transfer Token with " + receivingInstance + " public key");
						// The hash is encrypted with this instance's private key, so the receiver
						// decrypts it with this instance's public key from the database.
						signedHashToken = RSATool.encryptString(privKey, hashToken, EncryptUtils.ENCODING_HEX);
						logger.debug("HEX encoded RSA Signed Hash of token: " + signedHashToken);

						// Encrypt the transfer key using AES
						logger.debug("Encrypting Transfer Token with AES session key");
						encryptedToken = AESTool.encryptString(aesKey, transferToken.toString(), EncryptUtils.ENCODING_HEX);
						logger.debug("HEX encoded AES Encrypted Token: " + encryptedToken);
					}// end else

					// Perform final redirect
					StringBuffer stbURL = new StringBuffer(url);
					// The four parameters match the ones performReceiveCredentials reads.
					stbURL.append("sendingInstance=").append(sendingInstance);
					stbURL.append("&token=").append(encryptedToken);
					stbURL.append("&stoken=").append(signedHashToken);
					stbURL.append("&ekey=").append(encryptedAESKey);
					logger.debug("Phase 2 transfer sso request, reply=" + stbURL.toString());
					logger.debug("Complete URL length = " + stbURL.length());
					bh.setRedirectURL(req, stbURL.toString());
				}
				catch (SQLException e)
				{
					// SQLException must be caught before the general Exception clause, or Java
					// would reject it as already caught.
					logger.error("Database error while writing transfer token", e);
					result += ERR_DB;
				}
				catch (Exception e)
				{
					logger.error("Error performing encryption in transfer phase", e);
					result += ERR_ENCRYPT;
				}
			}
			else
			{
				result += ERR_UNKNOWN_APP;
			}
		}
		else
		{
			result += ERR_UNKNOWN_PARMS;
		}
		return result;
	}

	/**
	 * Receiver's second step: unwraps the AES key, checks the token against the signed hash, finds
	 * the stored row, and checks its age. If all succeed, it places the user ID and decrypted
	 * password on the request.
	 */
	private int performReceiveCredentials(HttpServletRequest req, Connection con, Properties prp)
	{
		int result = ALL_OK;
		// Get parms
		String sendingInstance = req.getParameter("sendingInstance");
		String token = req.getParameter("token");
		logger.debug("HEX encoded AES encrypted Token = " + token);
		String stoken = req.getParameter("stoken");
		logger.debug("HEX encoded RSA signed Token = " + stoken);
		String ekey = req.getParameter("ekey");
		logger.debug("HEX encoded RSA Encrypted AES Key = " + ekey);

		String receivingInstance = prp.getProperty("sso.instance");

		// Using a default of 60 to avoid program errors during improper
		// configuration
		int tokenExpires = 60;

		// Fetch the expiry time from properties
		try
		{
			// A missing value gives 60 seconds, and non-numeric text also keeps 60.
			tokenExpires = Integer.parseInt(prp.getProperty("sso.tokens.expire.after", "60"));
		}
		catch (NumberFormatException e)
		{
			logger.warn("sso.tokens.expire.after is invalid, defaulting to 60 seconds");
		}

		// All three crypto values must be present and the sender name must have at least five
		// characters. Otherwise nothing is decrypted and ERR_UNKNOWN_PARMS is returned.
		if (sendingInstance != null && sendingInstance.length() >= 5 && token != null && stoken != null && ekey != null)
		{
			logger.debug("Fetching " + receivingInstance + " private key");
			try
			{
				Key privKey = keypairManager.getPrivateKey();
				logger.debug("Fetching " + sendingInstance + " public key");
				Key pubKey = readPublicKey(con, sendingInstance);

				if (pubKey == null)
				{
					result += ERR_UNKNOWN_APP;
				}
				else
				{
					logger.debug("Unsigning hash of token");
					// Recovers the Base64 hash that the sender encrypted with its private key.
					String hashToken = RSATool.decryptString(pubKey, stoken, EncryptUtils.ENCODING_HEX);
					logger.debug("BASE64 encoded Hash Token: " + hashToken);

					logger.debug("Decrypting HEX encoded RSA encrypted AES Key");
					byte[] baAESKey = RSATool.decryptBytes(privKey, EncryptUtils.stringToBytes(ekey, EncryptUtils.ENCODING_HEX));
					// Raw RSA drops the key's leading zero bytes: put them back (AES keys have 16, 24 or 32 bytes)
					byte[] fullKey = new byte[baAESKey.length <= 16 ? 16 : baAESKey.length <= 24 ? 24 : 32];
					// Example: a decrypted 15-byte key goes into a 16-byte array at offset 1, and
					// 20 bytes go into 24 at offset 4. A full 16, 24 or 32 bytes is used as it is.
					if (baAESKey.length < fullKey.length)
					{
						System.arraycopy(baAESKey, 0, fullKey, fullKey.length - baAESKey.length, baAESKey.length);
						baAESKey = fullKey;
					}

					logger.debug("Converting byte[] representation of AES key to key");
					Key aesKey = AESTool.bytesToKey(baAESKey);

					logger.debug("Decrypting HEX encoded AES encrypted token");
					String decryptedToken = AESTool.decryptString(aesKey, token, EncryptUtils.ENCODING_HEX);

					String strSequence = null;
					String strToken = null;

					int tokenIndex = decryptedToken.indexOf(":");
					// A missing colon and a leading colon (index 0) are both treated as tampering.
					if (tokenIndex > 0)
					{
						strSequence = decryptedToken.substring(0, tokenIndex);
						strToken = decryptedToken.substring(tokenIndex + 1);
						logger.debug("Converting strSequence to big integer");
						// Non-hex text throws NumberFormatException, which the catch below reports
						// as ERR_DECRYPT.
						BigInteger sequence = new BigInteger(strSequence, 16);
						logger.debug("Verifying signature");
						// The hash is recomputed from the parsed parts, so the sequence is written
						// back in normalized hex. A sent value with leading zeros, such as "0ff",
						// would hash as "ff" and not match.
						String hashStrToken = EncryptUtils.createSHAHash(createStringToken(sequence, strToken), EncryptUtils.ENCODING_BASE64);
						if (hashStrToken.equals(hashToken))
						{
							// Create a token to use in the find
							logger.debug("Creating new SSOToken object");
							SSOToken ssoToken = new SSOToken();
							ssoToken.setSequence(sequence);
							ssoToken.setToken(strToken);
							ssoToken.setReceivingApplication(receivingInstance);

							logger.debug("Looking for transfers row");
							// The row is looked up by sequence, token and this instance's name.
							// When it is found, its stored fields are read back from the same
							// object.
							boolean found = SSOFacade.getToken(con, ssoToken);
							if (found)
							{
								logger.debug("Verifying token hasn't expired");
								long tokenTime = ssoToken.getCreateDatetime().getTime();
								// With the default 60, the cutoff is now minus 60000 ms. A token
								// created 30 seconds ago is newer than the cutoff and passes; one
								// created 90 seconds ago fails.
								long tokenExpiredAtTime = System.currentTimeMillis() - (tokenExpires * 1000L);

								logger.debug("Token has a timestamp of: " + tokenTime);
								logger.debug("Token as a date is: " + ssoToken.getCreateDatetime());
								logger.debug("Token Expiry time: " + tokenExpiredAtTime);
								// Check the expired
								if (tokenTime > tokenExpiredAtTime)
								{
									// Place the user ID into the request
									// object as an attribute
									logger.debug("Placing username in request object");
									req.setAttribute("username", ssoToken.getUserID());

									// Decrypt the password and add to the
									// object
									logger.debug("Decrypting and placing password in request object");
									// The stored password was encrypted with the same AES key the
									// sender wrapped in ekey, so that key decrypts it here.
									req.setAttribute("password", AESTool.decryptString(aesKey, ssoToken.getEncryptedPassword(), EncryptUtils.ENCODING_HEX));

									// The auto-actions stored with the token are rebuilt and
									// handed on, so they take effect on the receiving side.
									AAList al = AAList.createFromGet(ssoToken.getAutoActions());
									bh.setAutoActionList(req, al);

									logger.debug("oracle auto-action data: " + ssoToken.getAutoActions());
									logger.debug("auto-actions: " + al.toGet());
								}
								else
								{
									result += ERR_TOKEN_EXPIRED;
								}
							}
							else
							{
								result += ERR_TOKEN_NOTFOUND;
							}
						}
						else
						{
							logger.warn("Computed hash did not match decrypted hash");
							result += ERR_TOKEN_TAMPER;
						}
					}
					else
					{
						logger.error("No seperator found for sequence number");
						result += ERR_TOKEN_TAMPER;
					}
				}// end else
			}// end try
			catch (Exception e)
			{
				logger.error("Error performing decryption in receive phase", e);

				// The key-length message is matched by its text. Any other failure, including one
				// with no message, becomes ERR_DECRYPT.
				if(e.getMessage() != null && e.getMessage().contains("Key length not 128/192/256 bits.") )
				{
					// The local key pair is replaced and republished so that later transfers are
					// encrypted for new keys.
					forceKeyPairRegeneration(con, prp);
					// Every "?" in the sso.application.hnw URL becomes "/" before the page path is
					// appended. The property must be set, or this line throws inside the catch
					// block.
					String url = prp.getProperty("sso.application.hnw").replace("?", "/") + "HNWebController?ExternalAction=WdisplayApps";

					bh.setRedirectURL(req, url);

					result += ERR_KEY_LENGTH_NOT_128_192_256;
				}
				else
				{
					result += ERR_DECRYPT;
				}

			}

		}
		else
		{
			result += ERR_UNKNOWN_PARMS;
		}
		return result;
	}

	/**
	 * Deletes and commits this instance's stored public key, then replaces the shared manager and
	 * republishes through lazyInit. Only SQLException is caught, and lazyInit's result is not
	 * checked.
	 */
	protected void forceKeyPairRegeneration(Connection con, Properties prp)
	{
		try
		{
			String appName = prp.getProperty("sso.instance");

			SSOFacade.deletePublicKey(con, appName);
			con.commit();
			// Holding the class lock that lazyInit also uses keeps other requests from seeing the
			// new manager before its key is written. The lock is re-entrant, so the nested
			// lazyInit call does not block.
			synchronized (SSOHandler.class)
			{
				keypairManager = new SSOKeyPairManager(prp);

				// Rewrite the new keys back to the DB
				lazyInit(con, prp);
			}
		}
		catch (SQLException ex)
		{
			logger.error("Error performing KeyPair regeneration", ex);
		}

	}

}
