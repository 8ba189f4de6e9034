/*
 * Holds the values for an R38 request as fourteen independent string fields on top of what
 * HL7ServiceInput carries. These are a group number, an employee PHN, a phone number split into an
 * area/city code and the number, and a home and a mailing address, each as four lines plus a
 * postal code. Callers fill it through the setters in any order and read it back through the
 * getters. No method checks, trims or combines values, so any formatting rules belong to the code
 * that builds or reads the object.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R38In extends HL7ServiceInput {

	/**
	 * Every field starts as the empty string, so a getter returns "" rather than null for anything
	 * never set; passing null to a setter replaces that default, and the matching getter then
	 * returns null.
	 */
	private String groupNumber = "";
	private String employeePHNNumber = "";
	private String areaCityCode = "";
	private String phoneNumber = "";
	/**
	 * The home and mail groups are parallel but unlinked: setting a home line does not fill the
	 * matching mail line, so a caller wanting both must set both.
	 */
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

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String newGroupNumber) {
		groupNumber = newGroupNumber;
	}

	public String getEmployeePHNNumber() {
		return employeePHNNumber;
	}

	public void setEmployeePHNNumber(String newEmployeePHNNumber) {
		employeePHNNumber = newEmployeePHNNumber;
	}

	public String getAreaCityCode() {
		return areaCityCode;
	}

	public void setAreaCityCode(String newAreaCityCode) {
		areaCityCode = newAreaCityCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String newPhoneNumber) {
		phoneNumber = newPhoneNumber;
	}

	public String getHomeAddressLine1() {
		return homeAddressLine1;
	}

	public void setHomeAddressLine1(String newHomeAddressLine1) {
		homeAddressLine1 = newHomeAddressLine1;
	}

	public String getHomeAddressLine2() {
		return homeAddressLine2;
	}

	public void setHomeAddressLine2(String newHomeAddressLine2) {
		homeAddressLine2 = newHomeAddressLine2;
	}

	public String getHomeAddressLine3() {
		return homeAddressLine3;
	}

	public void setHomeAddressLine3(String newHomeAddressLine3) {
		homeAddressLine3 = newHomeAddressLine3;
	}

	public String getHomeAddressLine4() {
		return homeAddressLine4;
	}

	public void setHomeAddressLine4(String newHomeAddressLine4) {
		homeAddressLine4 = newHomeAddressLine4;
	}

	public String getHomePostalCode() {
		return homePostalCode;
	}

	public void setHomePostalCode(String newHomePostalCode) {
		homePostalCode = newHomePostalCode;
	}

	public String getMailAddressLine1() {
		return mailAddressLine1;
	}

	public void setMailAddressLine1(String newMailAddressLine1) {
		mailAddressLine1 = newMailAddressLine1;
	}

	public String getMailAddressLine2() {
		return mailAddressLine2;
	}

	public void setMailAddressLine2(String newMailAddressLine2) {
		mailAddressLine2 = newMailAddressLine2;
	}

	public String getMailAddressLine3() {
		return mailAddressLine3;
	}

	public void setMailAddressLine3(String newMailAddressLine3) {
		mailAddressLine3 = newMailAddressLine3;
	}

	public String getMailAddressLine4() {
		return mailAddressLine4;
	}

	public void setMailAddressLine4(String newMailAddressLine4) {
		mailAddressLine4 = newMailAddressLine4;
	}

	public String getMailPostalCode() {
		return mailPostalCode;
	}

	public void setMailPostalCode(String newMailPostalCode) {
		mailPostalCode = newMailPostalCode;
	}

}
