/*
 * Holds an R46 request: a service value, a group number, an ID number and two dates, an existing
 * one and a new one, each split into year, month and day strings, over HL7ServiceInput. Every
 * field starts null, and the getters and setters only store and return references.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R46In extends HL7ServiceInput {
	private String service;
	private String groupNumber;
	private String idNumber;
	
	//46 specific
	private String existingYear;
	private String existingMonth;
	private String existingDay;
	
	private String newYear;
	private String newMonth;
	private String newDay;

	public String getExistingDay() {
		return existingDay;
	}

	public String getExistingMonth() {
		return existingMonth;
	}

	public String getExistingYear() {
		return existingYear;
	}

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

	public String getService() {
			return service;
		}

	public void setExistingDay(String string) {
		existingDay = string;
	}

	public void setExistingMonth(String string) {
		existingMonth = string;
	}

	public void setExistingYear(String string) {
		existingYear = string;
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

	public void setService(String string) {
		service = string;
	}

}
