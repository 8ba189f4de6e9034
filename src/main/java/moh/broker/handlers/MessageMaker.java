/*
 * Stores the request's action name as the message for a JSP error page and reports SUCCESS,
 * without requiring a login.
 */
package moh.broker.handlers;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.logon.Profile;
import moh.broker.utils.BrokerHelper;
import moh.broker.utils.Redirector;
import moh.log.MOHLog;
import moh.rfc1867.Parser;

/*******************************************************************************************************
 *	Purpose: This class handles JSP errors when setup
 ******************************************************************************************************/
public class MessageMaker extends BrokerHandler {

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
		// The action name itself carries the message text, which is why validateInfrastructure
		// rejects a null action.
		bh.setMessage(req, actionName);
		bh.setResult(req, "SUCCESS");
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
		boolean retVal = true;
		// A null action name fails validation; any other value, even an empty one, passes.
		if (actionName == null)
			retVal = false;
		return retVal;
	}
}
