/*
 * Holds the status of one transaction as four strings (the external transaction, the internal
 * action, the last action status and an error message), plus the moment the object was built; the
 * strings start null and are set and read through plain accessors.
 */
package moh.broker;

public class TransactionState {
	private String externalTransaction = null;

	private String internalAction = null;

	private String lastActionStatus = null;

	/**
	 * Taken once when the object is built and never reassigned, though the getter hands out this
	 * same Date object.
	 */
	final private java.util.Date transactionStartTime =
		new java.util.Date();

	public TransactionState() {
		super();
	}

	public TransactionState(String externalTrans) {
		setExternalTransaction(externalTrans);
	}

	public String getExternalTransaction() {
		return externalTransaction;
	}

	public String getInternalAction() {
		return internalAction;
	}

	public String getLastActionStatus() {
		return lastActionStatus;
	}

	final public java.util.Date getTransactionStartTime() {
		return transactionStartTime;
	}

	public void setExternalTransaction(String newExternalTransaction) {
		this.externalTransaction = newExternalTransaction;
	}

	public void setInternalAction(String newInternalAction) {
		this.internalAction = newInternalAction;
	}

	public void setLastActionStatus(String newLastActionStatus) {
		this.lastActionStatus = newLastActionStatus;
	}

	private String transactionErrorMessage = null;

	public String getTransactionErrorMessage() {
		return transactionErrorMessage;
	}

	public void setTransactionErrorMessage(String newTransactionErrorMessage) {
		this.transactionErrorMessage = newTransactionErrorMessage;
	}
}
