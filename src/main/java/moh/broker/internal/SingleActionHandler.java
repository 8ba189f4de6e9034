package moh.broker.internal;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Interface to methods implemented by individual action handlers registered with an action
 * processor object.
 *
 */
public
interface SingleActionHandler
{
	/**
	 * Get the name of the action being handled by this instance.
	 *
	 * @return String naming the external transaction/action that this action instance takes care of.
	 */
	public
	String getActionName();

	/**
	 * Specify the name of the action being handled by this instance.
	 *
	 * @param newActionName String naming the external transaction/action that this action instance takes care of.
	 */
	public
	void setActionName(String newActionName);

	/**
	 * Handle the external action.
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
	String handleAction(String actionName,Properties actionProperties,HttpServletRequest request,
		HttpServletResponse response) throws ServletException,IOException;
}
