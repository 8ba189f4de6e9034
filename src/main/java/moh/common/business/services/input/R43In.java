/*
 * Holds the fields of an R43 request: a group number, an ID number and a dep ID, plus a dep birth
 * date and a student end date, each split into year, month and day strings. depCanEducation and
 * depCancelDate are kept as single strings. The class adds only plain getters and setters on top
 * of HL7ServiceInput, and nothing checks that the date parts form a real date.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R43In extends HL7ServiceInput {
	/**
	 * No field here has an initializer, so each getter returns null until its setter is called,
	 * unlike the "" defaults in R38In.
	 */
	private String groupNumber;
	private String idNumber; //employee PHN
	private String depIDNumber;
	private String depBirthYear;
	private String depBirthMonth;
	private String depBirthDay;
	private String depCanEducation;
	/**
	 * The cancel date is one string while the birth and student end dates are split into three
	 * parts, so callers must format it themselves.
	 */
	private String depCancelDate;

	//student end date 
	private String studentEndDateYear;
	private String studentEndDateMonth;
	private String studentEndDateDay;
	
	public String getDepBirthDay() {
		return depBirthDay;
	}

	public String getDepBirthMonth() {
		return depBirthMonth;
	}

	public String getDepBirthYear() {
		return depBirthYear;
	}

	public String getDepCanEducation() {
		return depCanEducation;
	}

	public String getDepIDNumber() {
		return depIDNumber;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setDepBirthDay(String string) {
		depBirthDay = string;
	}

	public void setDepBirthMonth(String string) {
		depBirthMonth = string;
	}

	public void setDepBirthYear(String string) {
		depBirthYear = string;
	}

	public void setDepCanEducation(String string) {
		depCanEducation = string;
	}

	public void setDepIDNumber(String string) {
		depIDNumber = string;
	}

	public void setGroupNumber(String string) {
		groupNumber = string;
	}

	/**
	 * Spelled setIDNumber/getIDNumber here but setIdNumber/getIdNumber in R44In to R46In, so
	 * shared code cannot call one method name on all of them.
	 */
	public void setIDNumber(String string) {
		idNumber = string;
	}

	public String getIDNumber() {
		return idNumber;
	}

	public String getDepCancelDate() {
		return depCancelDate;
	}

	public void setDepCancelDate(String string) {
		depCancelDate = string;
	}

	public String getStudentEndDateDay() {
		return studentEndDateDay;
	}

	public String getStudentEndDateMonth() {
		return studentEndDateMonth;
	}

	public String getStudentEndDateYear() {
		return studentEndDateYear;
	}

	public void setStudentEndDateDay(String string) {
		studentEndDateDay = string;
	}

	public void setStudentEndDateMonth(String string) {
		studentEndDateMonth = string;
	}

	public void setStudentEndDateYear(String string) {
		studentEndDateYear = string;
	}

}
