/*
 * Holds the R36 service input for one dependent: a group number, employee and dependent PHNs, a
 * relationship value, a date in year, month and day strings, and a cancel reason. Every field
 * starts as an empty string, and each setter stores its argument unchecked, null included, so a
 * getter returns "" until its setter runs.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

//class with values needed as input for R36 Service
public class R36In extends HL7ServiceInput
{
	private String groupNumber = "";
	private String employeePHN = "";
	private String dependentPHN = "";
	private String relationship = "";
	/**
	 * Year, month and day are kept as separate strings; none is checked for format or range.
	 */
	private String dateyyyy = "";
	private String datemm = "";
	private String datedd = "";
	private String cancelReason = "";
	
	public String getGroupNumber()
	{
		return groupNumber;
	}
	public void setGroupNumber(String newGroupNumber)
	{
		groupNumber = newGroupNumber;
	}
	public String getEmployeePHN()
	{
		return employeePHN;
	}
	public void setEmployeePHN(String newEmployeePHN)
	{
		employeePHN = newEmployeePHN;
	}	
	public String getDependentPHN()
	{
		return dependentPHN;
	}
	public void setDependentPHN(String newDependentPHN)
	{
		dependentPHN = newDependentPHN;
	}
	public String getRelationship()
	{
		return relationship;
	}
	public void setRelationship(String newRelationship)
	{
		relationship = newRelationship;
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
	public String getCancelReason() {
		return cancelReason;
	}
	public void setCancelReason(String newCancelReason) {
		this.cancelReason = newCancelReason;
	}
	
}
