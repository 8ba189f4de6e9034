/*
 * Holds a single PHN string for the R32 service, empty until set.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R32In extends HL7ServiceInput
{
	private String PHN = "";

	public String getPHN()
	{
		return PHN;
	}
	public void setPHN(String newPHN)
	{
		PHN = newPHN;
	}
}
