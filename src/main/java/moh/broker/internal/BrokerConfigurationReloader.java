package moh.broker.internal;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Internal action handler for supporting the action responsible for causing the broker to
 * reload its configuration information. No parameters are necessary or allowed for this action.
 */
public
class BrokerConfigurationReloader extends InternalActionInstance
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
	/**
	 * Each code is an index into status_AllCodes, so status_Success gives "SUCCESS" and
	 * status_Failed gives "FAILED".
	 */
	public static final int status_Success = 0;   // Request processed and successfully reloaded config data
	public static final int status_Failed = 1;    // Error in action handling

	/**
	 * Handle the action presented by this handler.
	 */
	public
	String handleAction(String actionName,Properties actionProperties,HttpServletRequest request,
		HttpServletResponse response) throws ServletException,IOException
	{
		int status = status_Success;

		// Kick off the reloading of config parameters for the broker
		if (getTransactionBroker() != null)
		{
			getTransactionBroker().loadConfigInformation();
		}
		else
		{
			status = status_Failed;
		}

		return(status_AllCodes[status]);
	}
}
