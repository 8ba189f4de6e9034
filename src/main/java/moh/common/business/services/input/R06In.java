/*
 * Carries the input for an R06 request: a PHN, a family name with up to three given names, a birth
 * date split into year, month and day, and sex. Every field is a String that starts empty, so an
 * unset value reads as "" rather than null. The getters and setters pass values through with no
 * checking.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R06In extends HL7ServiceInput
{
	private String PHN = "";
	private String familyName = "";
	private String firstGivenName = "";
	/**
	 * The second and third given names are separate fields, and nothing requires them to be set.
	 */
	private String secondGivenName = "";
	private String thirdGivenName = "";
	private String dateOfBirthYYYY = "";
	private String dateOfBirthMM = "";
	private String dateOfBirthDD = "";
	/**
	 * Sex is free text here; no code in this class limits its values.
	 */
	private String sex = "";
	public String getDateOfBirthDD() {
		return dateOfBirthDD;
	}
	public String getDateOfBirthMM() {
		return dateOfBirthMM;
	}
	public String getDateOfBirthYYYY() {
		return dateOfBirthYYYY;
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
	public String getSecondGivenName() {
		return secondGivenName;
	}
	public String getSex() {
		return sex;
	}
	public String getThirdGivenName() {
		return thirdGivenName;
	}
	public void setDateOfBirthDD(String newDateOfBirthDD) {
		dateOfBirthDD = newDateOfBirthDD;
	}
	public void setDateOfBirthMM(String newDateOfBirthMM) {
		dateOfBirthMM = newDateOfBirthMM;
	}
	public void setDateOfBirthYYYY(String newDateOfBirthYYYY) {
		dateOfBirthYYYY = newDateOfBirthYYYY;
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
	public void setSecondGivenName(String newSecondGivenName) {
		secondGivenName = newSecondGivenName;
	}
	public void setSex(String newSex) {
		sex = newSex;
	}
	public void setThirdGivenName(String newThirdGivenName) {
		thirdGivenName = newThirdGivenName;
	}
	
}
