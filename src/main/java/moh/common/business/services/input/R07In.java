/*
 * Carries the input for an R07 request: a PHN with a full address, phone details and two address
 * indicator strings. The address is four lines, city, state or province, postal code, country and
 * address type. These fields have the same names and defaults as in R02In, which also holds name,
 * birth date, sex and duplicate fields. Every String starts empty and validateON starts true. The
 * accessors store and return values as given.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R07In extends HL7ServiceInput
{
    //Data Members
    private String validCpcAddressIndicator = "";
    /**
     * This is the one boolean field. It defaults to true and is read through isValidateON.
     */
    private boolean validateON = true;
    /**
     * The PHN is the only identifying field. Unlike R02In, this class has no name or birth date
     * fields.
     */
    private String PHN = "";
    /**
     * The four address lines are separate fields. Nothing requires any of them to be filled or
     * used in order.
     */
    private String addressLine1 = "";
    private String addressLine2 = "";
    private String addressLine3 = "";
    private String addressLine4 = "";
    private String phoneNumber = "";
    private String addressType = "";
    /**
     * The area or city code is kept apart from phoneNumber, so the two parts of a number are set
     * separately.
     */
    private String areaCityCode = "";
    private String stateOrProvince = "";
    private String city = "";
    private String country = "";
    private String zipOrPostalCode = "";
    /**
     * This override flag is kept as a String and stored without any check of its value.
     */
    private String addressValidationOverrideIndicator = "";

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

    public String getPHN()
    {
            return PHN;
    }

    public String getPhoneNumber()
    {
            return phoneNumber;
    }

    public String getStateOrProvince()
    {
            return stateOrProvince;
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

    public void setPHN(String newPHN)
    {
            PHN = newPHN;
    }

    public void setPhoneNumber(String newPhoneNumber)
    {
            phoneNumber = newPhoneNumber;
    }

    public void setStateOrProvince(String newStateOrProvince)
    {
            stateOrProvince = newStateOrProvince;
    }

    public void setZipOrPostalCode(String newZipOrPostalCode)
    {
            zipOrPostalCode = newZipOrPostalCode;
    }

    public String getValidCpcAddressIndicator()
    {
            return validCpcAddressIndicator;
    }

    public void setValidCpcAddressIndicator(String newValidCpcAddressIndicator)
    {
            validCpcAddressIndicator = newValidCpcAddressIndicator;
    }

	/**
	 * @return the validateON
	 */
	public boolean isValidateON()
	{
		return validateON;
	}

	/**
	 * @param newValidateON the validateON to set
	 */
	public void setValidateON(boolean newValidateON)
	{
		this.validateON = newValidateON;
	}
}
