package moh.broker.handlers;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.logon.Profile;
import moh.broker.utils.BrokerHelper;
import moh.broker.utils.LogListRedirector;
import moh.broker.utils.LogNameConvertor;
import moh.broker.utils.LogRedirector;
import moh.broker.utils.MessageHelper;
import moh.broker.utils.Redirector;
import moh.log.MOHLog;
import moh.rfc1867.Parser;

/**
 * LogHandler class
 *
 * <p><b>Description:</b></p>
 * <p>
 * This class handles all requests for accessing user logs.  Logs may be
 * requested in 3 types:
 * </p>
 * <p>
 * Short Log (S)
 * </p>
 * <p>
 * Long Log (L)
 * </p>
 * <p>
 * Trace Log (T)
 * </p>
 * <p>
 * Each log type may be requested as a whole to download OR to be displayed to
 * user on screen.
 * </p>
 * <p>
 * Requested logs are just loaded into memory and redirected to the user
 * (or displayed on screen).
 * </p>
 */


public class LogHandler extends BrokerHandler {

  //////////////////////////////////////////////////
  // PRIVATE Members
  //////////////////////////////////////////////////
  /**
   * A static instance of the NameConvertor
   */
  private static final LogNameConvertor lnc = new LogNameConvertor();

  /**
   * attribute for logname retrieved from input
   */
  private static final String FILENAME = "FILENAME";

  /**
   * Attribute to store type of log
   */
  private static final String LOGTYPE = "LOGTYPE";

  /**
   * Attribute to hold display mode
   */
  private static final String MODE = "MODE";

  /**
   * Attribute to hold display option
   */
  private static final String DISPLAY_STR = "DISPLAY";

  /**
   * property name for the error shown when no user name was given
   */
  private static final String EMPTY_UID = "error.emptyuid";

  /**
   * property name for logging directory
   */
  private static final String LOG_PATH = "log.path";

  /**
   * error for user dir not found
   */
  private static final String NO_USER_DIR = "error.userdir";

  /**
   * error for a user other than the administrator asking for another user's logs
   */
  private static final String NOT_ADMIN = "error.notadmin";

  private static final String SECURE_ADMINNAME = "administrator";
  private static final String SECURE_NAME = "default";

  //////////////////////////////////////////////////
  // PROTECTED Methods - inherited from BrokerHandler baseClass
  //////////////////////////////////////////////////
  /**
   * Each derived class must know if they require a login
   * @return boolean yes (true) or no (false)
   */
  protected boolean loginRequired(){
    return true;
  }

  /**
   * Leaves forwarding to the higher layer
   *
   * @return False
   */
  protected boolean overRideForward(){
    return false;
  }

  //////////////////////////////////////////////////
  // PUBLIC Methods - inherited from BrokerHandler baseClass
  //////////////////////////////////////////////////
  public void performTask(HttpServletRequest req, HttpServletResponse res, MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile, String tid, String actionName) {

    writeLine(log, tid, MOHLog.LOG_TYPE_DEBUG, MOHLog.LOG_FROM_WEB, "Log Handler starting");
    // Main request router; other users' logs are for the administrator alone
    if (actionName.startsWith("ADMIN") && !SECURE_ADMINNAME.equals(profile.getUid())) {
      new MessageHelper(this, req).writeSW(prp.getProperty(NOT_ADMIN), true);
      bh.setResult(req, "FAILURE");
    }else if (actionName.equals("LIST")) {
      getLogList(req, log);
    }else if (actionName.equals("GETLOG") || actionName.equals("ADMINGETLOG")) {
      if (actionName.equals("ADMINGETLOG")) {
        putLogFile(req, prp);
      }
      getLog(req, log, actionName);
    }else if (actionName.equals("ADMINLOGLIST")) {
      if (putLogFile(req, prp)) {
        bh.setResult(req, "SUCCESS");
      }else {
        bh.setResult(req, "FAILURE");
      }
    } else {
      bh.setMessage(req, "Unknown action");
      bh.setResult(req, "FAILURE");
    }

    writeLine(log,tid,MOHLog.LOG_TYPE_DEBUG,MOHLog.LOG_FROM_WEB, "Log Handler ending");

  }//end of performtask

  //////////////////////////////////////////////////
  // LOCAL methods
  //////////////////////////////////////////////////
  /**
   * Loads the requested log.  For downloads a LogRedirector is set on the
   * request; otherwise the log is set as a TEMP log on the request for display.
   *
   * @param req  Servlet Request
   * @param log The user's current log
   * @param actionName GETLOG or ADMINGETLOG
   */
  public void getLog(HttpServletRequest req, MOHLog log, String actionName){

    MOHLog loadLog = null;

    Hashtable parms = new Hashtable();
    if (validatefields(req, parms)) {

      String filename = (String) parms.get(FILENAME);
      String mode = (String) parms.get(MODE);
      char logType = ((String) parms.get(LOGTYPE)).charAt(0);
      parms = null;

      if (actionName.equals("GETLOG")) {

        // takes appropriate action
        if (!filename.equals("CURRENT")) {
        try {
          loadLog = log.loadLog(filename);
        }catch (IOException e) {
          bh.setError(req, "Error loading log: " + filename);
          bh.setResult(req, "FAILURE");
        }
        } else {
          loadLog = log;
          filename = log.getLogFileName();
        }
      } else if (actionName.equals("ADMINGETLOG")) {
        File f = bh.getLogFile(req);
        if (f != null) {
          File f2 = new File(f, filename);
          if (f2 != null && isWithin(f, f2)) {
            try {
              loadLog = MOHLog.loadLog(f2);
            }catch (IOException e) {
              bh.setError(req, "Error loading log: " + filename);
              bh.setResult(req, "FAILURE");
            }
          }
        }
      }

      if (loadLog != null) {
        if (mode.equals("DOWNLOAD")) {
          String tempName = lnc.getLogName(filename) + logType + ".log";
          LogRedirector lrd = new LogRedirector(loadLog, logType, tempName, log);
          bh.setRedirector(req, lrd);
          bh.setResult(req, "SUCCESS");
        }else {
          bh.setTempLog(req, loadLog);
          bh.setResult(req, DISPLAY_STR);
        }
        loadLog = null;
      }else {
        bh.setError(req, "Log was not loaded");
        bh.setResult(req, "FAILURE");
      } // end if/else for loading
    } else {
      bh.setError(req, "Field Validation Error (internal error)");
      bh.setResult(req, "FAILURE");
      writeLine(log, "   ", MOHLog.LOG_TYPE_SHORT, MOHLog.LOG_FROM_WEB, this.getClass().getName() + ": Error in field validation");
    }

  }//end of getLog

  /**
   * Sets a redirector listing the available log files on the request
   */
  public void getLogList(HttpServletRequest req, MOHLog log) {

    LogListRedirector llr = new LogListRedirector(log);
    bh.setRedirector(req, llr);

    /** Report success */
    bh.setResult(req, "SUCCESS");

  }


  /**
   * Sets the log directory of the user named in the request on the request
   * @param req
   * @param prp
   * @return boolean true if the user's log directory was found
   */
  public boolean putLogFile(HttpServletRequest req, Properties prp) {

    boolean retVal = false;
    String userName = req.getParameter("userName");
    String logPath = prp.getProperty(LOG_PATH);

    if (userName == null) {
      userName = "";
    }
    userName = userName.trim().toLowerCase();

    MessageHelper mh = new MessageHelper(this, req);
    if (!userName.equals("")) {

      mh.writeDW("Retrieving log path for user: " + userName, false);
      File f = new File(logPath, userName + File.separator + "logs");
      if (isWithin(new File(logPath, ""), f) && f.isDirectory()) {
        bh.setLogFile(req, f);
        retVal = true;
      } else {
        mh.writeSW(prp.getProperty(NO_USER_DIR), true);
      }
    } else {
      mh.writeSW(prp.getProperty(EMPTY_UID), true);
    }
    return retVal;
  } // end of putLogFile


  // ******** PRIVATE **********

  /**
   * Tests whether the given file lies below the given base directory
   * @param base the base directory
   * @param target the file to test
   * @return boolean true if target resolves to a location inside base
   */
  private static boolean isWithin(File base, File target) {
    try {
      String basePath = base.getCanonicalPath();
      String targetPath = target.getCanonicalPath();
      if (!basePath.endsWith(File.separator)) {
        basePath = basePath + File.separator;
      }
      return targetPath.startsWith(basePath);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Sets the various display and log mode options
   * @param req
   * @param parms
   * @return boolean true if all values are valid
   */
  private boolean validatefields(HttpServletRequest req, Hashtable parms) {

    boolean retVal = true;
    String logType = req.getParameter(LOGTYPE);
    String filename = req.getParameter("LOGNAME");
    String mode = req.getParameter(MODE);

    if (mode == null) {
      mode = DISPLAY_STR;
    }

    if (filename == null) {
      filename = "CURRENT";
    }

    if (logType == null) {
      logType = "S";
    }

    // now process the values
    if (mode.equals(DISPLAY_STR) || mode.equals("DOWNLOAD")) {
    } else {
      // invalid
      bh.setError(req, "Unknown mode type: " + mode);
      retVal = false;
    } //end of selection to determine correct mode

    if (logType.equals("T") || logType.equals("L") || logType.equals("S")) {

    } else {
      // invalid
      bh.setError(req, "Unknown log type: " + logType);
      retVal = false;
    } //end of selection to determine correct log type

    // regardless of error or success, set the vars and return values
    parms.put(MODE, mode);
    parms.put(FILENAME, filename);
    parms.put(LOGTYPE, logType);

    return retVal;
  } // end of validatefields

  /**
   * tests for the existence of a property list and a non-empty action name
   * @param prp properties object associated with the given request
   * @param actionName the requested action
   * @return boolean the outcome of the validation effort
   */
  protected boolean validateInfrastructure( MOHLog log, Properties prp, Parser parser, Redirector rd,Profile profile, String tid, String actionName){
    boolean retVal = true;
    if (actionName == null || prp == null)
      retVal = false;
    else
      if (actionName.trim().equals(""))
        retVal = false;
    return retVal;
  } // validateInfrastructure

}//end of LogHandler
