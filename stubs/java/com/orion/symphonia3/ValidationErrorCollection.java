// Stand-in for the com.orion.symphonia3 HL7 library, which cannot be had (see MessageFactory).
package com.orion.symphonia3;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the com.orion.symphonia3 HL7 library (which cannot be had): the problems
 * MessageElement.validate() found; empty when the message is sound.
 */
public class ValidationErrorCollection {

	private final List<ValidationError> errors;

	ValidationErrorCollection(List<ValidationError> errors) {
		this.errors = new ArrayList<ValidationError>(errors);
	}

	public int count() {
		return errors.size();
	}

	public ValidationError item(int index) {
		return errors.get(index);
	}
}
