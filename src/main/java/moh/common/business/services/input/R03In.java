/*
 * Carries the input for an R03 request: a PHN, the current security keyword, a new keyword and its
 * confirmation, all starting as empty strings.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R03In extends  HL7ServiceInput
{
	//Data Members
	private String PHN = "";
	private String securityKeyword = "";
	private String newSecurityKeyword = "";
	private String securityKeywordConfirm = "";

	public String getNewSecurityKeyword()
	{
		return newSecurityKeyword;
	}
	/**
	 * This accessor pair is named for the new keyword's confirmation but reads and writes the
	 * field securityKeywordConfirm. The class never compares it with the new keyword.
	 */
	public String getNewSecurityKeywordConfirm()
	{
		return securityKeywordConfirm;
	}
	public String getPHN() {
		return PHN;
	}
	public String getSecurityKeyword() {
		return securityKeyword;
	}
	public void setNewSecurityKeyword(String newNewSecurityKeyword)
	{
		newSecurityKeyword = newNewSecurityKeyword;
	}
	public void setNewSecurityKeywordConfirm(String newSecurityKeywordConfirm)
	{
		securityKeywordConfirm = newSecurityKeywordConfirm;
	}
	public void setPHN(String newPHN) {
		PHN = newPHN;
	}
	public void setSecurityKeyword(String newSecurityKeyword) {
		securityKeyword = newSecurityKeyword;
	}
}
