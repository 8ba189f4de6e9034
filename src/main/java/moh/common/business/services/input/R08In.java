/*
 * Carries the input for an R08 request: a PHN, a date of death split into year, month and day
 * strings, and a date of birth held as one string. Each field starts empty, and the accessors
 * store and return values unchanged.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R08In extends HL7ServiceInput
{
	//Data Members
	private String PHN = "";
	private String dateOfDeathYYYY = "";
	private String dateOfDeathMM = "";
	private String dateOfDeathDD = "";
	/**
	 * Unlike the death date, the birth date is one undivided string, and the class does not fix
	 * its format.
	 */
	private String dateOfBirth = "";
	
	public String getDateOfDeathDD()
	{
		return dateOfDeathDD;
	}
	public String getDateOfDeathMM()
	{
		return dateOfDeathMM;
	}
	public String getDateOfDeathYYYY()
	{
		return dateOfDeathYYYY;
	}
	public String getDateOfBirth()
	{
		return dateOfBirth;
	}
	public String getPHN()
	{
		return PHN;
	}
	public void setDateOfDeathDD(String newDateOfDeathDD)
	{
		dateOfDeathDD = newDateOfDeathDD;
	}
	public void setDateOfDeathMM(String newDateOfDeathMM)
	{
		dateOfDeathMM = newDateOfDeathMM;
	}
	public void setDateOfDeathYYYY(String newDateOfDeathYYYY)
	{
		dateOfDeathYYYY = newDateOfDeathYYYY;
	}
	public void setDateOfBirth(String newDateOfBirth)
	{
		dateOfBirth = newDateOfBirth;
	}
	public void setPHN(String newPHN)
	{
		PHN = newPHN;
	}
}
