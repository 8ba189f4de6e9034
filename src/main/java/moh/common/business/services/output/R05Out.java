/*
 * Output for an address reply: a nested AddressData, a best-guess indicator, and a valid CPC date
 * held as three separate strings for year, month and day. Nothing checks that the parts form a
 * real date; each is stored as given. toString prints the heading, address, indicator and date
 * parts, then the inherited output.
 */
package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;

public class R05Out extends HL7ServiceOutput{
	private AddressData addressInfo = new AddressData();
	private String bestGuessIndicator = "";
	private String validCPCYYYY = "";
	private String validCPCMM = "";
	private String validCPCDD = "";
	
	
	public AddressData getAddressInfo() {
		return addressInfo;
	}

	public String getBestGuessIndicator() {
		return bestGuessIndicator;
	}

	public String getValidCPCDD() {
		return validCPCDD;
	}

	public String getValidCPCMM() {
		return validCPCMM;
	}

	public String getValidCPCYYYY() {

		return validCPCYYYY;
	}


	public void setAddressInfo(AddressData newAddressInfo) {
		addressInfo = newAddressInfo;
	}


	public void setBestGuessIndicator(String newBestGuessIndicator) {
		bestGuessIndicator = newBestGuessIndicator;
	}




	public void setValidCPCDD(String newValidCPCDD) {
		validCPCDD = newValidCPCDD;
	}


	public void setValidCPCMM(String newValidCPCMM) {
		validCPCMM = newValidCPCMM;
	}


	public void setValidCPCYYYY(String newValidCPCYYYY) {
		validCPCYYYY = newValidCPCYYYY;
	}
	
	@Override
	public String toString()
	{
		StringBuffer stb = new StringBuffer();
		stb.append(getMessageType());
		stb.append(" HL7 Output Fields: \n");
		// No newline is added after the address because the AddressData text ends with one, so the
		// indicator label starts on a fresh line.
		stb.append(getAddressInfo());
		stb.append("Best Guess Indicator: ");
		stb.append(getBestGuessIndicator());
		stb.append("\n");
		// The parts print day first, then month, then year, the reverse of the field order.
		stb.append("Valid CPC Day: ");
		stb.append(getValidCPCDD());
		stb.append("\n");
		stb.append("Valid CPC Month: ");
		stb.append(getValidCPCMM());
		stb.append("\n");
		stb.append("Valid CPC Year: ");
		stb.append(getValidCPCYYYY());
		stb.append("\n");
		stb.append("\n");
		stb.append(super.toString());
		return stb.toString();
	}
}
