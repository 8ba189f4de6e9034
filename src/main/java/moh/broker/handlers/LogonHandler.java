/*
 * Authenticates logon and change-password requests against LDAP and records the outcome for the
 * JSP pages. performTask validates the parameters, runs processLogon or processChangePassword, and
 * passes a numeric result to processResult: -1 failure, 0 success, 1 EXPIRED, 2 LOCKED. Both paths
 * go through the six-argument processLogon. That method counts attempts in a static AccountManager
 * shared by all requests, binds as the user, checks client certificates, and creates or refreshes
 * the session profile. Repeated failures lock the LDAP entry through an administrative bind in
 * performLDAPLock. A password change first logs the user in without the expiry check, then writes
 * the new password and history back to LDAP.
 */
package moh.broker.handlers;

import java.io.File;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.GregorianCalendar;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.logon.AccountManager;
import moh.broker.logon.BrokerLDAPManager;
import moh.broker.logon.Profile;
import moh.broker.logon.UserAccount;
import moh.broker.utils.BrokerHelper;
import moh.broker.utils.MessageHelper;
import moh.broker.utils.PasswordUtility;
import moh.broker.utils.Redirector;
import moh.log.MOHLog;
import moh.rfc1867.Parser;

import org.apache.log4j.Logger;

/*******************************************************************************************************
 * Purpose: This class handles a request from the Login page. It authenticates users against the LDAP
 * authentication server and provides the Broker infrastructure.
 ******************************************************************************************************/
public class LogonHandler extends BrokerHandler
{
    private static Logger logger = Logger.getLogger(LogonHandler.class.getName());
    private static final BrokerHelper bh = null;

    //Constant definitions
    private static final String LOG_SUBDIR = "logs";
    /**
     * Action names accepted by performTask; any other action gives result -1 without contacting
     * LDAP.
     */
    private static final String LOGON = "login";
    private static final String CHANGE_PASSWORD = "change.password";
    /**
     * Request parameter names read by getParm; the same strings are the keys in the parms table.
     */
    private static final String PASSWORD_NAME = "password";
    private static final String NEW_PASSWORD_NAME = "new.password";
    private static final String CONFIRM_PASSWORD_NAME = "confirm.password";
    private static final String USERID_NAME = "username";
    /**
     * Result string processResult stores for code EXPIRED, telling the JSP the password must be
     * changed.
     */
    private static final String EXPIRED_STR = "EXPIRED.PASSWORD";

    /**
     * Result codes returned by processLogon alongside -1 (failure) and 0 (success); processResult
     * switches on the literal values 1 and 2, so these must stay in step with it.
     */
    private static final int EXPIRED = 1;
    private static final int LOCKED = 2;

    /**
     * Holds failed logon counts per user ID. It is created once, on the first request, from that
     * request's properties, and is shared by every later request.
     */
    private static AccountManager acctMgr = null;

    private static final String AUTH_ENV = "environment";
    private static final String AUTH_ERR_MSG = "error.authorized";
    private static final String AUTH_ERR_NODC = "error.nodatacentre";

    /**************************************************************************************************
     * Purpose: Verifies passed parameters from Broswer. ctx - passed from client HttpServletRequest, actionName - An
     * action name indicating if this is a login or change password action. parms - A java.util.Properties table where
     * parameters will be placed for easy access prp - Properties loaded from the Broker.properties file
     *
     * Returns: True (success) or False(failure)
     *************************************************************************************************/
    private boolean checkParms(HttpServletRequest req, String actionName, Properties parms, Properties prp,
        MessageHelper mh)
    {

        boolean err = false;
        String userID = getParm(req, USERID_NAME);
        String password = getParm(req, PASSWORD_NAME);
        String newPassword = getParm(req, NEW_PASSWORD_NAME);
        String confirmPassword = getParm(req, CONFIRM_PASSWORD_NAME);

        //process parms for all options
        if (actionName.equals(LOGON) || actionName.equals(CHANGE_PASSWORD))
        {
            // Both fields are checked before returning, so every missing field is reported through
            // mh at once rather than only the first.
            if (!emptyString(userID))
            {
                parms.setProperty(USERID_NAME, userID);
            } else
            {
                mh.writeSW(prp.getProperty("parm.userid"), true);
                err = true;
            }
            if (!emptyString(password))
            {
                parms.setProperty(PASSWORD_NAME, password);
            } else
            {
                mh.writeSW(prp.getProperty("parm.password"), true);
                err = true;
            }
        }
        // For a password change, PasswordUtility validates the new and confirm values. The confirm
        // value is stored even when that check fails, and processChangePassword later reads it as
        // the new password.
        if (actionName.equals(CHANGE_PASSWORD))
        {
            if (!PasswordUtility.checkPassword(newPassword, confirmPassword, prp, mh))
                err = true;
            parms.setProperty(CONFIRM_PASSWORD_NAME, confirmPassword);
        }
        return !err;

    }

    /**************************************************************************************************
     * Purpose: Checks certificate data, if cert checking is enabled ctx - passed from client HttpServletRequest
     * profile - user profile holding the expected certificate data mh - Message Helper class for writing errors or
     * debug info prp - Properties loaded from the Broker.properties file
     *
     * Returns: Returns true (success) or false (error)
     *************************************************************************************************/
    private boolean checkCerts(HttpServletRequest req, Properties prp, Profile profile, MessageHelper mh)
    {
        boolean retVal = true;
        String issuer = null;
        String ldapIssuer = null;
        String ldapSerialNum = null;
        String serialNum = null;
        mh.writeDW("checkCertData starting", false);
        // check.certificates must be present in prp because it is trimmed without a null check.
        // Any value other than true, in any case and with surrounding spaces, turns checking off;
        // the profile's override flag also skips it.
        String certChecking = prp.getProperty("check.certificates");
        certChecking = certChecking.trim().toLowerCase();
        // If certificate checking is valid do additional processing
        if (certChecking.equals("true") && !profile.getClientcertcheckoverrideBoolean())
        {

            // Extract the cert information
            X509Certificate[] certChain = (X509Certificate[]) req.getAttribute("javax.servlet.request.X509Certificate");

            // Without a client certificate chain, issuer and serialNum stay null, which passes
            // only when the profile stores no issuer and no serial either. Only the first
            // certificate of the chain is examined.
            if (certChain != null)
            {
                issuer = certChain[0].getIssuerDN().toString();
                // The serial is re-read as an unsigned magnitude. For example, a serial of -1 has
                // the bytes {0xFF}, which becomes 255, so the decimal string compared with the
                // profile never carries a sign.
                BigInteger biSerialNum = certChain[0].getSerialNumber();
                if (biSerialNum == null)
                    serialNum = "";
                else
                    serialNum = (new BigInteger(1, biSerialNum.toByteArray())).toString();
                mh.writeDW("Cert issuer: " + issuer, false);
                mh.writeDW("Cert serial number: " + serialNum, false);
            }
            ldapIssuer = profile.getCertissuer();
            ldapSerialNum = profile.getCertserialnumber();
            // Check for certificate matches; It is an error if only one of the values is present or if
            // both are present and differ
            if ((issuer != null) && (ldapIssuer != null))
            {
                // Issuer DNs are compared as the strings from getIssuerDN().toString(), ignoring
                // case, so any formatting difference in the DN counts as a mismatch.
                if (!ldapIssuer.equalsIgnoreCase(issuer))
                {
                    mh.writeSW(prp.getProperty("error.cert.issuer"), true);
                    retVal = false;
                }
            } else if (!((issuer == null) && (ldapIssuer == null)))
            {
                mh.writeSW(prp.getProperty("error.cert.issuer"), true);
                retVal = false;
            }

            // Issuer and serial are checked independently so both errors can be reported; once
            // either check fails, retVal stays false.
            if ((serialNum != null) && (ldapSerialNum != null))
            {
                if (!ldapSerialNum.equalsIgnoreCase(serialNum))
                {
                    mh.writeSW(prp.getProperty("error.cert.serialNum"), true);
                    retVal = false;
                }

            } else if (!((serialNum == null) && (ldapSerialNum == null)))
            {
                mh.writeSW(prp.getProperty("error.cert.serialNum"), true);
                retVal = false;
            }

        }

        if (retVal)
            mh.writeDW("checkCertData exiting with success", false);
        else
            mh.writeDW("checkCertData exiting with error", false);
        return retVal;
    }

    /**************************************************************************************************
     * Purpose: Decodes errors passed from LDAPManager into User error messages
     *
     * Returns: Returns an error message from input error string
     *************************************************************************************************/
    private String checkLDAPError(String errMsg, Properties prp)
    {
        logger.error(errMsg);
        String retVal = null;
        // Maps the raw LDAP error text to a user message key by substring; LDAP result code 49
        // means invalid credentials. The first matching test wins, and unrecognised text falls
        // back to error.logon, the same key as InvalidPasswordException. The raw text is logged
        // above, so the detail is kept while the user sees only the mapped message.
        if (errMsg.toString().indexOf("error code 49") > 0)
        {
            retVal = prp.getProperty("error.credentials");
        } else if ((errMsg.toString().indexOf("java.net.ConnectException") > 0)
            || (errMsg.toString().indexOf("java.net.NoRouteToHostException") > 0))
        {
            retVal = prp.getProperty("error.directory");
        } else if (errMsg.toString().indexOf("UnknownHostException") > 0)
        {
            retVal = prp.getProperty("error.host");
        } else if (errMsg.toString().indexOf("java.io.InterruptedIOException") > 0)
        {
            retVal = prp.getProperty("error.timeout");
        } else if (errMsg.toString().indexOf("InvalidPasswordException") > 0)
        {
            retVal = prp.getProperty("error.logon");
        } else
        {
            retVal = prp.getProperty("error.logon");
        }
        return retVal;
    }

    /***************************************************************
     * Purpose: Checks for active session data for the user. If the user has not already signed in this function
     * destroys existing session data
     **************************************************************/
    private boolean checkLoggedIn(HttpServletRequest req, String userName, MessageHelper mh)
    {
        // See if user is signed in , if so, resume connection
        boolean loggedIn = false;
        Profile profile = (Profile) bh.getUserProfile(req);
        // A session profile whose uid equals the submitted user ID, ignoring case, tells
        // processLogon to refresh that session instead of creating one. A profile for a different
        // user is torn down, so one session never carries two identities.
        if (profile != null)
        {
            String oldName = profile.getUid();
            if (oldName.equalsIgnoreCase(userName))
            {
                loggedIn = true;
                mh.writeDW("User previously signed in, resuming connection", false);
            } else
            {
                mh.writeDW("Usernames do not match, destroying old session", false);
                BrokerHelper helper = (BrokerHelper) bh;
                helper.destroyMOHSessionData(req);
            }
        }
        return loggedIn;
    }

    /**************************************************************************************************
     * Purpose:Checks if a user's password as expired
     *
     * Returns: Returns true if a password has expired
     *************************************************************************************************/
    private boolean checkPasswordExpired(Profile profile, String expireInterval)
    {
        boolean retVal = false;
        GregorianCalendar date = new GregorianCalendar();
        long numberOfMilisecondsSince19700101 = date.getTime().getTime();
        // Both values are whole days since the epoch: passwordchangedate holds such a day count,
        // so the difference is the password's age in days.
        long numberOfDaysSince19700101 = numberOfMilisecondsSince19700101 / (24 * 3600 * 1000);
        long attributeNumberOfDays = Integer.parseInt(profile.getPasswordchangedate());

        /*
         * Check for a profile password lifespan and override the application one if present If not use the
         * applications password lifespan from .properties (if present)
         */
        int myRange = 0;
        int appRange = 42;
        int range = 0;
        try
        {
            // If expireInterval is missing or not a number, the exception also skips reading
            // passlifespan. appRange then stays 42 and myRange stays 0, so 42 days applies.
            appRange = Integer.parseInt(expireInterval);
            myRange = Integer.parseInt(profile.getPasslifespan());
        } catch (NumberFormatException err)
        {
        }
        // A positive per-profile lifespan overrides the application value. Example: today is day
        // 19050, the change date is 19000, the lifespan is 0 and password.expiry is 42; the age is
        // 50 > 42, so the password is expired. An age of exactly 42 is not expired.
        if (myRange > 0)
            range = myRange;
        else
            range = appRange;
        if ((numberOfDaysSince19700101 - attributeNumberOfDays) > range)
            retVal = true;
        return retVal;
    }

    /**************************************************************************************************
     * Purpose: Checks for null or zero length strings
     *
     * Returns: Returns true if a string is null or length == 0
     *************************************************************************************************/
    private boolean emptyString(String str)
    {
        boolean retVal = true;
        // A string of only whitespace also counts as empty.
        if ((str != null) && !str.trim().equals(""))
            retVal = false;
        return retVal;
    }

    /**************************************************************************************************
     * Purpose: Finds a request parameter or request attribute. The parameter takes priority over the attribute and a
     * null value becomes a 0 length String. Returns: Returns a trimmed String or 0-length string if null
     *************************************************************************************************/
    private String getParm(HttpServletRequest req, String parmName)
    {
        String tmpStr;
        // A request parameter wins over a request attribute of the same name. A non-String
        // attribute throws on the cast; that is swallowed and the result is the empty string.
        tmpStr = req.getParameter(parmName);
        if (tmpStr == null)
        {
            try
            {
                tmpStr = (String) req.getAttribute(parmName);
            } catch (Exception err)
            {
            }
        }
        if (tmpStr != null)
            tmpStr = tmpStr.trim();
        else
            tmpStr = "";
        return tmpStr;
    }

    /**************************************************************************************************
     * Purpose: Overrides default process to indicate logon does not require a login to be valid
     *************************************************************************************************/
    protected boolean loginRequired()
    {
        // Returning false marks this handler as usable before a user has logged in.
        return false;
    }

    /**************************************************************************************************
     * Purpose: Overrides default process; the forward is not overridden
     *************************************************************************************************/
    protected boolean overRideForward()
    {
        return false;
    }

    /**************************************************************************************************
     * Perform an LDAP lock of the user
     *
     *************************************************************************************************/
    private boolean performLDAPLock(Profile profile, Properties prp)
    {
        boolean retVal = false;
        // Opens a separate administrative connection using ldap.adminid and the decoded
        // ldap.adminpw from prp, since the user's own bind may have failed.
        BrokerLDAPManager ldapadmin = new BrokerLDAPManager(prp);
        if (ldapadmin.getErrMessage() == null)
        {
            if (ldapadmin.login(prp.getProperty("ldap.adminid"), decodePassword(prp.getProperty("ldap.adminpw"))))
            {
                // The entry is found by user ID alone, so the profile only needs a uid;
                // processLogon builds such a bare profile when the user has no session.
                String dn = ldapadmin.getEntryDN(profile.getUid());
                if (dn == null)
                {
                    logger.warn("Cannot lock a user that doesn't exist in LDAP");
                } else
                {
                    // Only these three lock attributes are set here; callers clear the profile's
                    // dirty flags before calling.
                    profile.setAcctlockedflag("locked");
                    profile.setAcctlockedby("Broker Infrastructure");
                    profile.setAcctlockedreason("User exceeded maximum login attempts");
                    if (ldapadmin.updateUser(profile, dn))
                        retVal = true;
                    else
                        logger.error(ldapadmin.getErrMessage());
                }
            } else
            {
                logger.error(ldapadmin.getErrMessage());
            }
            // The admin connection is closed whether or not the admin login succeeded, but only
            // when the manager was constructed without error.
            ldapadmin.logout();
        }
        else
        {
            logger.error(ldapadmin.getErrMessage());
        }
        // True only when the LDAP update succeeded; callers ignore the result, and failures are
        // only logged.
        return retVal;
    }

    public void performTask(HttpServletRequest req, HttpServletResponse res, MOHLog log, Properties prp,
        Parser parser, Redirector rd, Profile profile, String tid, String actionName)
    {

        int result;
        Properties parms = new Properties();
        MessageHelper mh = new MessageHelper(this, req);
        // We should only run the login action on this controller, exit if the actionName is invalid
        synchronized (LogonHandler.class)
        {
            // The AccountManager is created lazily under the class lock, so concurrent first
            // requests build only one; its settings come from whichever request gets there first.
            if (acctMgr == null)
            {
                acctMgr = new AccountManager(prp);
            }
        }
        if (actionName.equals(LOGON) || actionName.equals(CHANGE_PASSWORD))
        {
            //Parses the input and places the parms in a properties table
            boolean retVal = false;
            // Invalid parameters skip LDAP entirely and give -1; parms still holds the valid
            // fields, so processResult can report the user ID.
            if (checkParms(req, actionName, parms, prp, mh))
            {
                if (actionName.equals(LOGON))
                {
                    result = processLogon(req, parms, prp, mh);
                } else
                {
                    result = processChangePassword(req, parms, prp, mh);
                }
            } else
            {
                result = -1;
            }

        } else
        {
            result = -1;
        }

        // Every path ends here, so the JSP receives a result for each of the codes -1, 0, 1 and 2.
        processResult(req, result, parms);
    }

    /**************************************************************************************************
     * Purpose: conducts a authenticate password change and performs an update
     *
     * Returns: result code
     *************************************************************************************************/
    private int processChangePassword(HttpServletRequest req, Properties parms, Properties prp, MessageHelper mh)
    {
        int retVal = -1;
        Profile profile = (Profile) bh.getUserProfile(req);
        // No session profile means the change comes from the logon page rather than an active
        // session; such a caller's session is removed again if the change fails.
        boolean firstLogon = (profile == null);
        BrokerLDAPManager ldap = new BrokerLDAPManager(prp);
        if (ldap.getErrMessage() == null)
        {
            // The expiry check is skipped so a user with an expired password can still
            // authenticate in order to change it. The inner call leaves this ldap manager bound as
            // the user, so the later updateUser on getmyDN runs on that same connection.
            retVal = processLogon(req, parms, prp, mh, ldap, false);
            if (retVal == 0 || retVal == 1)
            {
                //Reload the profile to replace all overridden credentials
                profile = (Profile) bh.getUserProfile(req);
                // Clear out the dirty bits on attributes
                profile.clearDirtyAttributes();
                // A password history is maintained
                String newPwd = parms.getProperty(CONFIRM_PASSWORD_NAME);
                // processLogon set the session profile's userpassword to the hash of the current
                // password, so equal hashes mean the new password is the current one.
                String pwdHash = PasswordUtility.getPasswordHash(newPwd);
                String pwdHistory = profile.getPasshistory();
                if (!pwdHash.equals(profile.getUserpassword()))
                {
                    // checkPassHistory returning true means the new password is in the history and
                    // is refused. Otherwise the current hash is appended to the history before the
                    // password changes.
                    if (!PasswordUtility.checkPassHistory(newPwd, pwdHistory))
                    {
                        pwdHistory = PasswordUtility.getUpdatedPassHistory(profile.getUserpassword(), pwdHistory);
                        profile.setPasshistory(pwdHistory);
                        // The profile carries the new password in clear text only for the
                        // updateUser call. Afterwards it is set back to the hash, with the clear
                        // text kept separately, the same form processLogon leaves in the session.
                        profile.setUserpassword(newPwd);
                        profile.setUserpasswordconfirm(newPwd);
                        profile.updatePasswordchangedate();

                        if (ldap.updateUser(profile, ldap.getmyDN()))
                        {
                            mh.writeSW("Password change successful", false);
                            retVal = 0;
                        } else
                        {
                            retVal = -1;
                            mh.writeSW(checkLDAPError(ldap.getErrMessage(), prp), true);
                        }
                        profile.setUserpassword(pwdHash);
                        profile.setUserpasswordconfirm(pwdHash);
                        profile.setPasswordClearText(newPwd);
                    } else
                    {
                        retVal = -1;
                        mh.writeSW(prp.getProperty("parm.pwreuse"), true);
                    }
                } else
                {
                    retVal = -1;
                    mh.writeSW(prp.getProperty("parm.pwiscurr"), true);
                }
            }
            // The user connection is closed on every path after the inner logon, whatever its
            // result.
            ldap.logout();
            if (retVal == -1 && firstLogon)
            {
                mh.writeDW("Destroying user session", false);
                BrokerHelper helper = (BrokerHelper) bh;
                helper.destroyMOHSessionData(req);
            }

        } else
        {
            mh.writeSW(checkLDAPError(ldap.getErrMessage(), prp), true);
        }
        return retVal;
    }

    /**************************************************************************************************
     * Purpose: conducts a authenticated login
     *
     * Returns: result code
     *************************************************************************************************/
    private int processLogon(HttpServletRequest req, Properties parms, Properties prp, MessageHelper mh)
    {
        // create a new LDAP manager
        int retVal = -1;
        // Each logon uses its own LDAP manager and closes it when done. A construction error,
        // reported through getErrMessage, is shown to the user and gives -1.
        BrokerLDAPManager ldap = new BrokerLDAPManager(prp);
        if (ldap.getErrMessage() == null)
        {
            retVal = processLogon(req, parms, prp, mh, ldap, true);
            ldap.logout();
        } else
        {
            mh.writeSW(checkLDAPError(ldap.getErrMessage(), prp), true);
        }
        return retVal;
    }

    /**************************************************************************************************
     * Purpose: conducts a authenticated login
     *
     * Returns: result code
     *************************************************************************************************/
    private int processLogon(HttpServletRequest req, Properties parms, Properties prp, MessageHelper mh,
        BrokerLDAPManager ldap, boolean checkExpire)
    {
        String userID = parms.getProperty(USERID_NAME);
        String password = parms.getProperty(PASSWORD_NAME);
        String expireInterval = prp.getProperty("password.expiry");
        String mohLogPath = prp.getProperty("log.path");
        // new Boolean treats only true, in any case, as true, so logging stays on when
        // log.disabled is absent.
        boolean logDisabled = new Boolean(prp.getProperty("log.disabled")).booleanValue();

        int retVal = -1;
        Profile profile = null;
        // Check if the user is already logged in
        boolean loggedIN = checkLoggedIn(req, userID, mh);

        // Check for maximum login failures

        UserAccount account = acctMgr.getUserAccount(userID);
        // Every attempt is counted as a failure before LDAP is contacted. The count is cleared
        // only after a bind that also passes the certificate check on an unlocked account. Example
        // with a lock count of 3: attempts one and two fail with -1; the third failure reaches 3
        // and locks the LDAP entry; a fourth attempt has count 4 > 3 and returns LOCKED without
        // binding.
        if (account == null)
        {
            account = new UserAccount();
        }
        account.incrementFailCount();
        acctMgr.addUserAccount(userID, account);

        if (account.getFailCount() > acctMgr.getLockCount())
        {
            mh.writeSW(prp.getProperty("error.locked"), true);
            retVal = LOCKED;
        } else
        {

            // Login to get user Profile
            mh.writeDW("Beginning LDAP Authentication", false);
            // Binding with the submitted password is the authentication itself; on success the
            // same connection reads the user's entry into the new profile.
            if (ldap.login(userID, password))
            {
                // store password
                profile = new Profile();
                String dn = ldap.getmyDN();
                ldap.populateUserProfile(profile, dn);
                // The profile's password attributes keep only a hash, with the clear text stored
                // separately.
                String pwdHash = PasswordUtility.getPasswordHash(password);
                profile.setUserpassword(pwdHash);
                profile.setUserpasswordconfirm(pwdHash);
                profile.setPasswordClearText(password);
                if (checkCerts(req, prp, profile, mh))
                {
                    // An account already flagged locked in LDAP is locked again through
                    // performLDAPLock, which rewrites the lock attributes, and the result is
                    // LOCKED.
                    if (!profile.getAcctlockedflagBoolean())
                    {
                        // Remove user from dictionary
                        acctMgr.removeUserAccount(userID);
                        // A user with a live session only gets a refreshed profile. The log
                        // folder, the expiry check and session creation happen only when there is
                        // no such session.
                        if (!loggedIN)
                        {
                            // validate the user directory
                            String logPath = mohLogPath + userID.toLowerCase() + System.getProperty("file.separator");
                            // log.path is concatenated directly, so it needs a trailing separator.
                            // isFolderName keeps the lowercased user ID to one folder directly
                            // below log.path. validateUserFolder rejects only a path that exists
                            // as a non-directory, so a new user's folder need not exist yet.
                            if (isFolderName(userID.toLowerCase()) && validateUserFolder(logPath, mh))
                            {
                                // Process user password expiration if so configured
                                if (checkExpire && checkPasswordExpired(profile, expireInterval))
                                {
                                    // An expired password returns EXPIRED without creating session
                                    // data, so the user gets no session until the password is
                                    // changed.
                                    mh.writeSW(prp.getProperty("error.expired"), true);
                                    mh.writeSW("Password must be changed before entering application", true);
                                    retVal = EXPIRED;
                                } else
                                {
                                    // create a new log for this instance
                                    MOHLog mohLog = null;
                                    // With logging disabled, no file directory is set on the
                                    // profile and a null log is stored in the session data.
                                    if (!logDisabled)
                                    {
                                        profile.setFileDir(logPath);
                                        mohLog = new MOHLog(logPath + LOG_SUBDIR, prp.getProperty("environmentID"));
                                        writeLine(mohLog, "   ", MOHLog.LOG_TYPE_SHORT, MOHLog.LOG_FROM_WEB,
                                            "User: " + profile.getUid() + " logged in");
                                        writeLine(mohLog, "   ", MOHLog.LOG_TYPE_SHORT, MOHLog.LOG_FROM_WEB,
                                            "Environment ID: " + prp.getProperty("environmentID"));
                                    }
                                    // create a local session wrapper
                                    bh.createMOHSessionData(req, (MOHLog) mohLog);
                                    bh.setUserProfile(req, profile);
                                    retVal = 0;
                                }
                            } else
                            {
                                mh.writeDW("Error creating log, contact HelpDesk", true);
                                retVal = -1;
                            }
                        } else
                        {
                            bh.setUserProfile(req, profile);
                            mh.writeSW("Updated profile from LDAP", false);
                            retVal = 0;
                        }
                    } else
                    {
                        mh.writeDW("Account is locked in LDAP", false);
                        mh.writeSW(prp.getProperty("error.locked"), true);
                        profile.clearDirtyAttributes();
                        performLDAPLock(profile, prp);
                        retVal = LOCKED;
                    }
                } else
                {
                    retVal = -1;
                }
            } else
            {
                // The failed bind's message is mapped for the user. This threshold uses >= while
                // the check above uses >, so the attempt that reaches the lock count triggers the
                // LDAP lock, and later attempts are refused before binding.
                mh.writeSW(checkLDAPError(ldap.getErrMessage(), prp), true);
                // IF count is reached then lock the LDAP account

                if (account.getFailCount() >= acctMgr.getLockCount())
                {
                    profile = null;
                    mh.writeSW(prp.getProperty("error.locked"), true);
                    // A live session is torn down and its profile, whose uid matches the submitted
                    // ID ignoring case, is used for the lock. Otherwise a bare profile with just
                    // the submitted uid is enough for performLDAPLock.
                    if (loggedIN)
                    {
                        profile = (Profile) bh.getUserProfile(req);
                        profile.clearDirtyAttributes();
                        // Destroy the user's session

                        mh.writeDW("Destroying user session", false);
                        BrokerHelper helper = (BrokerHelper) bh;
                        helper.destroyMOHSessionData(req);
                    } else
                    {
                        profile = new Profile();
                        profile.setUid(userID);
                        profile.clearDirtyAttributes();
                    }
                    performLDAPLock(profile, prp);
                    retVal = LOCKED;
                } else
                    retVal = -1;
                mh.writeDW("Ending LDAP Authentication", false);
            }
        }
        return retVal;
    }

    /**************************************************************************************************
     * Purpose: Sets an appropriate result message for JSP pages
     *
     * Returns: Nothing
     *************************************************************************************************/
    private void processResult(HttpServletRequest req, int result, Properties parms)
    {
        // A missing user ID is reported as UNKNOWN, and commas become asterisks: smith,j gives
        // FAILURE:smith*j. Both -1 and LOCKED produce the same FAILURE string, and any other code
        // sets no result.
        String userID = parms.getProperty(USERID_NAME);
        if ((userID == null) || userID.equals(""))
            userID = "UNKNOWN";
        userID = removeCommas(userID);
        switch (result)
        {
            case -1 :
                {
                    bh.setResult(req, "FAILURE:" + userID);
                    break;
                }
            case 0 :
                {
                    bh.setResult(req, "SUCCESS");
                    break;
                }
            case 1 :
                {
                    bh.setResult(req, EXPIRED_STR);
                    break;
                }
            case 2 :
                {
                    bh.setResult(req, "FAILURE:" + userID);
                    break;
                }
        }
    }
    /***********************************************************************************
     * Purpose: Replaces all commas in a string with asterisks
     **********************************************************************************/
    private String removeCommas(String str)
    {
        StringBuffer stb = new StringBuffer(str);
        char c;
        for (int i = 0; i < stb.length(); i++)
        {
            c = stb.charAt(i);
            if (c == ',')
                stb.setCharAt(i, '*');
        }
        return stb.toString();
    }
    /**************************************************************************************************
     * Purpose: Checks for pre-requisites for this handler can verify
     *
     * Returns: True or false
     *************************************************************************************************/
    protected boolean validateInfrastructure(
        MOHLog log,
        Properties prp,
        Parser parser,
        Redirector rd,
        Profile profile,
        String tid,
        String actionName)
    {
        boolean retVal = true;
        // Only prp and actionName are required; performTask dereferences both without null checks.
        if ((prp == null) || (actionName == null))
        {
            retVal = false;
        }
        return retVal;
    }

    /**************************************************************************************************
     * Purpose: Checks that a name denotes a single folder directly below its parent
     *
     * Returns: True or false
     *************************************************************************************************/
    private boolean isFolderName(String name)
    {
        // Rejects the two relative names and any slash, backslash, platform separator or NUL, so
        // the name stays one level below its parent. An empty name passes this test.
        return !name.equals(".") && !name.equals("..") && name.indexOf('/') < 0 && name.indexOf('\\') < 0
            && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0;
    }

    /**************************************************************************************************
     * Purpose: Makes sure user folder is OK
     *
     * Returns: True or false
     *************************************************************************************************/
    private boolean validateUserFolder(String mohLogPath, MessageHelper mh)
    {
        boolean retVal = true;
        try
        {
            File file = new File(mohLogPath);
            // A path that does not exist yet passes; only an existing non-directory, or a
            // SecurityException from these checks, fails.
            if (file.exists())
            {
                if (!file.isDirectory())
                {
                    retVal = false;
                    mh.writeSW("Invalid log directory (internal error)", true);
                }
            }
        } catch (SecurityException err)
        {
            retVal = false;
            mh.writeSW("File system access violation (internal error)", true);
            mh.writeDW(err.toString(), false);
        }
        return retVal;
    }
}
