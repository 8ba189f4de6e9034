package moh.broker.handlers;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.logon.Profile;
import moh.broker.utils.JSPUtility;
import moh.broker.utils.MessageHelper;
import moh.broker.utils.Redirector;
import moh.log.MOHLog;
import moh.rfc1867.Parser;

import org.apache.log4j.Logger;

/**
 * HelpHandler class
 *
 * <p><b>Description:</b></p>
 * <p>
 * This class is responsible for directing requests to one of the
 * help documents that are available from the application.
 * There are two ways to have help document requests filtered through this
 * handler.
 * </p>
 * <p>
 * With the "request" action, the help page is taken from the helpPage request
 * parameter (or the DEFAULT.HELP property when it is empty) and prefixed with
 * the help.directory property.
 * </p>
 * <p>
 * Otherwise the transactionID passed in the tx parameter (ex. example.getData)
 * is appended with .HELP and used to look up a property value that determines
 * the URL of the help document.  Without a transactionID the DEFAULT.HELP
 * property is used.
 * </p>
 * <p>
 * Note:
 * If no help document is found by the property lookup then the generic help
 * page is displayed.  (/blank_h.jsp)
 * </p>
 * <p>
 * <b>Dependencies: </b><br>
 * properties file
 * </p>
 */


public class HelpHandler extends BrokerHandler {

  //////////////////////////////////////////////////
  // PRIVATE Members
  //////////////////////////////////////////////////
  private static Logger logger = Logger.getLogger(HelpHandler.class.getName());

  private static final String REQ_MODE = "request";

  private static final String HELP_PAGE = "helpPage";

  /**
   * property name of the root directory for all html help files
   */
  private static final String HELP_DIR = "help.directory";

  /**
   * default help property name
   */
  private static final String HELP_DEFAULT = "DEFAULT.HELP";

  /**
   * request parameter holding the transactionID
   */
  public static final String HELP_TXID = "tx";


  //////////////////////////////////////////////////
  // PROTECTED Methods - inherited from BrokerHandler baseClass
  //////////////////////////////////////////////////

  /**
   * tests for the existence of a property list
   * @param prp properties object associated with the given request
   * @return boolean the outcome of the validation effort
   */
  protected boolean validateInfrastructure( MOHLog log, Properties prp, Parser parser, Redirector rd,Profile profile, String tid, String actionName){
    if (prp == null)
      return false;
    return true;
  }

  /**
   * Each derived class must know if they require a login
   * @return boolean yes (true) or no (false)
   */
  protected boolean loginRequired(){
    return false;
  }

  /**
   * Override the forwarding mechanism of the higher layer; this handler
   * forwards to the help page itself.
   * @return True
   */
  protected boolean overRideForward(){
    return true;
  }

  //////////////////////////////////////////////////
  // PUBLIC Methods - inherited from BrokerHandler baseClass
  //////////////////////////////////////////////////
  public void performTask(HttpServletRequest req, HttpServletResponse res, MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile, String tid, String actionName) {

   String helpURL = null;
    MessageHelper mh = new MessageHelper(this, req);

    if ((actionName != null) && (actionName.equals(REQ_MODE))){
      helpURL = getRequestHelp(req, prp);
    }else{
      helpURL = getPropertiesHelp(req, prp);
    }

    if (helpURL == null){
      mh.writeSW("Help page could not be located", true);
      helpURL = prp.getProperty("broker.errorURI");
    }else{
      mh.writeSW("Redirecting to help page", false);
    }
    try{
      getServletContext().getRequestDispatcher(helpURL).forward(req, res);
    }catch (IOException e){
      logger.error("IOException forwarding to: " + helpURL,e);
    }catch (ServletException e){
      logger.error("ServletException forwarding to: " + helpURL,e);
      mh.writeSW("ServletException forwarding to: " + helpURL, true);
    }

  }//end of performtask

  //////////////////////////////////////////////////
  // PRIVATE Methods - supporting methods
  //////////////////////////////////////////////////
  /**
   * Builds the help page from the help directory and the helpPage parameter,
   * using the default help page when the parameter is empty.
   * @param request
   * @return String the help URL, or null if it is empty or leaves the help directory
   */
  private String getRequestHelp(HttpServletRequest request, Properties prp) {
    StringBuffer helpURL = new StringBuffer(100);
    helpURL.append(prp.getProperty(HELP_DIR, ""));

    String helpPage = JSPUtility.getParmString(request, HELP_PAGE);
    if (helpPage.indexOf("..") != -1){
      return null;
    }

    if (helpPage.equals("")){
      helpPage = prp.getProperty(HELP_DEFAULT, "");
    }
    helpURL.append(helpPage);
    helpPage = helpURL.toString();
    helpURL = null;
    helpPage = helpPage.trim();
    if (helpPage.equals("")){
      helpPage = null;
    }

    return (helpPage);
  }

  /**
   * uses the transactionID parameter to determine the help page
   * @param request
   * @return String
   */
  private String getPropertiesHelp(HttpServletRequest request, Properties prp){

    String txID = JSPUtility.getParmString(request, HELP_TXID);
    String helpURL = null;

    if (txID.length() != 0){
      helpURL = prp.getProperty(txID + ".HELP");
    }else{
      helpURL = prp.getProperty(HELP_DEFAULT);
    }
    if (helpURL == null){
      helpURL = "/blank_h.jsp";
    }
    return (helpURL);
  }


}//end of HelpHandler class
