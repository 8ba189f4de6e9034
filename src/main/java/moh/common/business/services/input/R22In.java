/*
 * Holds a PHN, a document id and type, and a validation date in year, month and day strings as
 * input on a subclass of OracleServiceInput. The constructor sets all six fields to empty strings,
 * so a getter returns "" until its setter runs. Setters store their argument unchecked, null
 * included.
 */
package moh.common.business.services.input;

import moh.common.business.OracleServiceInput;

public class R22In extends OracleServiceInput {

	private String phn;
	private String docId;
	private String docType;
	/**
	 * The date parts are kept apart, with no format or range check.
	 */
	private String validationYYYY;
	private String validationMM;
	private String validationDD;
	
	
	public R22In() {
		phn = "";
		docId = "";
		docType = "";
		validationYYYY = "";
		validationMM = "";
		validationDD = "";
	}

	public String getPhn() {
		return phn;
	}

	public void setPhn(String phn) {
		this.phn = phn;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public String getValidationYYYY() {
		return validationYYYY;
	}

	public void setValidationYYYY(String validationYYYY) {
		this.validationYYYY = validationYYYY;
	}

	public String getValidationMM() {
		return validationMM;
	}

	public void setValidationMM(String validationMM) {
		this.validationMM = validationMM;
	}

	public String getValidationDD() {
		return validationDD;
	}

	public void setValidationDD(String validationDD) {
		this.validationDD = validationDD;
	}
}
