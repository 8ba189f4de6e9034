/*
 * Plain holder: each setter stores its argument, each getter returns it, and every field starts
 * null.
 */
package moh.common.business.services.output;

import java.util.Date;

/**
 * One benefit row of an R16 reply.
 */
public class BenefitBean {

	/**
	 * The Dates are kept by reference, not copied, so a caller that later changes a Date it passed
	 * in changes this bean too. Nothing checks that endDate falls after effDate.
	 */
	private Date effDate;
	private Date endDate;
	private String agreementType;
	private String termCode;
	private String instructionText;

	public Date getEffDate() {
		return effDate;
	}

	public void setEffDate(Date effDate) {
		this.effDate = effDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getAgreementType() {
		return agreementType;
	}

	public void setAgreementType(String agreementType) {
		this.agreementType = agreementType;
	}

	public String getTermCode() {
		return termCode;
	}

	public void setTermCode(String termCode) {
		this.termCode = termCode;
	}

	public String getInstructionText() {
		return instructionText;
	}

	public void setInstructionText(String instructionText) {
		this.instructionText = instructionText;
	}
}
