/*
 * Carries a group number and a policy number for an R42 request on top of HL7ServiceInput; both
 * start as "" and the setters store any value unchecked, null included.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R42In extends HL7ServiceInput {
	private String groupNumber = "";
	private String policyNumber = "";

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String newGroupNumber) {
		groupNumber = newGroupNumber;
	}

	public String getPolicyNumber() {
		return policyNumber;
	}

	public void setPolicyNumber(String newPolicyNumber) {
		policyNumber = newPolicyNumber;
	}
}
