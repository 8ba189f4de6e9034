/*
 * Carries the input for an R02 request: a birth date in three parts, a family name with up to
 * three given names, sex, a four-line address with city, province or state, postal code and
 * country, phone details, and several indicator strings. Every String field starts empty and
 * validateON starts true. The accessors do no checking or conversion, so any value set, null
 * included, is returned unchanged.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R02In extends HL7ServiceInput
{
	//Data Members
	private String validCpcAddressIndicator = "";
    /**
     * This is the only boolean field. It defaults to true and is read through isValidateON, unlike
     * the get-prefixed String accessors.
     */
    private boolean validateON = true;
	/**
	 * Also kept as a String, with accessors spelled getDupOverRide and setDupOverRide.
	 */
	private String dupOverRide = "";
	/**
	 * The birth date is split into year, month and day strings, with no check that together they
	 * make a real date.
	 */
	private String dateOfBirthYYYY = "";
	private String dateOfBirthMM = "";
	private String dateOfBirthDD = "";
	private String familyName = "";
	private String firstGivenName = "";
	private String secondGivenName = "";
	private String thirdGivenName = "";
	private String sex = "";
	/**
	 * The four address lines are kept apart rather than joined, and the class does not require any
	 * of them to be filled.
	 */
	private String addressLine1 = "";
	private String addressLine2 = "";
	private String addressLine3 = "";
	private String addressLine4 = "";
	private String city = "";
	private String stateOrProvince = "";
	private String zipOrPostalCode = "";
	private String country = "";
	/**
	 * This is stored as text next to validCpcAddressIndicator. The two are set independently, and
	 * the class does not relate them.
	 */
	private String addressValidationOverrideIndicator = "";
	private String addressType = "";
	/**
	 * The phone number and area or city code are separate fields, so the two parts of a number are
	 * set one at a time.
	 */
	private String phoneNumber = "";
	private String areaCityCode = "";


	//Getters and Setters for all the properties

	public String getAddressLine1()
	{
		return addressLine1;
	}

	public String getAddressLine2()
	{
		return addressLine2;
	}

	public String getAddressLine3()
	{
		return addressLine3;
	}

	public String getAddressLine4()
	{
		return addressLine4;
	}

	public String getAddressType()
	{
		return addressType;
	}

	public String getAddressValidationOverrideIndicator()
	{
		return addressValidationOverrideIndicator;
	}

	public String getAreaCityCode()
	{
		return areaCityCode;
	}

	public String getCity()
	{
		return city;
	}

	public String getCountry()
	{
		return country;
	}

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

	public String getDupOverRide()
	{
		return dupOverRide;
	}

	public String getFamilyName()
	{
		return familyName;
	}

	public String getFirstGivenName()
	{
		return firstGivenName;
	}

	
	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public String getSecondGivenName()
	{
		return secondGivenName;
	}

	public String getSex()
	{
		return sex;
	}

	public String getStateOrProvince()
	{
		return stateOrProvince;
	}

	public String getThirdGivenName()
	{
		return thirdGivenName;
	}

	public String getZipOrPostalCode()
	{
		return zipOrPostalCode;
	}

	public void setAddressLine1(String newAddressLine1)
	{
		addressLine1 = newAddressLine1;
	}

	public void setAddressLine2(String newAddressLine2)
	{
		addressLine2 = newAddressLine2;
	}

	public void setAddressLine3(String newAddressLine3)
	{
		addressLine3 = newAddressLine3;
	}

	public void setAddressLine4(String newAddressLine4)
	{
		addressLine4 = newAddressLine4;
	}

	public void setAddressType(String newAddressType)
	{
		addressType = newAddressType;
	}

	public void setAddressValidationOverrideIndicator(String newAddressValidationOverrideIndicator)
	{
		addressValidationOverrideIndicator = newAddressValidationOverrideIndicator;
	}

	public void setAreaCityCode(String newAreaCityCode)
	{
		areaCityCode = newAreaCityCode;
	}

	public void setCity(String newCity)
	{
		city = newCity;
	}

	public void setCountry(String newCountry)
	{
		country = newCountry;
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

	public void setDupOverRide(String newDupOverRide)
	{
		dupOverRide = newDupOverRide;
	}

	public void setFamilyName(String newFamilyName)
	{
		familyName = newFamilyName;
	}

	public void setFirstGivenName(String newFirstGivenName)
	{
		firstGivenName = newFirstGivenName;
	}

	public void setPhoneNumber(String newPhoneNumber)
	{
		phoneNumber = newPhoneNumber;
	}

	public void setSecondGivenName(String newSecondGivenName)
	{
		secondGivenName = newSecondGivenName;
	}

	public void setSex(String newSex)
	{
		sex = newSex;
	}

	public void setStateOrProvince(String newStateOrProvince)
	{
		stateOrProvince = newStateOrProvince;
	}

	public void setThirdGivenName(String newThirdGivenName)
	{
		thirdGivenName = newThirdGivenName;
	}

	public void setZipOrPostalCode(String newZipOrPostalCode)
	{
		zipOrPostalCode = newZipOrPostalCode;
	}

	/**
	 * isValidateON and setValidateON read and write validateON directly.
	 */
	public boolean isValidateON()
	{
		return validateON;
	}

	public void setValidateON(boolean newValidateON)
	{
		this.validateON = newValidateON;
	}

	public String getValidCpcAddressIndicator() {
		return validCpcAddressIndicator;
	}

	public void setValidCpcAddressIndicator(String newValidCpcAddressIndicator) {
		validCpcAddressIndicator = newValidCpcAddressIndicator;
	}
	

}
