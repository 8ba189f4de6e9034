/*
 * Output pairing a PHN with an identifier type, issuing jurisdiction, issuing agency, a best-guess
 * indicator and a nested AddressData. The address starts as a fresh empty AddressData, so
 * getAddressInfo is non-null unless setAddressInfo is given null. toString stacks the message-type
 * heading, the PHN, the address text and the remaining fields, then the inherited dump.
 */
package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;

public class R02Out extends HL7ServiceOutput{
	private String  PHN = "";
	private String  identifierType = "";
	private String  issuingJurisdiction = "";
	private String  issuingAgency = "";
	private String  bestGuessIndicator = "";
	private AddressData addressInfo = new AddressData();
	
	
	
	public AddressData getAddressInfo() {
		return addressInfo;
	}
	public String getBestGuessIndicator() {
		return bestGuessIndicator;
	}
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
	/**
	 * Stores the caller's object itself, so later changes made through either reference show up in
	 * this output.
	 */
	public void setAddressInfo(AddressData newAddressInfo) {
		addressInfo = newAddressInfo;
	}
	public void setBestGuessIndicator(String newBestGuessIndicator) {
		bestGuessIndicator = newBestGuessIndicator;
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
		StringBuffer stb = new StringBuffer();
		stb.append(getMessageType());
		stb.append(" HL7 Output Fields: \n");
		stb.append("PHN: ");
		stb.append(getPHN());
		stb.append("\n");
		// Appending the object calls AddressData.toString, whose last line already ends in a
		// newline, so the extra newline below leaves a blank line; a null address prints as null.
		stb.append(getAddressInfo());
		stb.append("\n");
		stb.append("Issuing Agency: ");
		stb.append(getIssuingAgency());
		stb.append("\n");
		stb.append("Issuing Jurisdiction: ");
		stb.append(getIssuingJurisdiction());
		stb.append("\n");
		stb.append("Best Guess Indicator: ");
		stb.append(getBestGuessIndicator());
		stb.append("\n");
		stb.append("Identifier Type: ");
		stb.append(getIdentifierType());
		stb.append("\n");
		stb.append("\n");
		stb.append(super.toString());
		return stb.toString();
	}
}
