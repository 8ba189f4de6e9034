package moh.broker.internal;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import moh.broker.TransactionState;

import org.apache.log4j.Logger;

/** 
 * Internal action handler for supporting the action responsible for handling an unknown action from outside
 * the broker. All this action does is send back a page to the end-user's devices specifying that the action
 * could not be handled.
 */
public
class UnknownExternalAction extends InternalActionInstance
{
	/**
	 * Logging system.
	 */
	private static Logger logger = Logger.getLogger("broker");

	/**
	 * Result/status codes returned when this action is asked to process an incoming request.
	 *
	 * NOTE:
	 *       WHEN ADDING MORE STATUS CODES, BE SURE TO PUT THEM IN THE DECLARED ORDER
	 *       AND ADJUST THEIR VALUES ACCORDINGLY, BECAUSE THEIR IMPORTANT. THEY ARE USED IN TABLE-LOOKUPS
	 *       TO FIND THE STATUS TEXT!
	 */
	public static final String[] status_AllCodes = {"SUCCESS","FAILED",};
	public static final int status_Success = 0;   // Request processed and generated output
	public static final int status_Failed = 1;    // Unable to service request or serve up the output

	/**
	 * Handle the action presented by this handler.
	 */
	public
	String handleAction(String actionName,Properties actionProperties,HttpServletRequest request,
		HttpServletResponse response) throws ServletException,IOException
	{
		String funcName = "UnknownExternalAction.handleAction";
		int status = status_Success;

		PrintWriter out = response.getWriter();
		int dateFormat = BrokerDateTime.brokerDateFormat(actionProperties);
		int timeFormat = BrokerDateTime.brokerTimeFormat(actionProperties);

		logger.info(funcName+"- Handling action: '"+actionName+"'");
		response.setContentType("text/html");
		response.setStatus(HttpServletResponse.SC_OK);
		out.println("<HTML>");
		out.println("<HEAD><TITLE>Transaction Broker Unknown Transaction Request</TITLE></HEAD>");
		out.println("<BODY>");
		// The attribute is read without knowing it was set, so every use below allows for null.
		TransactionState state = (TransactionState)request.getAttribute("TransactionState");
		// The heading shows the state's error message, not actionName. With no state it prints the
		// text "null".
		out.println("<BR>Unable to process an externally arrived transaction named: '"+
		            htmlEscape(state != null ? state.getTransactionErrorMessage() : null)+"'");
		out.println("<PRE>");
		out.println("Transaction State Object:");
		out.println("");
		if (state != null)
		{
			// A null start time is shown as the current time by formatDateTime.
			out.println("   Transaction Start Time:    '"+
			            BrokerDateTime.formatDateTime(state.getTransactionStartTime(),dateFormat,timeFormat)+"'");
			out.println("   External Transaction Name: '"+htmlEscape(state.getExternalTransaction())+"'");
			out.println("   Internal Action Name:      '"+htmlEscape(state.getInternalAction())+"'");
			out.println("   Last Action Status Value:  '"+state.getLastActionStatus()+"'");
		}
		else
		{
			out.println("   Transaction State not set or request object corrupted!");
		}
		out.println("</PRE>");
		out.println("</BODY></HTML>");
		out.flush();
		out.close();
		logger.info(funcName+"- Handled action with status: '"+status_AllCodes[status]+"'");
		return(status_AllCodes[status]);
	}

	/**
	 * Encode a value as HTML text so that it is shown literally in the generated page.
	 */
	private static
	String htmlEscape(Object value)
	{
		// A null value becomes the text "null". Each markup character is replaced by an entity, so
		// "a<b" becomes "a&lt;b" and shows literally.
		String text = String.valueOf(value);
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '<':  buf.append("&lt;");   break;
				case '>':  buf.append("&gt;");   break;
				case '&':  buf.append("&amp;");  break;
				case '"':  buf.append("&quot;"); break;
				case '\'': buf.append("&#39;");  break;
				default:   buf.append(c);
			}
		}
		return(buf.toString());
	}
}
