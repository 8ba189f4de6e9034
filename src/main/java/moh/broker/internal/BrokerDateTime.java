package moh.broker.internal;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * Internal action handler for supporting the action responsible for causing the broker to
 * output its current date/time.
 */
public
class BrokerDateTime extends InternalActionInstance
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
	public static final int status_Success = 0;     // Request processed and generated output
	public static final int status_Failed = 1;      // Unable to service request or serve up the output

	/**
	 * Properties naming constants.
	 */
	private static final String properties_DateFormat = "broker.datetime.dateFormat";
	private static final String properties_TimeFormat = "broker.datetime.timeFormat";

	/**
	 * Supported date/time format options.
	 */
	public static final int DATETIME_FORMAT_NONE   = -1; // Don't output a date/time field
	/**
	 * Values 0 to 3 equal DateFormat.FULL, LONG, MEDIUM and SHORT, so they are passed straight to
	 * DateFormat. NONE (-1) is not a DateFormat style and must be filtered out before any
	 * DateFormat call.
	 */
	public static final int DATETIME_FORMAT_FULL   =  0; // See DateFormat.FULL in Java help
	public static final int DATETIME_FORMAT_LONG   =  1; // See DateFormat.LONG in Java help
	public static final int DATETIME_FORMAT_MEDIUM =  2; // See DateFormat.MEDIUM in Java help
	public static final int DATETIME_FORMAT_SHORT  =  3; // See DateFormat.SHORT in Java help
	/**
	 * An absent, unrecognised or "DEFAULT" format gives MEDIUM.
	 */
	public static final int DATETIME_FORMAT_DEFAULT = DATETIME_FORMAT_MEDIUM;


	/**
	 * Extract the user's specified date-time format for the date fields, based on a Properties object.
	 * If this Properties has no user specified format, a default is returned.
	 *
	 * @param properties Properties object that contains the original properties-set used to instruct this action.
	 * @return Code value for the Java DateFormat class indicating the person's desired date-output format.
	 */
	public static
	int brokerDateFormat(Properties properties)
	{
		int formatCode = DATETIME_FORMAT_DEFAULT; // Default setting
		if (properties != null)
		{
			// A Properties object without the key yields null here, which also maps to the
			// default.
			formatCode = dateTimeFormatStringToFormatCode(
				properties.getProperty(properties_DateFormat));
		}
		return(formatCode);
	}

	/**
	 * Extract the user's specified date-time format for the time fields, based on a Properties object.
	 * If this Properties has no user specified format, a default is returned.
	 *
	 * @param properties Properties object that contains the original properties-set used to instruct this action.
	 * @return Code value for the Java DateFormat class indicating the person's desired time-output format.
	 */
	public static
	int brokerTimeFormat(Properties properties)
	{
		int formatCode = DATETIME_FORMAT_DEFAULT; // Default setting
		if (properties != null)
		{
			formatCode = dateTimeFormatStringToFormatCode(
				properties.getProperty(properties_TimeFormat));
		}
		return(formatCode);
	}

	/**
	 * Converts a date-time format option-specifier string into the corresponding  
	 * DATETIME_FORMAT_*-code value in this class.
	 *
	 * @param formatString String containing the name of the date-format option the user wants.
	 * @return Code value for the Java DateFormat class indicating the person's desired date-output format.
	 */
	public static
	int dateTimeFormatStringToFormatCode(String formatString)
	{
		int formatCode;
		if (formatString == null)
		{
			formatCode = DATETIME_FORMAT_DEFAULT;
		}
		else if (formatString.equalsIgnoreCase("DEFAULT"))
		{
			formatCode = DATETIME_FORMAT_DEFAULT;
		}
		else if (formatString.equalsIgnoreCase("FULL"))
		{
			formatCode = DATETIME_FORMAT_FULL;
		}
		else if (formatString.equalsIgnoreCase("LONG"))
		{
			formatCode = DATETIME_FORMAT_LONG;
		}
		else if (formatString.equalsIgnoreCase("MEDIUM"))
		{
			formatCode = DATETIME_FORMAT_MEDIUM;
		}
		else if (formatString.equalsIgnoreCase("SHORT"))
		{
			formatCode = DATETIME_FORMAT_SHORT;
		}
		else if (formatString.equalsIgnoreCase("NONE"))
		{
			formatCode = DATETIME_FORMAT_NONE;
		}
		else
		{
			formatCode = DATETIME_FORMAT_DEFAULT;
		}
		return(formatCode);
	}

	/**
	 * Format a Java timestamp into a date-time string, using Java's internal date formatting features.
	 *
	 * @param crntDateTime Date object containing a point in time to be formatted.
	 * @param dateFormat Code value for the Java DateFormat class indicating the type of date format wanted.
	 * @param timeFormat Code value for the Java DateFormat class indicating the type of time format wanted.
	 * @return String with the formatted date-time value, or a fixed message if dateFormat/timeFormat is set to 'NONE'.
	 */
	public static
	String formatDateTime(Date crntDateTime,int dateFormat,int timeFormat)
	{
		String timeStamp = null;
		// A null time is replaced by the current time, so a caller never gets an exception for it.
		if (crntDateTime == null)
		{
			crntDateTime = new Date();
		}
		// NONE on one side drops that part. For example, date SHORT with time NONE calls
		// getDateInstance(3) and prints the date only.
		if (dateFormat != DATETIME_FORMAT_NONE && timeFormat != DATETIME_FORMAT_NONE)
		{
			DateFormat    formatter = DateFormat.getDateTimeInstance(dateFormat,timeFormat);
			timeStamp = formatter.format(crntDateTime);
		}
		else if (dateFormat != DATETIME_FORMAT_NONE)
		{
			DateFormat    formatter = DateFormat.getDateInstance(dateFormat);
			timeStamp = formatter.format(crntDateTime);
		}
		else if (timeFormat != DATETIME_FORMAT_NONE)
		{
			DateFormat    formatter = DateFormat.getTimeInstance(timeFormat);
			timeStamp = formatter.format(crntDateTime);
		}
		else
		{
			timeStamp = "Action handler properties prevent output of Date/Time";
		}
		return(timeStamp);
	}

	/**
	 * Handle the action presented by this handler.
	 */
	public
	String handleAction(String actionName,Properties actionProperties,HttpServletRequest request,
		HttpServletResponse response) throws ServletException,IOException
	{
		int status = status_Success;

		try
		{
			// The name check ignores case, unlike the processor's map lookup. On a mismatch
			// nothing is written and FAILED is returned.
			if (actionName.equalsIgnoreCase(getActionName()))
			{
				PrintWriter out = response.getWriter();
				Date dateAndTime = new Date();
				int dateFormat = brokerDateFormat(actionProperties);
				int timeFormat = brokerTimeFormat(actionProperties);
				String timeStamp = formatDateTime(new Date(),dateFormat,timeFormat);
				response.setContentType("text/html");
				response.setStatus(HttpServletResponse.SC_OK);
				out.println("<HTML>");
				out.println("<HEAD><TITLE>Transaction Broker Date/Time Request</TITLE></HEAD>");
				out.println("<BODY>");
				out.println("Current Date/Time of the Transaction Broker is: "+timeStamp);
				out.println("</BODY></HTML>");
				out.flush();
				out.close();
			}
			else
			{
				status = status_Failed; // Not returning OK HTML page if the wrong handler was called!
			}
		}
		catch (Throwable t)
		{
			// NOTE: This means an error in the request-handling for the broker itself!
			//       The request could not be serviced!
			status = status_Failed;
		}
		return(status_AllCodes[status]);
	}
}
