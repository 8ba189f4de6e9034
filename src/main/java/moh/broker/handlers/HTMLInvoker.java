package moh.broker.handlers;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.autoaction.AAItem;
import moh.broker.autoaction.AAList;
import moh.broker.logon.Profile;
import moh.broker.utils.BrokerHelper;
import moh.broker.utils.Redirector;
import moh.log.MOHLog;
import moh.rfc1867.Parser;

import org.apache.log4j.Logger;

/**
 * HTMLInvoker
 * <p>
 * Sends the client a redirect.
 * </p>
 * <p>
 * <b>Description:</b><br>
 * If auto-actions are queued on the request, the client is redirected to the broker
 * with the next auto-action (and any remaining ones).  Otherwise the redirect URL set
 * on the request is used, falling back to the action name.
 * </p>
 * <p>
 * <b>Dependencies:</b><br>
 * Servlet for redirecting
 * </p>
 */
public class HTMLInvoker extends BrokerHandler{

  //////////////////////////////////////////////////
  // PRIVATE Members
  //////////////////////////////////////////////////
  private static Logger logger = Logger.getLogger(HTMLInvoker.class.getName());


  //////////////////////////////////////////////////
  // PROTECTED Methods
  //////////////////////////////////////////////////
  /**
   * No login is required
   * @return False
   */
  protected boolean loginRequired(){
    return false;
  }

  /**
   * Override the forwarding mechanism of the higher layer.  This will forward and
   * complete the action of this class.
   * @return True
   */
  protected boolean overRideForward(){
    return true;
  }

  //////////////////////////////////////////////////
  // PUBLIC Methods
  //////////////////////////////////////////////////
  /**
   * Does no real work, just redirects to another URL.
   *
   * @param req the current request
   * @param res the response used for the redirect
   * @param actionName the URL used when there is no auto-action or redirect URL
   */
  public void performTask(HttpServletRequest req, HttpServletResponse res, MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile, String tid, String actionName){

    AAList al = bh.getAutoActionList(req);
    String redirectURL = bh.getRedirectURL(req);
    if ((al != null) && (al.size() > 0)) {
      AAItem ai = al.shiftLeft();
      if (al.size() > 0)
          redirectURL = bh.getDefaultBrokerURI(getServletContext()) + "?" + ai.toBrokerGet() + "&" + al.toGet();
      else
          redirectURL = bh.getDefaultBrokerURI(getServletContext()) + "?" + ai.toBrokerGet();
      logger.debug("Using redirect URL (auto-action) of: " + redirectURL);
    } else {
      if (redirectURL == null)
        redirectURL = actionName;
    }

    try{
      res.sendRedirect(redirectURL);
    }catch (IOException e){
      logger.error("IOException forwarding to: " + actionName,e);
    }
  }//end of performtask




  //////////////////////////////////////////////////
  // PROTECTED Methods
  //////////////////////////////////////////////////
  protected boolean validateInfrastructure( MOHLog log, Properties prp, Parser parser, Redirector rd,Profile profile, String tid, String actionName){

    boolean retVal = true;
    if (actionName == null)
      retVal = false;
  return retVal;
  }



}//end of class
