package moh.broker.internal;

import moh.broker.Broker;

/**
 * Abstract class that encapsulates things common to all Action Instance objects, such as
 * action name.
 *
 */
public abstract
class InternalActionInstance implements InternalActionHandler,SingleActionHandler
{
	/** The broker object that acts as a context for this instance. */
	private Broker transactionBroker = null;
	/** Name of the action that this instance handles. */
	private String actionName = null;

	/**
	 * Get the name of the action being handled by this instance.
	 *
	 * @return String naming the external transaction/action that this action instance takes care of.
	 */
	public
	String getActionName()
	{
		return(actionName);
	}

	/**
	 * Specify the action-name being handled by this instance.
	 *
	 * @param newActionName String naming the action that this action object is associated with.
	 */
	public
	void setActionName(String newActionName)
	{
		// The processor keys and removes handlers by this name. Changing it after registration
		// leaves the old map entry behind.
		actionName = newActionName;
	}

	/**
	 * Get the broker object this instance is associated with.
	 *
	 * @return Broker that is associated  with this action instance.
	 */
	public
	Broker getTransactionBroker()
	{
		return(transactionBroker);
	}

	/**
	 * Specify the broker object this instance is associated with.
	 *
	 * @param newTransactionBroker Broker that is associated  with this action instance.
	 */
	public
	void setTransactionBroker(Broker newTransactionBroker)
	{
		// Subclasses read this at action time. It may be left null only for actions that check it
		// before use.
		transactionBroker = newTransactionBroker;
	}
}
