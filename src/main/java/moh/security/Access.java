package moh.security;

public abstract class Access {
	protected AccessList list = null;

	/**
	 * False until this object is added to an AccessList; subclass conditions are checked only
	 * after that.
	 */
	public final boolean isAllowed() { 
		// check if list has been assigned and if dynamic conditions are met
		boolean allowed = false;
		if (list != null) {
			allowed = areDynamicConditionsMet(); 
		}
		return allowed;
	}

	protected final void setList(AccessList l) { list = l; }

	protected abstract boolean areDynamicConditionsMet();

}
