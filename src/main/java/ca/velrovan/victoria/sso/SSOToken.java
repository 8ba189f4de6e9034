/*
 * Carries one single sign-on transfer between applications. In SSOFacade.main the sender fills
 * token, user ID, encrypted password, sending and receiving application. SSOFacade.writeToken then
 * assigns the sequence. SSOFacade.getToken fills user ID, password, sender, auto actions and
 * creation time from the stored row and sets oraclePopulated. It is a mutable bean with no
 * validation, so any field may be null.
 */
package ca.velrovan.victoria.sso;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;

public class SSOToken implements Serializable {

	private String token = null;
	/**
	 * Database trans_id, null until writeToken or the caller sets it; getToken converts it to
	 * BigDecimal for the lookup, so it must be set before that call.
	 */
	private BigInteger sequence = null;
	private String sendingApplication = null;
	private String receivingApplication = null;
	private String userID = null;
	private String encryptedPassword = null;
	private String autoActions = null;
	/**
	 * Filled only from the stored row's created_datetime by getToken; writeToken leaves it null.
	 */
	private Date createDatetime = null;
	/**
	 * True only after getToken has found and loaded a stored row.
	 */
	private boolean oraclePopulated = false;

	public SSOToken() {
		super();
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public BigInteger getSequence() {
		return sequence;
	}

	public void setSequence(BigInteger sequence) {
		this.sequence = sequence;
	}

	public String getSendingApplication() {
		return sendingApplication;
	}

	public void setSendingApplication(String sendingApplication) {
		this.sendingApplication = sendingApplication;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	public String getReceivingApplication() {
		return receivingApplication;
	}
	
	public void setReceivingApplication(String receivingApplication) {
		this.receivingApplication = receivingApplication;
	}

	public String getAutoActions() {
		return autoActions;
	}

	public void setAutoActions(String data) {
		autoActions = data;
	}

	public Date getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}

	public boolean getOraclePopulated() {
		return oraclePopulated;
	}

	public void setOraclePopulated(boolean oraclePopulated) {
		this.oraclePopulated = oraclePopulated;
	}
	
	@Override
	public String toString() {
		
		// Each field is printed on its own line as label and value, with a null field printed as
		// "null", and a blank line closes the block.
		StringBuffer stb = new StringBuffer();
		
		stb.append("Sequence Number: ");
		stb.append(getSequence());
		stb.append("\n");
		
		stb.append("Token: ");
		stb.append(getToken());
		stb.append("\n");
		
		stb.append("Sending Application: ");
		stb.append(getSendingApplication());
		stb.append("\n");
		
		stb.append("Receiving Application: ");
		stb.append(getReceivingApplication());
		stb.append("\n");
		
		stb.append("UserID: ");
		stb.append(getUserID());
		stb.append("\n");
		
		stb.append("Encrypted Password: ");
		stb.append(getEncryptedPassword());
		stb.append("\n");

		stb.append("Auto Actions: ");
		stb.append(getAutoActions());
		stb.append("\n");
		
		stb.append("Created Datetime: ");
		stb.append(getCreateDatetime());
		stb.append("\n");
		
		stb.append("Populated from Oracle: ");
		stb.append(getOraclePopulated());
		stb.append("\n");
		
		stb.append("\n");
		
		return stb.toString();
		
	}
}
