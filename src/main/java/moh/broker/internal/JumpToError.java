package moh.broker.internal;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.utils.BrokerHelper;

/** 
 * Internal action handler for supporting the action responsible for causing the broker to
 * jump to the error screen.
 */
public
class JumpToError extends InternalActionInstance
{
	/**
	 * Result/status codes returned when this action is asked to process an incoming request.
	 *
	 * NOTE:
	 *       WHEN ADDING MORE STATUS CODES, BE SURE TO PUT THEM IN THE DECLARED ORDER
	 *       AND ADJUST THEIR VALUES ACCORDINGLY, BECAUSE THEIR IMPORTANT. THEY ARE USED IN TABLE-LOOKUPS
	 *       TO FIND THE STATUS TEXT!
	 */
	public static final String[] status_AllCodes = {"SUCCESS","FAILED",};
	public static final int status_Success = 0;   // Handled request and continued by sending 'jump-to-error' responses to client
	public static final int status_Failed = 1;    // Unable to handle the request at all, or unable to bounce person

	/**
	 * Handle the action presented by this handler.
	 */
	public
	String handleAction(String actionName,Properties actionProperties,HttpServletRequest request,
		HttpServletResponse response) throws ServletException,IOException
	{
		String funcName = "UnknownExternalAction.handleAction";
		int status = status_Success;

		// The response is produced entirely by BrokerHelper.gotoError with this action's broker.
		// Its ServletException or IOException propagates rather than becoming FAILED, so any
		// returned status is SUCCESS.
		BrokerHelper.gotoError(getTransactionBroker(),request,response);

		return(status_AllCodes[status]);
	}
}
