/*
 * Holds the R35 service input: a group number, a PHN, a date split into year, month and day
 * strings, and a reason. Fields start as empty strings and setters store values unchecked, so a
 * field never set reads back as "".
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

//class with values needed as input for R35 Service
public class R35In extends HL7ServiceInput
{
	private String groupNumber = "";
	private String PHN = "";
	/**
	 * The three date parts are independent strings, with no format check on any of them.
	 */
	private String dateyyyy = "";
	private String datemm = "";
	private String datedd = "";
	private String reason = "";
	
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
	public String getDateyyyy()
	{
		return dateyyyy;
	}
	public void setDateyyyy(String newDateyyyy)
	{
		dateyyyy = newDateyyyy;
	}
	public String getDatemm()
	{
		return datemm;
	}
	public void setDatemm(String newDatemm)
	{
		datemm = newDatemm;
	}
	public String getDatedd()
	{
		return datedd;
	}
	public void setDatedd(String newDatedd)
	{
		datedd = newDatedd;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String newReason) {
		this.reason = newReason;
	}
	
}
