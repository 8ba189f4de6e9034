package moh.broker.handlers;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.logon.Profile;
import moh.broker.utils.Redirector;
import moh.log.MOHLog;
import moh.rfc1867.Parser;

import org.apache.log4j.Logger;

/**
 * JSPInvoker
 * <p>
 * Forwards the request to the JSP named by the action.
 * </p>
 * <p>
 * <b>Dependencies:</b><br>
 * Servlet for forwarding
 * </p>
 */
public class JSPInvoker extends BrokerHandler{

  //////////////////////////////////////////////////
  // PRIVATE Members
  //////////////////////////////////////////////////
  private static Logger logger = Logger.getLogger(JSPInvoker.class.getName());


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
   * Does no real work, just forwards to a different JSP
   *
   * @param req the current request
   * @param res the current response
   * @param actionName the path of the JSP to forward to
   */
  public void performTask(HttpServletRequest req, HttpServletResponse res, MOHLog log, Properties prp, Parser parser, Redirector rd, Profile profile, String tid, String actionName){

    try{
      getServletContext().getRequestDispatcher(actionName).forward(req, res);
    }catch (IOException e){
      reportForwardFailure(res, "IOException forwarding to: " + actionName, e);
    }catch (ServletException e){
      reportForwardFailure(res, "ServletException forwarding to: " + actionName, e);
    }
  }//end of performtask

  private void reportForwardFailure(HttpServletResponse res, String msg, Exception e){
    logger.error(msg, e);
    try{
      if (!res.isCommitted())
        res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }catch (IOException ioe){
      logger.error("Could not send error response", ioe);
    }
  }




  //////////////////////////////////////////////////
  // PROTECTED Methods
  //////////////////////////////////////////////////
  protected boolean validateInfrastructure( MOHLog log, Properties prp, Parser parser, Redirector rd,Profile profile, String tid, String actionName){

    boolean retVal = true;
    if (actionName == null)
      retVal = false;
  return retVal;
  }



}//end of JSPInvoker
