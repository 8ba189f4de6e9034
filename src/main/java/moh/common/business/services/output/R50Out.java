package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;

/**
 * Output of R50: the PHN the reply carries for trigger events Z04 and Z05.
 */
public class R50Out extends HL7ServiceOutput {

	private String PHN = "";

	public String getPHN() {
		return PHN;
	}

	public void setPHN(String PHN) {
		this.PHN = PHN;
	}

	public String toString() {
		StringBuffer stb = new StringBuffer();
		stb.append("PHN: ");
		stb.append(getPHN());
		stb.append("\n");
		stb.append(super.toString());
		return stb.toString();
	}
}
