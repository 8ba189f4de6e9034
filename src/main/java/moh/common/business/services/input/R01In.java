/*
 * Carries the input for an R01 request: a PHN, a family name and first given name, and a birth
 * date split into year, month and day strings. Every field starts as an empty string, and the
 * plain get and set pairs do no checking, so null can be stored.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R01In extends HL7ServiceInput
{
	private String PHN = "";
	private String familyName = "";
	private String firstGivenName = "";
	/**
	 * The three birth date parts stay separate strings and are never combined here.
	 */
	private String dateOfBirthYYYY = "";
	private String dateOfBirthMM = "";
	private String dateOfBirthDD = "";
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
}
