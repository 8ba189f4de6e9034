/*
 * Holds the header values that HL7Service copies into the outgoing MSH and ZHD segments and checks
 * in validateInput, plus a validate-only switch. The class is abstract, so concrete subclasses
 * carry the rest of the request. Each field is a plain value with a getter and setter and no
 * checks of its own.
 */
package moh.common.business;

public abstract class HL7ServiceInput implements ServiceInput {
	private String processingID;
    private String security;
    private String version;
    private String sendingApplication;
    private String sendingFacilityID;
	private String receivingFacilityID;
	/**
	 * Defaults to empty rather than null. An empty value passes validateInput and makes process
	 * use the message type alone as the message name, while null fails validation.
	 */
	private String triggerEvent = "";
	private String businessUserGroup;
	private String businessOrganization;
	private String state = null;
	/**
	 * When true, process validates the input and looks up the message definition but skips
	 * building, sending and packaging the reply.
	 */
	private boolean validateOnly = false;
	
    
    public String getBusinessOrganization() {
        return businessOrganization;
    }
    public String getBusinessUserGroup() {
        return businessUserGroup;
    }
    public String getProcessingID() {
        return processingID;
    }
    public String getReceivingFacilityID() {
        return receivingFacilityID;
    }
    public String getSecurity() {
        return security;
    }
    public String getSendingApplication() {
        return sendingApplication;
    }
    public String getSendingFacilityID() {
        return sendingFacilityID;
    }
    public String getVersion() {
        return version;
    }
    public void setBusinessOrganization(String businessOrganization) {
        this.businessOrganization = businessOrganization;
    }
    public void setBusinessUserGroup(String businessUserGroup) {
        this.businessUserGroup = businessUserGroup;
    }
    public void setProcessingID(String newProcessingID) {
        processingID = newProcessingID;
    }
    public void setReceivingFacilityID(String newReceivingFacilityID) {
        receivingFacilityID = newReceivingFacilityID;
    }
    public void setSecurity(String newSecurity) {
        security = newSecurity;
    }
    public void setSendingApplication(String newSendingApplication) {
        sendingApplication = newSendingApplication;
    }
    public void setSendingFacilityID(String newSendingFacilityID) {
        sendingFacilityID = newSendingFacilityID;
    }
    public void setVersion(String newVersion) {
        version = newVersion;
    }
    /**
     * Lists only the header fields and the trigger; the business fields, state and the
     * validate-only flag are left out, and unset values print as "null".
     */
    public String toString() {

    	StringBuffer stb = new StringBuffer();

	    stb.append("Generic HL7 Input Fields: \n");
	    stb.append("Processing ID: ");
	    stb.append(this.getProcessingID());
	    stb.append("\n");
	    stb.append("Security: ");
	    stb.append(this.getSecurity());
	    stb.append("\n");
	    stb.append("Version: ");
	    stb.append(this.getVersion());
	    stb.append("\n");
	    stb.append("Sending Application: ");
	    stb.append(this.getSendingApplication());
	    stb.append("\n");
	    stb.append("Sending FacilityID: ");
	    stb.append(this.getSendingFacilityID());
	    stb.append("\n");
	    stb.append("Receiving FacilityID: ");
	    stb.append(this.getReceivingFacilityID());
	    stb.append("\n");
	    stb.append("Trigger Event: ");
	    stb.append(this.getTriggerEvent());
	    stb.append("\n");

	    return stb.toString();

    }
	public String getTriggerEvent() {
		return triggerEvent;
	}
	public void setTriggerEvent(String triggerEvent) {
		this.triggerEvent = triggerEvent;
	}
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public boolean isValidateOnly() {
		return validateOnly;
	}
	public void setValidateOnly(boolean validateOnly) {
		this.validateOnly = validateOnly;
	}
}
