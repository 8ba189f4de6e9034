/*
 * Holds a group number and a PHN for the R37 service; both stay empty strings until their setters
 * store a value, with no check.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

//class with values needed as input for R37 Service
public class R37In extends HL7ServiceInput
{
	private String groupNumber = "";
	private String PHN = "";

	public String getGroupNumber()
	{
		return groupNumber;
	}
	public void setGroupNumber(String newGroupNumber)
	{
		groupNumber = newGroupNumber;
	}
	public String getPHN()
	{
		return PHN;
	}
	public void setPHN(String newPHN)
	{
		PHN = newPHN;
	}
	
}
