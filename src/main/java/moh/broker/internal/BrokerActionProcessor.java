package moh.broker.internal;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Standardized service object for processing internal actions. Each action is handled by a SingleActionHandler
 * instance that is registered with the action processor object.
 */
public
class BrokerActionProcessor implements ActionProcessor
{
	/**
	 * All broker classes log through this one shared "broker" logger.
	 */
	private static Logger logger = Logger.getLogger("broker");
	/**
	 * The collection of registered action handlers.
	 */
	private HashMap actionHandlers = new HashMap();

	/**
	 * Remove an existing action handler from the registered handlers collection.
	 */
	public
	void deregisterActionHandler(SingleActionHandler actionHandlerToRemove)
	{
		if (actionHandlers != null && actionHandlerToRemove != null)
		{
			// Removes whatever is registered under this handler's name, even if it is a different
			// instance.
			actionHandlers.remove(actionHandlerToRemove.getActionName());
		}
	}

	/**
	 * Clear/delete all currently registered action handlers.
	 */
	public
	void deregisterAllActionHandlers()
	{
		if (actionHandlers != null)
		{
			actionHandlers.clear();
		}
	}

	/**
	 * Locate the SingleActionHandler instance registered with this action processor that matches
	 * the specified action name, and then call its handleAction method, returning the outcome status of
	 * that method.
	 */
	public
	String processAction(String actionName,Properties actionProperties,HttpServletRequest request,
		HttpServletResponse response) throws ServletException,IOException
	{
		String funcName = "BrokerActionProcessor.processAction";
		String status = null;

		logger.debug(funcName+"- Processing Action: '"+actionName+"'");

		// Locate the correct action handler instance
		SingleActionHandler handler = null;
		if (actionHandlers != null && actionName != null)
		{
			// Lookup is exact and case-sensitive, and a handler registered under a null name is
			// never reached here.
			handler = (SingleActionHandler)actionHandlers.get(actionName);
		}
		// Error-check for errant situation of a null appearing
		if (actionHandlers == null)
		{
			logger.warn(funcName+"- Unable to process because 'actionHandlers' is null.");
		}
		else if (actionName == null)
		{
			logger.warn(funcName+"- Unable to process because 'actionName' is null.");
		}
		else if (handler == null)
		{
			logger.warn(funcName+"- Unable to process because located handler is null.");
		}

		// Kick off the action
		if (handler != null)
		{
			status = handler.handleAction(actionName,actionProperties,request,response);
		}
		else
		{
			status = "NO-HANDLER-LOCATED";
		}
		logger.debug(funcName+"- Done. Returning with status: '"+status);
		return(status);
	}

	/**
	 * Add a new action handler to the currently registered action handlers of this action processor.
	 */
	public
	void registerActionHandler(SingleActionHandler newActionHandler)
	{
		// A second handler with the same name replaces the first.
		actionHandlers.put(newActionHandler.getActionName(),newActionHandler);
	}

	/**
	 * Return a collection of currently registered action handlers for this action processor.
	 */
	public
	Collection registeredActionHandlers()
	{
		// This is HashMap's live values view, so later registrations and removals show through it.
		return(actionHandlers.values());
	}
}
