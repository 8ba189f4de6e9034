/*
 * Builds an R74 request that names a resident by PHN and one payee organisation, checks both
 * values before sending, and unpacks the reply into an R74Out. The reply fills the payee identity,
 * the resident's demographics, practitioner, comments, override reason, and any pending
 * registration or deregistration with its date and reason. createHL7Msg calls setTxType first,
 * which can mark the input as a two-stage transaction. packageHL7Response later reads that flag
 * from the same input object to decide whether the transaction stays open. Request and reply data
 * move only through the service input and output objects held by HL7Service.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;
import java.util.Vector;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R74In;
import moh.common.business.services.output.R74Out;
import moh.common.business.services.utils.CommonValidator;

/**
 * Creates and sends a R74 HL7 message and unpacks the response
 */
public class R74Service extends HL7Service {
    /**
     * Empty constructor
     */
    public R74Service() {
    }

    /**
     * Constructor with parms
     *
     * @param sendingMsgFactory
     * @param receivingMsgFactory
     * @param prp
     */
    public R74Service(MessageFactory sendingMsgFactory,
        MessageFactory receivingMsgFactory, Properties prp) {
        super(sendingMsgFactory, receivingMsgFactory, prp);
    }

    /**
     * Check for null values and replace with ""
     */
    protected void inputCleansing() {
        // Null PHN and payee ID become empty strings and a missing payee list becomes an empty
        // Vector, so validateInput and createHL7Msg always receive real objects and a later list
        // check finds no payees instead of null.
        R74In input = (R74In) getServiceInput();
        if (input.getPHN() == null) {
            input.setPHN("");
        }
        if (input.getPayeeID() == null) {
            input.setPayeeID("");
        }
        if (input.getPayeeList() == null) {
            Vector<String> list = new Vector<String>();
            input.setPayeeList(list); 
        }
    }

    /**
     * Unpacks the response message into the (out) response class
     *   set the values in the output
     */
    protected void packageHL7Response(MessageElement receivedMsg) {
        // The acknowledgement code is read from the output, so it must already be set on the
        // R74Out before this method runs.
        R74Out output = (R74Out) getServiceOutput();
        MessageElement segment = null;
        MessageElement group = null;
        String year = "";
        String month = "";
        String day = "";
        String pendingActionCode = "";
        
        // Any code other than "AA" marks the output invalid and returns at once, so no payee,
        // resident or pending fields are filled for a rejected reply.
        if (!output.getACK().equals("AA")) {
            output.setValid(false);
            return;
        }
        
        R74In input = (R74In) getServiceInput();
        // The two-stage flag was set by setTxType during createHL7Msg. If the input trigger event
        // is T and the property T.ACCEPTED equals the reply's trigger event, ignoring case,
        // setEndTx(false) keeps the transaction open; any other reply leaves the end flag as it
        // was.
        if (input.isTwoStageTx()) {
        		// if the transaction is two-phase, keep it open when the
        		// response trigger event is the accepted one for the request
        		String inTriggerEvent = input.getTriggerEvent();
        		String outTriggerEvent = output.getTriggerEvent();
        		if (getProperty(inTriggerEvent + ".ACCEPTED", null).equalsIgnoreCase(outTriggerEvent))
        			output.setEndTx(false);
        }
        
        // Only the first payee entry, index 0, is read, giving its ID number and organisation
        // name; if ZPY is absent both payee fields are left unset.
        segment = receivedMsg.getElementAt("ZPY");
        if (segment.isPresent()) {
            output.setPayeeID(segment.getElementAt("PayeeIdentificationList[0]/IDNumber")
                    .getValue());
            output.setPayeeName(segment.getElementAt(
                    "PayeeIdentificationList[0]/OrganizationName").getValue());
        }
        // This group carries every resident segment; when it is absent, only the payee fields can
        // have been filled.
        group = receivedMsg.getElementAt("GroupPIDZIAEVNROLZILNTE");
        if (group.isPresent()) {
        		// demographic data of resident is here if it is available
	        segment = group.getElementAt("PID");
	        if (segment.isPresent()) {
	            output.setPHN(segment.getElementAt("ExternalPatientID/IDNumber")
	                .getValue());
	            year = segment.getElementAt("DateTimeOfBirth/Timestamp/Year")
                        .getValue();
	            month = segment.getElementAt("DateTimeOfBirth/Timestamp/Month")
	                        .getValue();
	            day = segment.getElementAt("DateTimeOfBirth/Timestamp/Day")
	                        .getValue();
	            // The birth date is passed to the output as three separate strings taken from the
	            // PID timestamp parts.
	            output.setBirthDate(year, month, day);
	            String sex = segment.getElementAt("Sex").getValue();
	            // The sex code is looked up as property "SEX." plus the code, and the raw code is
	            // the default, so a code with no mapping is shown unchanged.
	            output.setGender(getProperty("SEX." + sex, sex));
	        }
	        segment = group.getElementAt("ZIA");
	        if (segment.isPresent()) {
	            // Only the first name entry, index 0, is read, with up to three given names.
	            output.setFamilyName(segment.getElementAt("ExtendedPersonName[0]/FamilyName")
	                    .getValue());
	            output.setFirstName(segment.getElementAt("ExtendedPersonName[0]/FirstGivenName")
	                    .getValue());
	            output.setSecondName(segment.getElementAt("ExtendedPersonName[0]/SecondGivenName")
	                    .getValue());
	            output.setThirdName(segment.getElementAt("ExtendedPersonName[0]/ThirdGivenName")
	                    .getValue());
	        }
	        segment = group.getElementAt("ROL");
	        if (segment.isPresent()) {
	            // Only the first RolePerson entry is read for the practitioner's ID and names.
	            output.setPractitionerID(segment.getElementAt("RolePerson[0]/IDNumber")
	                    .getValue());
	            output.setPractitionerSurname(segment.getElementAt("RolePerson[0]/FamilyName")
	                    .getValue());
	            output.setPractitionerFirstName(segment.getElementAt("RolePerson[0]/GivenName")
	                    .getValue());
	            output.setPractitionerSecondName(segment.getElementAt("RolePerson[0]/MiddleInitialOrName")
	                    .getValue());
	        }
	        // Unlike the other segments, NTE is read without an isPresent check, so the comments
	        // are set whatever that segment's state.
	        output.setComments(group.getElementAt("NTE/Comments")
	                    .getValue());
	        segment = group.getElementAt("ZIL");
	        if (segment.isPresent()) {
	            output.setOverrideReasonCode(
	            		segment.getElementAt("OverrideReason/Identifier")
	            		.getValue());
	            output.setOverrideReasonText(
	            		segment.getElementAt("OverrideReason/Text")
	            		.getValue());
	        }
	        // The EVN event type is stored as the pending action code and compared, ignoring case,
	        // with the registration and deregistration codes from the properties. A code that
	        // matches neither leaves the pending action, its date and reason, and the pendingReg
	        // flag untouched.
	        pendingActionCode = group.getElementAt("EVN/EventTypeCode").getValue();
	        output.setPendingActionCode(pendingActionCode);
	        if (pendingActionCode.equalsIgnoreCase(getProperty("RES_PENDING_REG_CODE", null))) {
	        		// pending registration: action date is the ZIL effective date
	        		getPendingRegData(receivedMsg);
	        		output.setPendingReg(true);
	        } else if (pendingActionCode.equalsIgnoreCase(getProperty("RES_PENDING_DEREG_CODE", null))) {
	        		// pending deregistration: action date is the ZIL expiration date
	        		getPendingDeregData(receivedMsg);
	        		output.setPendingReg(false);
	        }	
        }
    }
    
    /**
     * Looks up the resident group again from the whole message and, only when ZIL is present,
     * records the pending registration name, the ZIL effective date and the start reason. If ZIL
     * is absent nothing is set here, yet the caller still marks the output as a pending
     * registration.
     */
    private void getPendingRegData(MessageElement receivedMsg) {
    		R74Out output = (R74Out) getServiceOutput();
    		MessageElement segment = null;
    		MessageElement group = receivedMsg.getElementAt("GroupPIDZIAEVNROLZILNTE");
    		String year = "";
    		String month = "";
    		String day = "";
        
        if (group.isPresent()) {
        		segment = group.getElementAt("ZIL");
        		if (segment.isPresent()) {
        			output.setPendingAction(getProperty("RES_PENDING_REG_NAME",null));
        			year = segment.getElementAt("EffectiveDate/Timestamp/Year")
        				.getValue();
        			month = segment.getElementAt("EffectiveDate/Timestamp/Month")
        				.getValue();
        			day = segment.getElementAt("EffectiveDate/Timestamp/Day")
        				.getValue();
        			output.setPendingActionDate(year, month, day);
        			output.setPendingReasonCode(segment.getElementAt("StartReason/Identifier")
        					.getValue());
        			output.setPendingReasonText(segment.getElementAt("StartReason/Text")
        					.getValue());
        		}
        }
    }

    /**
     * Mirrors getPendingRegData for deregistration: the action date comes from the ZIL expiration
     * date and the reason from CancelReason. Nothing is written when the group or ZIL is absent.
     */
    private void getPendingDeregData(MessageElement receivedMsg) {
    		R74Out output = (R74Out) getServiceOutput();
    		MessageElement segment = null;
    		MessageElement group = receivedMsg.getElementAt("GroupPIDZIAEVNROLZILNTE");
    		String year = "";
    		String month = "";
    		String day = "";
        
        if (group.isPresent()) {
        		segment = group.getElementAt("ZIL");
        		if (segment.isPresent()) {
        			output.setPendingAction(getProperty("RES_PENDING_DEREG_NAME",null));
            		year = segment.getElementAt("ExpirationDate/Timestamp/Year")
            			.getValue();
            		month = segment.getElementAt("ExpirationDate/Timestamp/Month")
            			.getValue();
            		day = segment.getElementAt("ExpirationDate/Timestamp/Day")
            			.getValue();
            		output.setPendingActionDate(year, month, day);
            		output.setPendingReasonCode(segment.getElementAt("CancelReason/Identifier")
            				.getValue());
            		output.setPendingReasonText(segment.getElementAt("CancelReason/Text")
            				.getValue());
        		}
        }
    }
    
    protected String getMessageType() {
        return "R74";
    }

    /**
     * Input params are mapped to the HL7 message
     * @param messageOut the output HL7 Message object
     */
    protected void createHL7Msg(MessageElement messageOut) {
		// Must run before the reply is unpacked, because packageHL7Response reads the two-stage
		// flag this call may set.
		setTxType();
        R74In in = (R74In) getServiceInput();
        messageOut.getElementAt("PID/ExternalPatientID/IDNumber")
                  .setValue(in.getPHN());
        messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode")
                  .setValue("PH");
        messageOut.getElementAt(
            "PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
        messageOut.getElementAt("ZPY/PayeeType").setValue("ORG");
        // Exactly one payee entry is appended, holding the input payee ID with the fixed
        // authority, type and facility values that follow.
        MessageElement me = messageOut.getElementAt("ZPY/PayeeIdentificationList")
                .appendElement(); 
        me.getElementAt("IDNumber").setValue(in.getPayeeID());
        me.getElementAt("AssigningAuthority/NamespaceID").setValue("BC");
        me.getElementAt("IdentifierTypeCode").setValue("XX");
        me.getElementAt("AssigningFacility/NamespaceID").setValue("MOH");
    }

    protected void validateInput() throws ValidationException {
        super.validateInput();
        boolean errors = false;
        int validationResult = 0;
        R74In input = (R74In) getServiceInput();
        CommonValidator cv = null;
    
    		// The validator returns a bit mask, where zero means valid. The blank-length bit picks
    		// the blank-PHN message and any other set bit gives the invalid-PHN message.
    		validationResult = CommonValidator.isValidPHN(input.getPHN(),true);
        if (validationResult != 0) {
        		if (CommonValidator.checkBit(validationResult, CommonValidator.PHN_INVALID_LENGTH_BLANK))
        				addMessage(getProperty("ERROR.BLANK.PHN", null));
        		else 
    				addMessage(getProperty("ERROR.INVALID.PHN", null));
        		errors = true;
        }
        // A blank payee ID is an error only when isPayeeIDRequired is true; any other failing bit
        // is always an error. A well-formed ID is still rejected when isCheckPayeeID is on and the
        // payee is not in the input's list.
        validationResult = CommonValidator.isValidPayeeID(input.getPayeeID());
        //just check the checkPayeeID property to determine if the field can be blank
        if (validationResult != 0) {
        		if (CommonValidator.checkBit(validationResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK)) {
        			if (input.isPayeeIDRequired()) {
        				addMessage(getProperty("ERROR.BLANK.PAYEE", null));
            			errors = true;
        			} 
        		} else {
        			addMessage(getProperty("ERROR.INVALID.PAYEE", null));
        			errors = true;
        		}
        } else 
        		if (input.isCheckPayeeID() && !input.isPayeeInList()) {
        			addMessage(getProperty("ERROR.INVALID.PAYEE", null));
            		errors = true;
        		}

    		// Messages from every check are collected first, so one exception reports all input
    		// problems together.
    		if (errors)
    			throw new ValidationException(
    					"R74 HL7 Service input failed validation");
    }
    
    /**
     * Sets the two-stage flag when property T.TX2 is "true" in any letter case, for input trigger
     * event T. It only ever sets the flag to true and never clears it, so a flag already true on
     * the input stays true.
     */
    public void setTxType() {
    		R74In in = (R74In) getServiceInput();
    		String triggerEvent = in.getTriggerEvent();
    		if (getProperty(triggerEvent + ".TX2", null).equalsIgnoreCase("true"))
    			in.setTwoStageTx(true);
    }
}
