package moh.broker.internal;

import moh.broker.Broker;

/**
 * Interface that all action-handler objects belonging to a transaction broker have to follow.
 *
 */
public
interface InternalActionHandler
{
	/**
	 * Get the broker object this handler is a part of.
	 *
	 * @return Broker that is associated  with this action handler.
	 */
	public
	Broker getTransactionBroker();

	/**
	 * Specify the broker object this handler is a part of.
	 *
	 * @param newTransactionBroker Broker that is associated  with this action instance.
	 */
	public
	void setTransactionBroker(Broker newTransactionBroker);
}
