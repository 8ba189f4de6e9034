package moh.broker.internal;

import java.io.IOException;
import java.util.Collection;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Standardized service object for processing internal actions. Each action is handled by a SingleActionHandler
 * instance that is registered with the action processor object.
 */
public
interface ActionProcessor
{
	/**
	 * Remove an existing action handler from the registered handlers collection.
	 *
	 * @param actionHandlerToRemove Existing handler registered with this action processor.
	 */
	public
	void deregisterActionHandler(SingleActionHandler actionHandlerToRemove);

	/**
	 * Clear/delete all currently registered action handlers.
	 */
	public
	void deregisterAllActionHandlers();

	/**
	 * Locate the SingleActionHandler instance registered with this action processor that matches
	 * the specified action name, and then call its handleAction method, returning the outcome status of
	 * that method.
	 *
	 * @param actionName       Name of the action to be handled.
	 * @param actionProperties Properties supplied to configure the action's processing.
	 * @param request          HttpServletRequest reference passed to servlet running the broker.
	 * @param response         HttpServletResponse reference passed to servlet running the broker.
	 * @return String containing status results of performing the action.
	 * @throws ServletException Thrown if needed by the called action handler.
	 * @throws IOException      Thrown if needed by the called action handler
	 */
	public
	String processAction(String actionName,Properties actionProperties,HttpServletRequest request,
		HttpServletResponse response) throws ServletException,IOException;

	/**
	 * Add a new action handler to the currently registered action handlers of this action processor.
	 *
	 * @param newActionHandler New SingleActionHandler instance to be registered with this action processor.
	 */
	public
	void registerActionHandler(SingleActionHandler newActionHandler);

	/**
	 * Return a collection of currently registered action handlers for this action processor.
	 *
	 * @return Collection of currently registered SingleActionHandler objects.
	 */
	public
	Collection registeredActionHandlers();
}
