/*
 * Output holding a PHN, a best-guess indicator and a nested AddressData that starts empty.
 * toString prints the heading and PHN, then the address, the indicator and the inherited output.
 */
package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;

public class R07Out extends HL7ServiceOutput{
	private String PHN = "";
	private String bestGuessIndicator = "";
	private AddressData addressInfo = new AddressData();
	
	
	public AddressData getAddressInfo() {
		return addressInfo;
	}
	public String getBestGuessIndicator() {
		return bestGuessIndicator;
	}
	public String getPHN() {
		return PHN;
	}
	public void setAddressInfo(AddressData newAddressInfo) {
		addressInfo = newAddressInfo;
	}
	public void setBestGuessIndicator(String newBestGuessIndicator) {
		bestGuessIndicator = newBestGuessIndicator;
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
		// No separator is appended here because the AddressData text ends in a newline, so the
		// indicator label begins its own line; a null address prints as null.
		stb.append(getAddressInfo());
		
		stb.append("Best Guess Indicator: ");
		stb.append(getBestGuessIndicator());
		stb.append("\n");
		stb.append("\n");
		stb.append(super.toString());
		return stb.toString();
	}
}
