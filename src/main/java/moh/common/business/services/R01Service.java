/*
 * Validates a PHN request's name, date-of-birth and PHN input, builds the outbound R01 HL7
 * message, and copies the returned identifier fields into the output object. The methods override
 * hooks of HL7Service and share one input object through getServiceInput. inputCleansing writes
 * trimmed and padded values back into that object, which is what validateInput and createHL7Msg
 * then read. Validation gathers every field's problems as messages before failing once. The
 * response side reads only the reply's PID segment.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R01In;
import moh.common.business.services.output.R01Out;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * Business logic for R01 Service - PHN request
 */

//Implementation Note: blank DOB and invalid DOB are reported as separate messages, so the date
//components of the input object are passed individually into the isValidDate method of CommonValidator.

public class R01Service extends HL7Service {

    /**
     * Only DOBOK is compared against here: an isValidDate result equal to it means no date flag
     * was raised.
     */
    private static int DOBOK = 0;
	private static int ERRORINDOB =1;
	private static int BLANKDOB =2;
	
	private CommonValidator cv = null;

    public R01Service() {
    }

    public R01Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
        super(sendingMsgFactory, receivingMsgFactory, prp);
    }
      
    @Override
    protected void createHL7Msg(MessageElement messageOut) {
    	R01In input = (R01In)getServiceInput();

        // The date is sent as the three parts joined in year, month, day order, so "1999", "04",
        // "09" gives "19990409"; the parts are the ones inputCleansing already trimmed and passed
        // through Helper.padString.
        messageOut.getElementAt("PID/DateTimeOfBirth").setValue(input.getDateOfBirthYYYY() + input.getDateOfBirthMM() + input.getDateOfBirthDD());
        String firstGivenName = input.getFirstGivenName().toUpperCase();

        // Sex is taken from the upper-cased first given name. Only an exact "BABY" gives U. Any
        // name containing GIRL, such as "BABY GIRL", gives F. Every other name gives M.
        if (firstGivenName.equals("BABY")) {
            messageOut.getElementAt("PID/Sex").setValue("U");
        } else if (firstGivenName.indexOf("GIRL") != -1) {
            messageOut.getElementAt("PID/Sex").setValue("F");
        } else {
            messageOut.getElementAt("PID/Sex").setValue("M");
        }
        
        // appendElement adds a new name repetition, typed K, holding the caller's names as entered
        // rather than upper-cased.
        MessageElement me = messageOut.getElementAt("ZIA/ExtendedPersonName").appendElement();
        me.getElementAt("FamilyName").setValue(input.getFamilyName());
        me.getElementAt("FirstGivenName").setValue(input.getFirstGivenName());
        me.getElementAt("NameTypeCode").setValue("K");

        // The PHN travels as an associated-party identifier of the next-of-kin segment, with
        // relationship MT, type PH and authority BC.
        messageOut.getElementAt("NK1/Relationship/Identifier").setValue("MT");
        
        me = messageOut.getElementAt("NK1/AssociatedPartysIdentifiers").appendElement();
        me.getElementAt("IDNumber").setValue(input.getPHN());
        me.getElementAt("IdentifierTypeCode").setValue("PH");
        me.getElementAt("AssigningAuthority").setValue("BC");        
	}

    @Override
    protected String getMessageType() {
        return "R01";
    }

    @Override
    protected void inputCleansing() {
        R01In input = (R01In)getServiceInput();

        // Each date part is trimmed only when present, but padString runs on month and day whether
        // or not they were null.
        if (input.getDateOfBirthYYYY() != null) {
            input.setDateOfBirthYYYY(input.getDateOfBirthYYYY().trim());
        }

        if (input.getDateOfBirthMM() != null) {
            input.setDateOfBirthMM(input.getDateOfBirthMM().trim());
        }

        if (input.getDateOfBirthDD() != null) {
            input.setDateOfBirthDD(input.getDateOfBirthDD().trim());
        }
        
        input.setDateOfBirthMM(Helper.padString(input.getDateOfBirthMM()));
        input.setDateOfBirthDD(Helper.padString(input.getDateOfBirthDD()));
        
        // A missing PHN becomes an empty string, so later steps read a string instead of null.
        if (input.getPHN() == null) {
            input.setPHN("");
        } else {
            input.setPHN(input.getPHN().trim());
        }
    }

    @Override
    protected void packageHL7Response(MessageElement receivedMsg) {
        R01Out output = (R01Out)getServiceOutput();

        // Output fields are set only when the reply has a PID segment; otherwise they keep
        // whatever the output object already held.
        if (receivedMsg.getElementAt("PID").isPresent()) {
            output.setPHN(receivedMsg.getElementAt("PID/ExternalPatientID/IDNumber").getValue());
            output.setIssuingAgency(receivedMsg.getElementAt("PID/ExternalPatientID/AssigningAuthority").getValue());
            output.setIdentifierType(receivedMsg.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").getValue());            
            output.setIssuingJurisdiction(receivedMsg.getElementAt("PID/ExternalPatientID/AssigningFacility").getValue());
        }
       
    }

    private boolean validateDOB() {
    	
    	boolean retVal = true;
    	int errors = 0;
    	
    	R01In input = (R01In)getServiceInput();
    	int dateResult;
    	String strdobYYYY = input.getDateOfBirthYYYY();
    	String strdobMM = input.getDateOfBirthMM();
    	String strdobDD = input.getDateOfBirthDD();
 
    	dateResult = cv.isValidDate(strdobYYYY, strdobMM,strdobDD, true);
    	if(dateResult != DOBOK){
    	    retVal = false;
    	    
    	    // one flag per date component; all three set means the whole date is blank
    	    if(cv.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK))
    	    	errors++;
    	    if(cv.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK))
    	    	errors++;
    	    if(cv.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK))
    	    	errors++;

    	    // For example, a year given with month and day blank sets two flags, so errors is 2
    	    // and the invalid-DOB message is used instead of the blank one; exactly one message is
    	    // added either way.
    	    if(errors == 3)
    	    	addMessage(getProperty("ERROR.BLANK.DOB", null));
    	    else
    	    	addMessage(getProperty("ERROR.INVALID.DOB", null));	
    	}  	    	
    	return retVal;
    }
    
    @Override
    protected void validateInput() throws ValidationException {
        // Each failing check adds its own message and sets errors, and the exception comes only
        // after every field is checked, so one call reports all problems together.
        super.validateInput();

        boolean errors = false;
        int result;

        R01In input = (R01In)getServiceInput();
        
        // Beyond what isValidString accepts itself, the extra characters allowed are period,
        // hyphen, space and apostrophe, and 0 and 35 are passed as the length bounds.
        result = cv.isValidString(input.getFamilyName(), null, ".- '", 0, 35);
        
        // bits 4 and 8: blank, 1: length, 16: invalid characters
        if(cv.checkBit(result,CommonValidator.CHAR_INVALID_LENGTH_BLANK)){
        	addMessage(getProperty("ERROR.BLANK.SURNAME", null));
        	errors = true;
        }else if(cv.checkBit(result, CommonValidator.CHAR_INVALID_NULL)) {
    		addMessage(getProperty("ERROR.BLANK.SURNAME", null));
        	errors = true;
        }

        if(cv.checkBit(result, CommonValidator.STRING_INVALID_LENGTH_LONG)){
    		addMessage(getProperty("ERROR.LENGTH.SURNAME", null));
        	errors = true;
        }
       
        if(cv.checkBit(result, CommonValidator.CHAR_INVALID)){
    		addMessage(getProperty("ERROR.INVALID.SURNAME", null));
        	errors = true;
        }
       
        result = cv.isValidString(input.getFirstGivenName(), null, ".- '", 0, 35);
    
        if(cv.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)){
        	addMessage(getProperty("ERROR.BLANK.FIRSTNAME", null));
        	errors = true;
        }else if(cv.checkBit(result,CommonValidator.CHAR_INVALID_NULL)){
        	addMessage(getProperty("ERROR.BLANK.FIRSTNAME",null));
        	errors=true;
        }	 
        if(cv.checkBit(result,CommonValidator.STRING_INVALID_LENGTH_LONG)){
        	addMessage(getProperty("ERROR.LENGTH.FIRSTNAME",null));
        	errors=true;
        }
        if(cv.checkBit(result, CommonValidator.CHAR_INVALID)){
        	addMessage(getProperty("ERROR.INVALID.FIRSTNAME",null));
        	errors=true;
        }

  	    boolean boolDOB = validateDOB();
        if(!boolDOB){
        	errors = true;
        }
          
        
        // Any non-zero result fails. The blank bit selects the blank message, and every other flag
        // shares the invalid one.
        result = cv.isValidPHN(input.getPHN(),true);
        if(result != 0){
        	if(cv.checkBit(result, CommonValidator.PHN_INVALID_LENGTH_BLANK))
        	   addMessage(getProperty("ERROR.BLANK.PHN", null));
        	else
        	   addMessage(getProperty("ERROR.INVALID.PHN", null));
        	errors = true;
        }
        
        if (errors) {
            // The message names the service through getMessageType, giving "R01 HL7 Service input
            // failed validation".
            throw new ValidationException(getMessageType() + " HL7 Service input failed validation");
        }
    }
    
}
