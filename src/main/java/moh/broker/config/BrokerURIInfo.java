package moh.broker.config;

/**
 * <p>
 * This class provides a holding area for the Broker URI, Generic Login URI, and Error URI information.
 * </p>
 */
public class BrokerURIInfo {
	/**
	 * This is the Broker URI to use for the remainder of the session.
	 */
	public String brokerURI;

	/**
	 * Error URI to use when the broker needs to display an error frame or global error message.
	 */
	public String errorURI;
	
	/**
	 * Login URI to use when the Login page needs to be displayed.
	 */
	public String loginURI;
	
	/**
	 * Constructor for existing Broker URI, Login URI, and Error URI information. Note: All fields contain string values passed in!
	 * 
	 * @param brokerURI  The existing Broker URI to use. Its value is used as provided.
	 * @param loginURI   The existing Login URI to use. Its value is used as provided.
	 * @param errorURI   The existing Error URI to use. Its value is used as provided.
	 */
	public BrokerURIInfo(String brokerURI,
					     String loginURI,
					     String errorURI) {
		// Load the information.
		this.brokerURI = brokerURI;
		// Values are stored as given, with no null check.
		this.loginURI = loginURI;
		this.errorURI = errorURI;
		// Back to the mainline.
		return;
	}

	/**
	 * Get the current Broker URI.
	 * @return The Broker URI.
	 */
	public String getBrokerURI() {
		return brokerURI;
	}

	/**
	 * Get the current Error URI.
	 * @return The Error URI.
	 */
	public String getErrorURI() {
		return errorURI;
	}

	/**
	 * Get the current Login URI.
	 * @return The Login URI.
	 */
	public String getLoginURI() {
		return loginURI;
	}

	/**
	 * Set the Broker URI to a new URI
	 * @param newBrokerURI the new URI to use for the Broker URI.
	 */
	public void setBrokerURI(String newBrokerURI) {
		// The fields are also public, so they can be written directly; the setters add no
		// validation.
		this.brokerURI = newBrokerURI;
	}

	/**
	 * Set the Error URI to a new URI
	 * @param newErrorURI the new URI to use for the Error URI.
	 */
	public void setErrorURI(String newErrorURI) {
		this.errorURI = newErrorURI;
	}

	/**
	 * Set the Login URI to a new URI
	 * @param newLoginURI the new URI to use for the Login URI.
	 */
	public void setLoginURI(String newLoginURI) {
		this.loginURI = newLoginURI;
	}

	/**
	 * Returns the Broker, Login and Error URIs, one per line.
	 */
	@Override
	public String toString() {
		// Null fields print as "null". The text starts and ends with a newline, e.g. "\nBroker
		// URI: /b\nLogin URI: null\nError URI: /e\n".
		return "\nBroker URI: "+this.brokerURI+
			   "\nLogin URI: "+this.loginURI+
			   "\nError URI: "+this.errorURI+
			   "\n";
	}
}
