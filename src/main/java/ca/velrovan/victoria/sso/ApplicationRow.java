/*
 * Mutable holder for one row: each setter stores its argument unchanged and each getter returns
 * it, nothing is validated, and every field starts null.
 */
package ca.velrovan.victoria.sso;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * One row of the sso.applications table.
 */
public class ApplicationRow {

	/**
	 * The numeric columns use BigDecimal, and BigDecimal.equals also compares scale, so 1 and 1.0
	 * are not equal; compareTo ignores scale.
	 */
	private BigDecimal applID;
	private String appName;
	/**
	 * Held as plain text; nothing here parses it into a key.
	 */
	private String publicKey;
	private BigDecimal lockSeqNum;
	private String lastUpdatedBy;
	/**
	 * The Timestamp fields keep the reference they were given, so changing a Timestamp after
	 * passing it in also changes what the getter returns.
	 */
	private Timestamp lastUpdatedDatetime;
	private String createdBy;
	private Timestamp createdDatetime;

	public BigDecimal getApplID() {
		return applID;
	}

	public void setApplID(BigDecimal applID) {
		this.applID = applID;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public BigDecimal getLockSeqNum() {
		return lockSeqNum;
	}

	public void setLockSeqNum(BigDecimal lockSeqNum) {
		this.lockSeqNum = lockSeqNum;
	}

	public String getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(String lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public Timestamp getLastUpdatedDatetime() {
		return lastUpdatedDatetime;
	}

	public void setLastUpdatedDatetime(Timestamp lastUpdatedDatetime) {
		this.lastUpdatedDatetime = lastUpdatedDatetime;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Timestamp getCreatedDatetime() {
		return createdDatetime;
	}

	public void setCreatedDatetime(Timestamp createdDatetime) {
		this.createdDatetime = createdDatetime;
	}
}
