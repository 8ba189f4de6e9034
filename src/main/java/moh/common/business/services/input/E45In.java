/*
 * Holds the input for an E45 request: a PHN, three true-or-false indicators, and DOB and DOS dates
 * each split into YYYY, MM and DD strings. Every string starts empty and every boolean false, so
 * an unset field reads as "" or false rather than null. The setters store whatever they are given,
 * null included, with no checking.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class E45In extends HL7ServiceInput
{
	/*****************************************************************
	*           DATA MEMBERS - SAME AS PROPERTIES
	*****************************************************************/
	private String aPHN = "";

	/**
	 * The indicators are read through get-prefixed methods such as getLastEyeExamIndicator, not
	 * is-prefixed ones.
	 */
	private boolean patientVisitChargeIndicator = false;

	private boolean lastEyeExamIndicator = false;

	private boolean patientRestrictionIndicator = false;

	/**
	 * The date parts are separate strings, and nothing checks that they hold digits or form a real
	 * date.
	 */
	private String DOB_YYYY = "";

	private String DOB_MM = "";

	private String DOB_DD = "";

	private String DOS_YYYY = "";

	private String DOS_MM = "";

	private String DOS_DD = "";

	public String getDOB_DD() {
		return DOB_DD;
	}
	public String getDOB_MM() {
		return DOB_MM;
	}
	public String getDOB_YYYY() {
		return DOB_YYYY;
	}
	public String getDOS_DD() {
		return DOS_DD;
	}
	public String getDOS_MM() {
		return DOS_MM;
	}
	public String getDOS_YYYY() {
		return DOS_YYYY;
	}
	public boolean getLastEyeExamIndicator() {
		return lastEyeExamIndicator;
	}
	public boolean getPatientRestrictionIndicator() {
		return patientRestrictionIndicator;
	}
	public boolean getPatientVisitChargeIndicator() {
		return patientVisitChargeIndicator;
	}
	public String getPHN() {
		return aPHN;
	}
	public void setDOB_DD(String newDOB_DD) {
		DOB_DD = newDOB_DD;
	}
	public void setDOB_MM(String newDOB_MM) {
		DOB_MM = newDOB_MM;
	}
	public void setDOB_YYYY(String newDOB_YYYY) {
		DOB_YYYY = newDOB_YYYY;
	}
	public void setDOS_DD(String newDOS_DD) {
		DOS_DD = newDOS_DD;
	}
	public void setDOS_MM(String newDOS_MM) {
		DOS_MM = newDOS_MM;
	}
	public void setDOS_YYYY(String newDOS_YYYY) {
		DOS_YYYY = newDOS_YYYY;
	}
	public void setLastEyeExamIndicator(boolean lastEyeExamIndicator) {
		this.lastEyeExamIndicator = lastEyeExamIndicator;
	}
	public void setPatientRestrictionIndicator(boolean patientRestrictionIndicator) {
		this.patientRestrictionIndicator = patientRestrictionIndicator;
	}
	public void setPatientVisitChargeIndicator(boolean patientVisitChargeIndicator) {
		this.patientVisitChargeIndicator = patientVisitChargeIndicator;
	}
	public void setPHN(String phn) {
		aPHN = phn;
	}
}
