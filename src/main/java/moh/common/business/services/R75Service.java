/*
 * Builds and sends an R75 override event for a resident's PHN and one payee organisation. The
 * message carries the event type, a timestamp taken at build time, the override reason code and
 * text, and free-text comments; nothing is unpacked from the reply. inputCleansing turns null
 * fields into empty values so that validateInput and createHL7Msg always work on strings.
 * Validation checks the PHN and payee, requires an override reason code and limits the characters
 * allowed in comments, and it gathers every message before throwing one ValidationException.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R75In;
import moh.common.business.services.utils.CommonValidator;

/**
 * Creates and sends a R75 override HL7 event message
 */
public class R75Service extends HL7Service {
    /**
     * Empty constructor
     */
    public R75Service() {
    }

    /**
     * Constructor with parms
     *
     * @param sendingMsgFactory
     * @param receivingMsgFactory
     * @param prp
     */
    public R75Service(MessageFactory sendingMsgFactory,
        MessageFactory receivingMsgFactory, Properties prp) {
        super(sendingMsgFactory, receivingMsgFactory, prp);
    }

    /**
     * Check for null values and replace with ""
     */
    protected void inputCleansing() {
        // Every null becomes "" or an empty list. validateInput depends on this for the comments,
        // since it calls length() on them directly.
        R75In input = (R75In) getServiceInput();
        if (input.getPHN() == null)
            input.setPHN("");
        if (input.getPayeeID() == null)
            input.setPayeeID("");
        if (input.getPayeeList() == null) {
            Vector<String> list = new Vector<String>();
            input.setPayeeList(list); 
        }
        if (input.getEventType() == null)
            input.setEventType("");
        if (input.getOverrideReasonCode() == null)
            input.setOverrideReasonCode("");
        if (input.getOverrideReasonText() == null)
            input.setOverrideReasonText("");
        if (input.getComments() == null)
            input.setComments("");
   }

    /**
     * No response data is unpacked for this message
     */
    protected void packageHL7Response(MessageElement receivedMsg) {
        // The reply is ignored, so the service output keeps whatever it held before the send.
        return;
    }

    protected String getMessageType() {
        return "R75";
    }

    protected void createHL7Msg(MessageElement messageOut) {
        R75In in = (R75In) getServiceInput();
        MessageElement me = null;

        messageOut.getElementAt("PID/ExternalPatientID/IDNumber")
                  .setValue(in.getPHN());
        messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode")
                  .setValue("PH");
        messageOut.getElementAt(
            "PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
        messageOut.getElementAt("ZPY/PayeeType").setValue("ORG");
        // One payee entry is appended with the same fixed authority, type and facility values as
        // the R74 request.
        me = messageOut.getElementAt("ZPY/PayeeIdentificationList").appendElement();
        me.getElementAt("IDNumber").setValue(in.getPayeeID());
        me.getElementAt("AssigningAuthority/NamespaceID").setValue("BC");
        me.getElementAt("IdentifierTypeCode").setValue("XX");
        me.getElementAt("AssigningFacility/NamespaceID").setValue("MOH");
        messageOut.getElementAt("EVN/EventTypeCode").setValue(in.getEventType());
        // The recorded time is the local clock when the message is built, formatted as a 14-digit
        // year-to-second string: 4 digits for the year, then 2 each for month, day, hour, minute
        // and second.
        Date currentDateTime = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        messageOut.getElementAt("EVN/RecordedDateTime").setValue(df.format(currentDateTime));
        messageOut.getElementAt("EVN/EventReasonCode").setValue("04");	// override event reason code
        messageOut.getElementAt("ZIL/AgreementType").setValue("PHC");
        // The reason text may be empty after cleansing, because validation requires only the code.
        messageOut.getElementAt("ZIL/OverrideReason/Identifier")
        		.setValue(in.getOverrideReasonCode());
        messageOut.getElementAt("ZIL/OverrideReason/Text")
				.setValue(in.getOverrideReasonText());
        // Empty comments are still written, so NTE is always sent with a value.
        messageOut.getElementAt("NTE/Comments")
				.setValue(in.getComments());
    }

    protected void validateInput() throws ValidationException {
        super.validateInput();
        boolean errors = false;
        int validationResult = 0;
        R75In input = (R75In) getServiceInput();
        CommonValidator cv = null;
    
        	validationResult = CommonValidator.isValidPHN(input.getPHN(),true);
			if (validationResult != 0) {
				if (CommonValidator.checkBit(validationResult, CommonValidator.PHN_INVALID_LENGTH_BLANK))
					addMessage(getProperty("ERROR.BLANK.PHN", null));
				else 
					addMessage(getProperty("ERROR.INVALID.PHN", null));
	        	errors = true;
			}

			validationResult = CommonValidator.isValidPayeeID(input.getPayeeID());
        //just check the checkPayeeID property to determine if the field can be blank
        if (validationResult != 0) {
        		if (CommonValidator.checkBit(validationResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK)){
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
        // Only the reason code is required; a blank reason text raises no error.
        if (CommonValidator.isNull(input.getOverrideReasonCode())) {
        		addMessage(getProperty("ERROR.BLANK.OVERRIDE.REASON", null));
		    	errors = true;
        }
        
        // Empty comments skip the character check. Otherwise any non-zero result from
        // isValidString, given the two listed character sets, adds one comments error.
        if (input.getComments().length() > 0) {
            String validChars = "0123456789.- '/,:;()<>{}";
            String invalidChars = "*&^%$#@!~`|?_+\\";
            if (CommonValidator.isValidString(input.getComments(), invalidChars, 
            		validChars) != 0) {
            		addMessage(getProperty("ERROR.INVALID.COMMENTS", null));
            		errors = true;
            }
        }

    		// All checks have already run, so the exception follows every message that was added.
    		if (errors)
    			throw new ValidationException(
    					"R75 HL7 Service input failed validation");
    }
}
