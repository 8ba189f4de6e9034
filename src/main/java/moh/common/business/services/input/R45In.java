/*
 * Holds an R45 request's group number, ID number and a new date split into year, month and day
 * strings over HL7ServiceInput. Fields start null and setters store values unchecked, so a partly
 * filled date stays partly null.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R45In extends HL7ServiceInput {
	private String groupNumber;
	private String idNumber;
	
	//45 specific
	private String newYear;
	private String newMonth;
	private String newDay;
	

	public String getGroupNumber() {
		return groupNumber;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public String getNewDay() {
		return newDay;
	}

	public String getNewMonth() {
		return newMonth;
	}

	public String getNewYear() {
		return newYear;
	}

	public void setGroupNumber(String string) {
		groupNumber = string;
	}

	public void setIdNumber(String string) {
		idNumber = string;
	}

	public void setNewDay(String string) {
		newDay = string;
	}

	public void setNewMonth(String string) {
		newMonth = string;
	}

	public void setNewYear(String string) {
		newYear = string;
	}

}
