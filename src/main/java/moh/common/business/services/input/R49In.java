package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R49In extends HL7ServiceInput {
	/**
	 * Starts as null, unlike the empty-string defaults of most sibling inputs.
	 */
	private String PHN = null;
	/**
	 * Constructs a R49 service input
	 */
	public R49In() {
		// The base constructor runs first, so the trigger event set below is the one left in
		// place.
		super();

		//default trigger event
		setTriggerEvent("Z20");
	}
	
	/**
	 * @return String
	 */
	public String getPHN() {
		return PHN;
	}

	public void setPHN(String phn) {
		PHN = phn;
	}

}
