/*
 * Carries the result of one exchange. HL7Service fills the acknowledgement code, MSA error ID and
 * MSA text in packageErrorOutput, and the reply's MSH fields in packageMSHOutput. The setters are
 * package-private, so only code in moh.common.business can fill it, while any caller can read it.
 * HL7Service creates the instance reflectively, and it must be this class or a subclass.
 */
package moh.common.business;

public class HL7ServiceOutput implements ServiceOutput {
	/**
	 * Taken from the reply's MSA segment; when the value is AR, HL7Service throws right after
	 * filling the output.
	 */
	private String ACK; //Acknowledgement Code
	private String MSAText; //Message text
	/**
	 * Holds at most 8 characters, taken from the front of the MSA text; MSAText holds the
	 * remainder, so the two joined give back the full text.
	 */
	private String MSAErrorID; //System Message Error Code
	private String sendingApplication; //The application that sent this msg
	private String sendingFacility; //The facility that sent this msg
	private String receivingApplication; //Name of the receiving application
	private String receivingFacility; //The receiving facility to receive this msg
	/**
	 * Copied as text exactly as the reply's MSH carries it; it is not parsed into a date.
	 */
	private String dateTimeOfMessage; //Date/time that the msg was generated
	private String security;
	private String messageType;
	private String triggerEvent;
	private String messageControlID; //ID that identifies the msg
	private String processingID; //Processing Identifier
	private String versionID;
	
	public String getACK() {
	    return ACK;
	}
	public String getDateTimeOfMessage() {
	    return dateTimeOfMessage;
	}
	public String getMessageControlID() {
	    return messageControlID;
	}
	public String getMessageType() {
	    return messageType;
	}
	public String getMSAErrorID() {
	    return MSAErrorID;
	}
	public String getMSAText() {
	    return MSAText;
	}
	public String getProcessingID() {
	    return processingID;
	}
	public String getReceivingApplication() {
	    return receivingApplication;
	}
	public String getReceivingFacility() {
	    return receivingFacility;
	}
	public String getSecurity() {
	    return security;
	}
	public String getSendingApplication() {
	    return sendingApplication;
	}
	public String getSendingFacility() {
	    return sendingFacility;
	}
	public String getVersionID() {
	    return versionID;
	}

	public String getTriggerEvent() {
		return triggerEvent;
	}
	
	
	/**
	 * These setters are package-private: HL7Service fills them after the send, and a subclass in
	 * another package, such as the output classes HL7Service loads, cannot call them.
	 */
	void setACK(String newACK) {
	    ACK = newACK;
	}
	void setDateTimeOfMessage(String newDateTimeOfMessage) {
	    dateTimeOfMessage = newDateTimeOfMessage;
	}
	void setMessageControlID(String newMessageControlID) {
	    messageControlID = newMessageControlID;
	}
	void setMessageType(String newMessageType) {
	    messageType = newMessageType;
	}
	void setMSAErrorID(String newMSAErrorID) {
	    MSAErrorID = newMSAErrorID;
	}
	void setMSAText(String newMSAText) {
	    MSAText = newMSAText;
	}
	void setProcessingID(String newProcessingID) {
	    processingID = newProcessingID;
	}
	void setReceivingApplication(String newReceivingApplication) {
	    receivingApplication = newReceivingApplication;
	}
	void setReceivingFacility(String newReceivingFacility) {
	    receivingFacility = newReceivingFacility;
	}
	void setSecurity(String newSecurity) {
	    security = newSecurity;
	}
	void setSendingApplication(String newSendingApplication) {
	    sendingApplication = newSendingApplication;
	}
	void setSendingFacility(String newSendingFacility) {
	    sendingFacility = newSendingFacility;
	}
	void setVersionID(String newVersionID) {
	    versionID = newVersionID;
	}
	void setTriggerEvent(String triggerEvent) {
		this.triggerEvent = triggerEvent;
	}
	
	/**
	 * Prints every common field in a fixed order; unset fields print as "null", because appending
	 * a null String writes that word.
	 */
	public String toString() {

	    StringBuffer stb = new StringBuffer();

	    stb.append("Generic HL7 Output Fields: \n");
	    stb.append("ACK Code: ");
	    stb.append(this.getACK());
	    stb.append("\n");
	    stb.append("MSA ID: ");
	    stb.append(this.getMSAErrorID());
	    stb.append("\n");
	    stb.append("MSA Text: ");
	    stb.append(this.getMSAText());
	    stb.append("\n");
	    stb.append("Sending Application: ");
	    stb.append(this.getSendingApplication());
	    stb.append("\n");
	    stb.append("Sending Facility: ");
	    stb.append(this.getSendingFacility());
	    stb.append("\n");
	    stb.append("Receiving Application: ");
	    stb.append(this.getReceivingApplication());
	    stb.append("\n");
	    stb.append("Receiving Facility: ");
	    stb.append(this.getReceivingFacility());
	    stb.append("\n");
	    stb.append("Date/Time of Message: ");
	    stb.append(this.getDateTimeOfMessage());
	    stb.append("\n");
	    stb.append("Security: ");
	    stb.append(this.getSecurity());
	    stb.append("\n");
	    stb.append("Message Type: ");
	    stb.append(this.getMessageType());
	    stb.append("\n");    
	    stb.append("Trigger Event: ");
	    stb.append(this.getTriggerEvent());
	    stb.append("\n");    
	    stb.append("Message Control ID: ");
	    stb.append(this.getMessageControlID());
	    stb.append("\n");
	    stb.append("Processing ID: ");
	    stb.append(this.getProcessingID());
	    stb.append("\n");
	    stb.append("Version ID: ");
	    stb.append(this.getVersionID());
	    stb.append("\n");

	    return stb.toString();

	}
}
