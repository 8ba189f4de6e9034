package moh.broker.internal;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.Broker;

/**
 * Action handler responsible for servicing requests asking for broker status information.
 *
 */
public
class BrokerStatusReporter extends InternalActionInstance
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
	public static final int status_Success = 0;       // Request processed and sent data to client
	public static final int status_Failed = 1;        // Unable to service request or serve up page

	/**
	 * Handle the action presented by this handler.
	 */
	public
	String handleAction(String actionName,Properties actionProperties,HttpServletRequest request,
		HttpServletResponse response) throws ServletException,IOException
	{
		String funcName = "BrokerStatusReporter.handleAction";
		int status = status_Success;

		PrintWriter out = response.getWriter();
		int dateFormat = BrokerDateTime.brokerDateFormat(actionProperties);
		int timeFormat = BrokerDateTime.brokerTimeFormat(actionProperties);

		// A broker must be attached, because its times and dump are read below without a null
		// check.
		Broker broker = getTransactionBroker();

		response.setContentType("text/html");
		response.setStatus(HttpServletResponse.SC_OK);

		out.println("<HTML>");
		out.println("<HEAD><TITLE>Transaction Broker Status Information</TITLE></HEAD>");
		out.println("<BODY>");
		out.println("<PRE>");
		out.println("Broker Times:");
		out.println("-------------");
		out.println("");
		out.println("Current Date/Time of the Transaction Broker is: "+
		            BrokerDateTime.formatDateTime(new Date(),dateFormat,timeFormat));
		// If the broker returns a null time, formatDateTime prints the current time instead.
		out.println("Transaction Broker Startup Time is:             "+
		            BrokerDateTime.formatDateTime(broker.getBrokerStartTime(),dateFormat,timeFormat));
		out.println("Transaction Broker Last Config Load Time is:    "+
		            BrokerDateTime.formatDateTime(broker.getBrokerLastConfigLoadTime(),dateFormat,timeFormat));
		out.println("");
		out.println("");
		// The dump is written inside the PRE block, so its line breaks show as written.
		broker.dump(out,"");
		out.println("</PRE></BODY></HTML>");
		out.flush();
		out.close();

		// No path sets FAILED here, and write errors propagate as exceptions instead.
		return(status_AllCodes[status]);
	}
}
