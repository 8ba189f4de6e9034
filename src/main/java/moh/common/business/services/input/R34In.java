/*
 * Holds the R34 service input: a group number, a PHN, an employee number and a department number,
 * all strings. Each starts empty, so a getter returns "" until its setter is called, and setters
 * store values unchecked.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

//class with values needed as input for R34 Service
public class R34In extends HL7ServiceInput
{
	private String groupNumber = "";
	private String PHN = "";
	private String employeeNumber = "";
	private String departmentNumber = "";
	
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
	public String getEmployeeNumber()
	{
		return employeeNumber;
	}
	public void setEmployeeNumber(String newEmployeeNumber)
	{
		employeeNumber = newEmployeeNumber;
	}
	public String getDepartmentNumber()
	{
		return departmentNumber;
	}
	public void setDepartmentNumber(String newDepartmentNumber)
	{
		departmentNumber = newDepartmentNumber;
	}
	
}
