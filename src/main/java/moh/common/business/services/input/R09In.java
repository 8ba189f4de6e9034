/*
 * Holds the search values for the R09 service as plain strings on a subclass of HL7ServiceInput: a
 * name in three parts, a birth date split into year, month and day, a sex value and a subject
 * filter. Every field starts as an empty string. Each setter stores its argument as given with no
 * check, so a caller reads back exactly what it set, null included.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

//class with values needed as input for R09 Service
public class R09In extends HL7ServiceInput
{
	private String familyName = "";
	private String firstGivenName = "";
	private String secondGivenName = "";
	/**
	 * The birth date is kept as three separate strings with no validation or padding; a caller
	 * filling 1980-03-07 sets "1980", "03" and "07", and these come back unchanged.
	 */
	private String dateOfBirthYYYY = "";
	private String dateOfBirthMM = "";
	private String dateOfBirthDD = "";
	private String sex = "";
	private String whatSubjectFilter = "";

	public String getDateOfBirthDD()
	{
		return dateOfBirthDD;
	}
	public String getDateOfBirthMM()
	{
		return dateOfBirthMM;
	}
	public String getDateOfBirthYYYY()
	{
		return dateOfBirthYYYY;
	}
	public String getFamilyName()
	{
		return familyName;
	}
	public String getFirstGivenName()
	{
		return firstGivenName;
	}
	public String getSecondGivenName()
	{
		return secondGivenName;
	}
	public String getSex()
	{
		return sex;
	}
	public String getWhatSubjectFilter()
	{
		return whatSubjectFilter;
	}
	public void setDateOfBirthDD(String newDateOfBirthDD)
	{
		dateOfBirthDD = newDateOfBirthDD;
	}
	public void setDateOfBirthMM(String newDateOfBirthMM)
	{
		dateOfBirthMM = newDateOfBirthMM;
	}
	public void setDateOfBirthYYYY(String newDateOfBirthYYYY)
	{
		dateOfBirthYYYY = newDateOfBirthYYYY;
	}
	public void setFamilyName(String newFamilyName)
	{
		familyName = newFamilyName;
	}
	public void setFirstGivenName(String newFirstGivenName)
	{
		firstGivenName = newFirstGivenName;
	}
	public void setSecondGivenName(String newSecondGivenName)
	{
		secondGivenName = newSecondGivenName;
	}
	public void setSex(String newSex)
	{
		sex = newSex;
	}
	public void setWhatSubjectFilter(String newWhatSubjectFilter)
	{
		whatSubjectFilter = newWhatSubjectFilter;
	}
}
