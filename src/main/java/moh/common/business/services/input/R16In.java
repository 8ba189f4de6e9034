/*
 * Holds a PHN, an eligibility date in three string parts and an agreement class as input on a
 * subclass of OracleServiceInput. The constructor sets every field to an empty string, so a getter
 * returns null only if its setter was given null. Setters store values with no check.
 */
package moh.common.business.services.input;

import moh.common.business.OracleServiceInput;

public class R16In extends OracleServiceInput {

	private String phn;
	/**
	 * Year, month and day are separate strings, and no format or range is enforced on any of them.
	 */
	private String eligibilityYYYY;
	private String eligibilityMM;
	private String eligibilityDD;
	private String agreementClass;

	public R16In() {
		phn = "";
		eligibilityYYYY = "";
		eligibilityMM = "";
		eligibilityDD = "";
		agreementClass = "";
	}
	
	public	String getPhn() {
		return phn;
	}

	public	void setPhn(String phn) {
		this.phn = phn;
	}

	public	String getEligibilityYYYY() {
		return eligibilityYYYY;
	}

	public	void setEligibilityYYYY(String eligibilityYYYY) {
		this.eligibilityYYYY = eligibilityYYYY;
	}

	public	String getEligibilityMM() {
		return eligibilityMM;
	}

	public	void setEligibilityMM(String eligibilityMM) {
		this.eligibilityMM = eligibilityMM;
	}

	public	String getEligibilityDD() {
		return eligibilityDD;
	}

	public	void setEligibilityDD(String eligibilityDD) {
		this.eligibilityDD = eligibilityDD;
	}

	public String getAgreementClass() {
		return agreementClass;
	}

	public void setAgreementClass(String agreementClass) {
		this.agreementClass = agreementClass;
	}
	
}
