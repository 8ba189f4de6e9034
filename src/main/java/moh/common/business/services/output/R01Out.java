/*
 * Output for a reply that carries one identifier: PHN, identifier type, issuing jurisdiction and
 * issuing agency, all empty strings until set. toString heads its text with the inherited message
 * type and ends with the inherited dump.
 */
package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;

public class R01Out extends HL7ServiceOutput{
	private String PHN = "";
	private String identifierType = "";
	private String issuingJurisdiction = "";
	private String issuingAgency = "";
	
	
	public String getIdentifierType() {
		return identifierType;
	}
	public String getIssuingAgency() {
		return issuingAgency;
	}
	public String getIssuingJurisdiction() {
		return issuingJurisdiction;
	}
	public String getPHN() {
		return PHN;
	}
	public void setIdentifierType(String newIdentifierType) {
		identifierType = newIdentifierType;
	}
	public void setIssuingAgency(String newIssuingAgency) {
		issuingAgency = newIssuingAgency;
	}
	public void setIssuingJurisdiction(String newIssuingJurisdiction) {
		issuingJurisdiction = newIssuingJurisdiction;
	}
	public void setPHN(String newPHN) {
		PHN = newPHN;
	}
	@Override
	public String toString()
	{
		// Prints only PHN, identifier type and issuing agency; issuingJurisdiction is held and
		// exposed by its getter but does not appear in this text.
		StringBuffer stb = new StringBuffer();
		stb.append(getMessageType());
		stb.append(" HL7 Output Fields: \n");
		stb.append("PHN: ");
		stb.append(getPHN());
		stb.append("\n");
		stb.append("Identifier Type: ");
		stb.append(getIdentifierType());
		stb.append("\n");
		stb.append("Issuing Agency: ");
		stb.append(getIssuingAgency());
		stb.append("\n");
		// The second newline makes a blank line before the inherited output.
		stb.append("\n");
		stb.append(super.toString());
		return stb.toString();
	}
}
