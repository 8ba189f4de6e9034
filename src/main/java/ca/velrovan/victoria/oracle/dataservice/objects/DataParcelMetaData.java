package ca.velrovan.victoria.oracle.dataservice.objects;

import java.math.BigDecimal;
import java.util.Date;

public class DataParcelMetaData {
	
	private String recordType = null;
	private String parcelType = null;
	private BigDecimal parcelID;
	private String retrieverClass = null;
	private String externalID = null;
	private String context = null;
	private Date effectiveDate = null;
	private Date expiryDate = null;
	private String parentContext = null;
	private long parcelSize;
	private long deliveryCount;
	private String description = null;
	private String summary = null;
	
	/**
	 * @return Returns the parcelType.
	 */
	public String getParcelType() {
		return parcelType;
	}
	/**
	 * @param parcelType The parcelType to set.
	 */
	public void setParcelType(String parcelType) {
		this.parcelType = parcelType;
	}
	/**
	 * @return Returns the parcelID.
	 */
	public BigDecimal getParcelID() {
		return parcelID;
	}
	/**
	 * @param parcelID The parcelID to set.
	 */
	public void setParcelID(BigDecimal parcelID) {
		this.parcelID = parcelID;
	}
	/**
	 * @return Returns the retrieverClass.
	 */
	public String getRetrieverClass() {
		return retrieverClass;
	}
	/**
	 * @param retrieverClass The retrieverClass to set.
	 */
	public void setRetrieverClass(String retrieverClass) {
		this.retrieverClass = retrieverClass;
	}
	/**
	 * @return Returns the externalID.
	 */
	public String getExternalID() {
		return externalID;
	}
	/**
	 * @param externalID The externalID to set.
	 */
	public void setExternalID(String externalID) {
		this.externalID = externalID;
	}
	/**
	 * @return Returns the context.
	 */
	public String getContext() {
		return context;
	}
	/**
	 * @param context The context to set.
	 */
	public void setContext(String context) {
		this.context = context;
	}
	/**
	 * @return Returns the effectiveDate.
	 */
	public Date getEffectiveDate() {
		return effectiveDate;
	}
	/**
	 * @param effectiveDate The effectiveDate to set.
	 */
	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
	/**
	 * @return Returns the expiryDate.
	 */
	public Date getExpiryDate() {
		return expiryDate;
	}
	/**
	 * @param expiryDate The expiryDate to set.
	 */
	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
	/**
	 * @return Returns the parentContext.
	 */
	public String getParentContext() {
		return parentContext;
	}
	/**
	 * @param parentContext The parentContext to set.
	 */
	public void setParentContext(String parentContext) {
		this.parentContext = parentContext;
	}
	/**
	 * @return Returns the parcelSize.
	 */
	public long getParcelSize() {
		return parcelSize;
	}
	/**
	 * @param parcelSize The parcelSize to set.
	 */
	public void setParcelSize(long parcelSize) {
		this.parcelSize = parcelSize;
	}
	/**
	 * @return Returns the deliveryCount.
	 */
	public long getDeliveryCount() {
		return deliveryCount;
	}
	/**
	 * @param deliveryCount The deliveryCount to set.
	 */
	public void setDeliveryCount(long deliveryCount) {
		this.deliveryCount = deliveryCount;
	}
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return Returns the summary.
	 */
	public String getSummary() {
		return summary;
	}
	/**
	 * @param summary The summary to set.
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public String toString() {
		StringBuffer stb = new StringBuffer();
		stb.append( "Record Type: " );stb.append( getRecordType() );stb.append( "\n" );
		stb.append( "Parcel Type: " );stb.append( getParcelType() );stb.append( "\n" );
		stb.append( "Parcel ID: " );stb.append( getParcelID() );stb.append( "\n" );
		stb.append( "Retriever Class: " );stb.append( getRetrieverClass() );stb.append( "\n" );
		stb.append( "External ID: " );stb.append( getExternalID() );stb.append( "\n" );
		stb.append( "Context: " );stb.append( getContext() );stb.append( "\n" );
		stb.append( "Effective Date: " );stb.append( getEffectiveDate() );stb.append( "\n" );
		stb.append( "Expiry Date: " );stb.append( getExpiryDate() );stb.append( "\n" );
		stb.append( "Parent Context: " );stb.append( getParentContext() );stb.append( "\n" );
		stb.append( "Parcel Size: " );stb.append( getParcelSize() );stb.append( "\n" );
		stb.append( "Delivery Count: " );stb.append( getDeliveryCount() );stb.append( "\n" );
		stb.append( "Description: " );stb.append( getDescription() );stb.append( "\n" );
		stb.append( "Title: " );stb.append( getSummary() );stb.append( "\n" );
		stb.append( "\n" );
		return stb.toString();
	}
	public String getRecordType() {
		return recordType;
	}
	
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
}
