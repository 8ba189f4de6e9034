// Stand-in for the com.orion.symphonia3 HL7 library, which cannot be had (see MessageFactory).
package com.orion.symphonia3;

/**
 * Stand-in for the com.orion.symphonia3 HL7 library (which cannot be had): one problem found by
 * MessageElement.validate().
 */
public class ValidationError {

	private final int errorNumber;
	private final String error;
	private final String path;

	ValidationError(int errorNumber, String error, String path) {
		this.errorNumber = errorNumber;
		this.error = error;
		this.path = path;
	}

	public int getErrorNumber() {
		return errorNumber;
	}

	public String getError() {
		return error;
	}

	public String getPath() {
		return path;
	}
}
