/*
 * Holds the R31 service input for one dependent: a group number, employee and dependent PHNs, a
 * relationship value, a date in year, month and day strings, a student indicator and a studies end
 * date. All fields start as empty strings, and each setter stores its argument as given with no
 * check, so unset values read back as "".
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

//class with values needed as input for R31 Service
public class R31In extends HL7ServiceInput
{
	private String groupNumber = "";
	private String employeePHN = "";
	private String dependentPHN = "";
	private String relationship = "";
	/**
	 * Year, month and day are separate strings; nothing ties them together or checks their range.
	 */
	private String dateyyyy = "";
	private String datemm = "";
	private String datedd = "";
	private String studentIndicator = "";
	/**
	 * The studies end date has only year and month parts, unlike the other date, which also has a
	 * day.
	 */
	private String studiesEndDateYYYY = "";
	private String studiesEndDateMM = "";
	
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
	public	String getStudentIndicator() {
		return studentIndicator;
	}
	public	void setStudentIndicator(String studentIndicator) {
		this.studentIndicator = studentIndicator;
	}
	public	String getStudiesEndDateYYYY() {
		return studiesEndDateYYYY;
	}
	public	void setStudiesEndDateYYYY(String studiesEndDateYYYY) {
		this.studiesEndDateYYYY = studiesEndDateYYYY;
	}
	public	String getStudiesEndDateMM() {
		return studiesEndDateMM;
	}
	public	void setStudiesEndDateMM(String studiesEndDateMM) {
		this.studiesEndDateMM = studiesEndDateMM;
	}
	
}
