/*
 * Carries a group number and a PHN for an R40 request; both start as "" and the setters store any
 * value given, null included.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R40In extends HL7ServiceInput {
	private String groupNumber = "";
	private String PHN = "";

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String newGroupNumber) {
		groupNumber = newGroupNumber;
	}

	public String getPHN() {
		return PHN;
	}

	public void setPHN(String newPHN) {
		PHN = newPHN;
	}

}
