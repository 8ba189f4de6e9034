package moh.broker.handlers;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.logon.Profile;
import moh.broker.utils.BrokerHelper;
import moh.broker.utils.Redirector;
import moh.log.MOHLog;
import moh.rfc1867.Parser;

import org.apache.log4j.Logger;

/*******************************************************************************************************
 * Purpose: This class handles a request from the Logout page. It deletes the user session and
 *	redirects to the application list.
 ******************************************************************************************************/
public class LogoutHandler extends BrokerHandler {
	private static Logger logger = Logger.getLogger(LogoutHandler.class.getName());

	/**
	 * Logout needs no active login.
	 */
	protected boolean loginRequired(){return false;}
	protected boolean overRideForward(){return false;}
	public void performTask(															// See Abstract class for method documentation
		HttpServletRequest req,
		HttpServletResponse res,
		MOHLog log,
		Properties prp,
		Parser parser,
		Redirector rd,
		Profile profile,
		String tid,
		String actionName)
	{

		try
		{
			// Session data is removed before the redirect.
			bh.destroyMOHSessionData(req);													//Destroy all pertinent user session data
			// The first '?' in the configured value becomes '/', so "host?" gives
			// "host/HNWebController?ExternalAction=WdisplayApps".
			String url = prp.getProperty("sso.application.hnw").replace('?','/') +
				"HNWebController?ExternalAction=WdisplayApps";
			res.sendRedirect(url);
			bh.setResult(req, "SUCCESS");												// put a JSP result object in the request
		}
		catch(IOException err)
		{
			logger.warn("Logout redirect failed", err);
		}
	}

	protected boolean validateInfrastructure(
		MOHLog log,
		Properties prp,
		Parser parser,
		Redirector rd,
		Profile profile,
		String tid,
		String actionName)
	{
		// Needs no parameters, so it always passes.
		boolean retVal = true;
		return retVal;
	}

}
