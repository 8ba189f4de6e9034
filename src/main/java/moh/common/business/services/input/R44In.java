/*
 * Holds an R44 request's group number, ID number and a cancel birth date split into year, month
 * and day strings, as plain properties over HL7ServiceInput. Fields have no initializer, so
 * getters return null until set, and nothing validates the date parts.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R44In extends HL7ServiceInput {
	private String groupNumber;
	private String idNumber;
	
	// 44 specific:
	private String cancelBirthYear;
	private String cancelBirthMonth;
	private String cancelBirthDay;
	
	public String getCancelBirthDay() {
		return cancelBirthDay;
	}

	public String getCancelBirthMonth() {
		return cancelBirthMonth;
	}

	public String getCancelBirthYear() {
		return cancelBirthYear;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setCancelBirthDay(String string) {
		cancelBirthDay = string;
	}

	public void setCancelBirthMonth(String string) {
		cancelBirthMonth = string;
	}

	public void setCancelBirthYear(String string) {
		cancelBirthYear = string;
	}

	public void setGroupNumber(String string) {
		groupNumber = string;
	}

	public void setIdNumber(String string) {
		idNumber = string;
	}

}
