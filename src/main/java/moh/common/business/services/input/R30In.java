/*
 * Carries the R30 service input: group, employee and department numbers, an employee PHN, a date
 * split into year, month and day, a phone number and area/city code, four-line home and mail
 * addresses with postal codes, a relationship value and a list of dependent PHNs. Scalar fields
 * start as empty strings, and their setters store values unchecked. Only the dependent list has
 * rules: addDependentPHN appends while requiring a non-null value and enforcing a cap of eight,
 * and the index-based methods read, replace or remove entries by position.
 */
package moh.common.business.services.input;

import java.util.Vector;

import moh.common.business.HL7ServiceInput;

//class with values needed as input for R30 Service
public class R30In extends HL7ServiceInput
{
	private String groupNumber = "";
	private String employeePHNNumber = "";
	private String employeeNumber = "";
	private String departmentNumber = "";
	/**
	 * The date is held as three independent strings, and none of the setters check format or
	 * range.
	 */
	private String dateyyyy = "";
	private String datemm = "";
	private String datedd = "";
	private String phoneNumber = "";
	private String areaCityCode = "";
	private String homeAddressLine1 = "";
	private String homeAddressLine2 = "";
	private String homeAddressLine3 = "";
	private String homeAddressLine4 = "";
	private String homePostalCode = "";
	private String mailAddressLine1 = "";
	private String mailAddressLine2 = "";
	private String mailAddressLine3 = "";
	private String mailAddressLine4 = "";
	private String mailPostalCode = "";
	/**
	 * Ordered list of dependent PHN strings, created with the object so it starts empty;
	 * getDependentPHN casts each element to String.
	 */
	private Vector dependentPHNs = new Vector();
	private String relationship = "";

	public String getGroupNumber()
	{
		return groupNumber;
	}
	public void setGroupNumber(String newGroupNumber)
	{
		groupNumber = newGroupNumber;
	}
	public String getEmployeePHNNumber()
	{
		return employeePHNNumber;
	}
	public void setEmployeePHNNumber(String newEmployeePHNNumber)
	{
		employeePHNNumber = newEmployeePHNNumber;
	}
	public String getEmployeeNumber()
	{
		return employeeNumber;
	}
	public void setEmployeeNumber(String newEmployeeNumber)
	{
		employeeNumber = newEmployeeNumber;
	}
	public String getAreaCityCode()
	{
		return areaCityCode;
	}
	public void setAreaCityCode(String newAreaCityCode)
	{
		areaCityCode = newAreaCityCode;
	}
	public String getDepartmentNumber()
	{
		return departmentNumber;
	}
	public void setDepartmentNumber(String newDepartmentNumber)
	{
		departmentNumber = newDepartmentNumber;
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
	public String getPhoneNumber()
	{
		return phoneNumber;
	}
	public void setPhoneNumber(String newPhoneNumber)
	{
		phoneNumber = newPhoneNumber;
	}
	public String getHomeAddressLine1()
	{
		return homeAddressLine1;
	}
	public void setHomeAddressLine1(String newHomeAddressLine1)
	{
		homeAddressLine1 = newHomeAddressLine1;
	}
	public String getHomeAddressLine2()
	{
		return homeAddressLine2;
	}
	public void setHomeAddressLine2(String newHomeAddressLine2)
	{
		homeAddressLine2 = newHomeAddressLine2;
	}
	public String getHomeAddressLine3()
	{
		return homeAddressLine3;
	}
	public void setHomeAddressLine3(String newHomeAddressLine3)
	{
		homeAddressLine3 = newHomeAddressLine3;
	}
	public String getHomeAddressLine4()
	{
		return homeAddressLine4;
	}
	public void setHomeAddressLine4(String newHomeAddressLine4)
	{
		homeAddressLine4 = newHomeAddressLine4;
	}
	public String getHomePostalCode()
	{
		return homePostalCode;
	}
	public void setHomePostalCode(String newHomePostalCode)
	{
		homePostalCode = newHomePostalCode;
	}
	public String getMailAddressLine1()
	{
		return mailAddressLine1;
	}
	public void setMailAddressLine1(String newMailAddressLine1)
	{
		mailAddressLine1 = newMailAddressLine1;
	}
	public String getMailAddressLine2()
	{
		return mailAddressLine2;
	}
	public void setMailAddressLine2(String newMailAddressLine2)
	{
		mailAddressLine2 = newMailAddressLine2;
	}
	public String getMailAddressLine3()
	{
		return mailAddressLine3;
	}
	public void setMailAddressLine3(String newMailAddressLine3)
	{
		mailAddressLine3 = newMailAddressLine3;
	}
	public String getMailAddressLine4()
	{
		return mailAddressLine4;
	}
	public void setMailAddressLine4(String newMailAddressLine4)
	{
		mailAddressLine4 = newMailAddressLine4;
	}
	public String getMailPostalCode()
	{
		return mailPostalCode;
	}
	public void setMailPostalCode(String newMailPostalCode)
	{
		mailPostalCode = newMailPostalCode;
	}
	public String getRelationship()
	{
		return relationship;
	}
	public void setRelationship(String newRelationship)
	{
		relationship = newRelationship;
	}
	/**
	 * Appends one PHN at the end. Both failures are reported as NullPointerException with
	 * different messages: a null argument, or a list that already holds eight entries. For
	 * example, with seven entries the eighth is accepted and the count becomes 8; the next call
	 * sees 8 >= 8 and throws without changing the list.
	 */
	public void addDependentPHN(String phn)
	{
		if (phn == null)
		{
			throw new NullPointerException("PHN cannot be null (internal error)");
		}
		else if (getDependentPHNCount() >= 8)
		{
			throw new NullPointerException("only 8 dependent PHN's allowed (internal error)");
		}
		else
		{
			dependentPHNs.add(phn);
		}		
	}

	public String getDependentPHN(int index)
	{
		// elementAt throws ArrayIndexOutOfBoundsException when index is below 0 or not less than
		// getDependentPHNCount().
		return (String)dependentPHNs.elementAt(index);
	}

	/*
	 * replaces the dependent PHN at the given index
	 */
	public void setDependentPHN(int index, String phn) 
	{
		// Overwrites in place, so the count and the order of the other entries stay the same; the
		// index must be an existing position or Vector throws.
		dependentPHNs.set(index,phn);
	}
	
	/*
	 * used to determine if another dependentPHN can be added
	 */
	public int getDependentPHNCount()
	{
		return dependentPHNs.size();
	}
	
	/*
	 * used to remove a dependentPHN
	 */
	public void removeDependentPHN(int index)
	{
		// Later entries shift down by one: removing index 0 from [A, B, C] leaves [B, C], so B is
		// now at index 0 and the count drops to 2.
		dependentPHNs.removeElementAt(index);
	}
}
