/*
 * Plain holder of five string request values (hnftpAc, report code, payee ID, report format and
 * email) extending HL7ServiceInput; all start empty, and the setters store values exactly as
 * given, with no trimming or null check.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R76In extends HL7ServiceInput{
	private String hnftpAc = "";
	private String rptCode = "";
	private String payeeID = "";
	private String rptFmt = "";
	private String email = "";
	
	public String getHnftpAc() {
		return hnftpAc;
	}
	public void setHnftpAc(String hnftpAc) {
		this.hnftpAc = hnftpAc;
	}
	public String getRptCode() {
		return rptCode;
	}
	public void setRptCode(String rptCode) {
		this.rptCode = rptCode;
	}
	public String getPayeeID() {
		return payeeID;
	}
	public void setPayeeID(String payeeID) {
		this.payeeID = payeeID;
	}
	public String getRptFmt() {
		return rptFmt;
	}
	public void setRptFmt(String rptFmt) {
		this.rptFmt = rptFmt;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

}
