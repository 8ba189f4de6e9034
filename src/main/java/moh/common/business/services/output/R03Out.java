/*
 * Output holding one person's demographic record: a family name and up to three given names, sex,
 * birth and death dates, PHN, a telephone (purpose, type, area code, number) and a nested
 * AddressData. All strings start empty, the address starts as a new empty AddressData, and setters
 * replace values without checks. toString lists the person fields, then the address dump, then the
 * inherited output.
 */
package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;

public class R03Out extends HL7ServiceOutput{
	private String familyName = "";
	private String firstGivenName = "";
	private String secondGivenName = "";
	private String thirdGivenName = "";
	private String Sex = "";
	private String dateOfBirth = "";
	private String dateofDeath = "";
	private String PHN = "";
	private String telephonePurpose = "";
	private String telephoneType = "";
	/**
	 * areaCode and phoneNumber are held separately, and toString prints them on separate lines
	 * without joining them.
	 */
	private String areaCode = "";
	private String phoneNumber = "";
	/**
	 * setAddressInfo replaces this reference wholesale; the class never copies the AddressData, so
	 * callers share the same instance.
	 */
	private AddressData addressInfo = new AddressData();
	
	
	
	public AddressData getAddressInfo() {
		return addressInfo;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public String getDateOfBirth() {
		return dateOfBirth;
	}
	public String getDateofDeath() {
		return dateofDeath;
	}
	public String getFamilyName() {
		return familyName;
	}
	public String getFirstGivenName() {
		return firstGivenName;
	}
	public String getPHN() {
		return PHN;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getSecondGivenName() {
		return secondGivenName;
	}
	public String getSex() {
		return Sex;
	}
	public String getTelephonePurpose() {
		return telephonePurpose;
	}
	public String getTelephoneType() {
		return telephoneType;
	}
	public String getThirdGivenName() {
		return thirdGivenName;
	}
	public void setAddressInfo(AddressData newAddressInfo) {
		addressInfo = newAddressInfo;
	}
	public void setAreaCode(String newAreaCode) {
		areaCode = newAreaCode;
	}
	public void setDateOfBirth(String newDateOfBirth) {
		dateOfBirth = newDateOfBirth;
	}
	public void setDateofDeath(String newDateofDeath) {
		dateofDeath = newDateofDeath;
	}
	public void setFamilyName(String newFamilyName) {
		familyName = newFamilyName;
	}
	public void setFirstGivenName(String newFirstGivenName) {
		firstGivenName = newFirstGivenName;
	}
	public void setPHN(String newPHN) {
		PHN = newPHN;
	}
	public void setPhoneNumber(String newPhoneNumber) {
		phoneNumber = newPhoneNumber;
	}
	public void setSecondGivenName(String newSecondGivenName) {
		secondGivenName = newSecondGivenName;
	}
	public void setSex(String newSex) {
		Sex = newSex;
	}
	public void setTelephonePurpose(String newTelephonePurpose) {
		telephonePurpose = newTelephonePurpose;
	}
	public void setTelephoneType(String newTelephoneType) {
		telephoneType = newTelephoneType;
	}
	public void setThirdGivenName(String newThirdGivenName) {
		thirdGivenName = newThirdGivenName;
	}
	
	
	
	@Override
	public String toString()
	{
		// Unlike the other R outputs here, this dump has no message-type heading and starts
		// straight at the family name.
		StringBuffer stb = new StringBuffer();
		stb.append("Family Name: ");
		stb.append(getFamilyName());
		stb.append("\n");
		stb.append("First Name: ");
		stb.append(getFirstGivenName());
		stb.append("\n");
		stb.append("Second Name: ");
		stb.append(getSecondGivenName());
		stb.append("\n");
		stb.append("Third Name: ");
		stb.append(getThirdGivenName());
		stb.append("\n");
		stb.append("Sex: ");
		stb.append(getSex());
		stb.append("\n");
		stb.append("Date of Birth: ");
		stb.append(getDateOfBirth());
		stb.append("\n");
		stb.append("Date of Death: ");
		stb.append(getDateofDeath());
		stb.append("\n");
		stb.append("PHN: ");
		stb.append(getPHN());
		stb.append("\n");
		stb.append("Telephone Purpose: ");
		stb.append(getTelephonePurpose());
		stb.append("\n");
		stb.append("Telephone Type: ");
		stb.append(getTelephoneType());
		stb.append("\n");
		stb.append("Area Code: ");
		stb.append(getAreaCode());
		stb.append("\n");
		stb.append("Phone Number: ");
		stb.append(getPhoneNumber());
		stb.append("\n");
		// Calls toString explicitly, so a null addressInfo throws NullPointerException here,
		// whereas appending the object directly, as R02Out does, would print null.
		stb.append(getAddressInfo().toString());
		// The AddressData text already ends in a newline, so this adds a blank line before the
		// inherited output.
		stb.append("\n");
		stb.append(super.toString());
		return stb.toString();
	}

}
