package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;
import java.util.Vector;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R73In;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * Creates and sends a R73 HL7 message
 */
public class R73Service extends HL7Service {
    /**
     * Empty constructor
     */
    public R73Service() {
    }

    /**
     * Constructor with parms
     *
     * @param sendingMsgFactory
     * @param receivingMsgFactory
     * @param prp
     */
    public R73Service(MessageFactory sendingMsgFactory,
        MessageFactory receivingMsgFactory, Properties prp) {
        super(sendingMsgFactory, receivingMsgFactory, prp);
    }

    /**
     * Check for null values and replace with ""
     */
    protected void inputCleansing() {
        // Turns every null field into an empty string or empty list, so later validation and
        // message building never meet a null. A missing value then reaches the validators as
        // blank.
        R73In input = (R73In) getServiceInput();
        if (input.getPHN() == null)
            input.setPHN("");
        if (input.getPayeeID() == null)
            input.setPayeeID("");
        if (input.getPayeeList() == null) {
            Vector<String> list = new Vector<String>();
            input.setPayeeList(list); 
        }
        if (input.getRegDateYYYY() == null)
            input.setRegDateYYYY("");
        if (input.getRegDateMM() == null)
            input.setRegDateMM("");
        if (input.getRegDateDD() == null)
            input.setRegDateDD("");
        if (input.getAdminCode() == null) {
            input.setAdminCode("",false);       // replace with blank
        }              
        if (input.getPractitionerNo() == null) {
            input.setPractitionerNo("",false);       // replace with blank
        }
    }

    /**
     * No response data is unpacked for this message
     */
    protected void packageHL7Response(MessageElement receivedMsg) {
        // The R73 reply carries nothing this service reads, so nothing is copied to an output
        // object.
        return;
    }

    protected String getMessageType() {
        return "R73";
    }

    /**
     * Every field is written on every call, whichever change boxes were ticked. An unticked admin
     * code or practitioner number still goes out, as blank if it was null.
     */
    protected void createHL7Msg(MessageElement messageOut) {
        R73In in = (R73In) getServiceInput();
        MessageElement me = null;

        messageOut.getElementAt("PID/ExternalPatientID/IDNumber")
                  .setValue(in.getPHN());
        messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode")
                  .setValue("PH");
        messageOut.getElementAt(
            "PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
        messageOut.getElementAt("ZPY/PayeeType").setValue("ORG");
        // appendElement adds one repetition to the payee list. Only one payee is ever added here,
        // the one from getPayeeID.
        me = messageOut.getElementAt("ZPY/PayeeIdentificationList").appendElement();
        me.getElementAt("IDNumber").setValue(in.getPayeeID());
        me.getElementAt("AssigningAuthority/NamespaceID").setValue("BC");
        me.getElementAt("IdentifierTypeCode").setValue("XX");
        me.getElementAt("AssigningFacility/NamespaceID").setValue("MOH");
        messageOut.getElementAt("ZIL/AgreementType").setValue("PHC");
        messageOut.getElementAt("ZIL/EffectiveDate/Timestamp").setValue(in.getRegDate());
        messageOut.getElementAt("ZIL/PHCAdministrativeCode/Identifier")
                  .setValue(in.getAdminCode());
        messageOut.getElementAt("ZIL/PHCAdministrativeCode/NameofCodingsystem")
                  .setValue("HNET9955");
        messageOut.getElementAt("ROL/ActionCode").setValue("LI");
        messageOut.getElementAt("ROL/Role/Identifier").setValue("PP");
        messageOut.getElementAt("ROL/Role/NameofCodingsystem").setValue("HL70286");
        // The practitioner goes in as a single RolePerson repetition, paired with the PP role and
        // action code LI set above.
        me = messageOut.getElementAt("ROL/RolePerson").appendElement();
        me.getElementAt("IDNumber").setValue(in.getPractitionerNo());
        me.getElementAt("AssigningAuthority/NamespaceID").setValue("CANBC");
        me.getElementAt("IdentifierTypeCode").setValue("PRN");
        me.getElementAt("AssigningFacility/NamespaceID").setValue("MSP");
    }

    /**
     * All checks run before anything is thrown, so the user gets every message at once. Each
     * failed check adds its message and only sets the flag, and the order of the checks is the
     * order of the messages.
     */
    protected void validateInput() throws ValidationException {
    	super.validateInput();
    	boolean errors = false;
    	int validationResult = 0;
    	R73In input = (R73In) getServiceInput();
    	CommonValidator cv = null;

    	validationResult = CommonValidator.isValidPHN(input.getPHN(),true);
    	if (validationResult != 0) {
    		// Bit 4 of the validator result marks a blank PHN, which gets its own message. Any
    		// other nonzero result is reported as invalid.
    		if (CommonValidator.checkBit(validationResult, CommonValidator.PHN_INVALID_LENGTH_BLANK))
    			addMessage(getProperty("ERROR.BLANK.PHN", null));
    		else
    			addMessage(getProperty("ERROR.INVALID.PHN", null));
    		errors = true;
    	}
    	validationResult = CommonValidator.isValidPayeeID(input.getPayeeID());
    	//just check the checkPayeeID property to determine if the field can be blank
    	if (validationResult != 0) {
    		// A blank payee is an error only when isPayeeIDRequired is set. Any other nonzero
    		// result is always an error.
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

    	// Validate Registration date - NOTE: 1999 is the earliest year for Reg Date
    	if (!validateRegDate(input.getRegDateYYYY(), input.getRegDateMM(), input.getRegDateDD(), 
    					input.getOldRegDate()))
    		errors = true;
    	
    	// Apply Changes is a required check box and Practitioner No is need to be valid if it is checked.
    	if (!validateApplyChanges(input))
    		errors = true;

    	// One exception covers all failures. The details are in the messages added above.
    	if (errors)
    		throw new ValidationException("R73 HL7 Service input failed validation");
    }

	/**
	 * Validates that at least one change is made
	 * 
	 * @param input
	 * @return true if the selected changes are valid
	 */
	private boolean validateApplyChanges(R73In input) {
		CommonValidator cv = null;
		// At least one change box must be ticked, and each ticked box has its own field checked.
		// Both problems can be reported in the same pass.
		boolean valid = true;
		// inputs and validations
		if (!(input.isPractitionerNoChange() || input.isAdminCodeChange())) {
			// error: select the apply changes
			addMessage(getProperty("ERROR.APPLY.CHANGES", null));
			valid = false;
		}

		// only validate if the Practitioner No change is checked
		if (input.isPractitionerNoChange() && !validatePractitionerNo(input.getPractitionerNo())) {
			valid = false;
		}

		// only validate if the Admin Code change is checked
		if (input.isAdminCodeChange()) {
			// The admin code only has to be non-blank. Its format is not checked here.
			if (cv.isNull(input.getAdminCode())) {
				// error: Admin Code is blank
				addMessage(getProperty("ERROR.BLANK.ADMIN.CODE", null));
				valid = false;
			}
		}
		
		return valid;
	}

	/**
	 * @param number
	 * @return true if the practitioner number is a valid 5 digit number
	 */
	private boolean validatePractitionerNo(String number) {
		CommonValidator cv = null;
		boolean valid = true;
		int retCode = 0;

		// validate that a value exists and is a number only
		int numResult = CommonValidator.isNumeric(number, 5, 5, 2);

		// if there was any error, print an error message
		if (numResult != 0) {
			// Bits 4 and 16 are both reported as blank. Every other nonzero result gets the
			// invalid message.
			if (CommonValidator.checkBit(numResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK)
					|| CommonValidator.checkBit(numResult, CommonValidator.NUMBER_INVALID_NULL)) {
				// error: practitioner number is blank
				addMessage(getProperty("ERROR.BLANK.PRACTITIONER", null));
			} else {
				// error: invalid practitioner number
				addMessage(getProperty("ERROR.INVALID.PRACTITIONER", null));
			}
			valid = false;
		}
		return valid;
	}

	/**
	 * Validates the registration date and checks it is not earlier than the old registration date
	 */
	private boolean validateRegDate(String strYYYY, String strMM, String strDD,
			String oldRegDate) {
		CommonValidator cv = null;
		Helper helper = null;
		boolean retVal = true;
		int dateResult = 0;
		String regDate = "";
		String regYear = "";
		String regMonth = "";
		String regDay = "";

		// check validity of registration date then compare against old reg date
		dateResult = CommonValidator.isValidDate(strYYYY, strMM, strDD, 1999, false);

		// 1999 was passed above as the earliest year, so an earlier year fails here.
		if (dateResult != 0) {
			retVal = false;
			// Bits 4, 256 and 16384 each count as blank. Any one of them gives only the blank
			// message and skips the per-field messages.
			int errors = 0;
			if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK))
				errors++;
			if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK))
				errors++;
			if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK))
				errors++;
			// Per-field messages are given only when none of bits 16, 1024 and 65536 is set.
			// Otherwise one generic invalid-date message is added, and one date can add several
			// field messages.
			if (errors > 0)
				// error: date is blank
				addMessage(getProperty("ERROR.BLANK.REGDATE", null));
			else if (!CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_NON_NUMERIC)
					&& !CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_NON_NUMERIC)
					&& !CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_NON_NUMERIC)) {
				if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_LONG)
						|| CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_SHORT))
					// error: Invalid year
					addMessage(getProperty("ERROR.INVALID.YEAR.REGDATE", null));
				if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_RANGE))
					// error: Invalid year
					addMessage(getProperty("ERROR.INVALID.YEAR.REGDATE", null));
				if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_RANGE)
						|| CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_LONG)
						|| CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_SHORT))
					// error: Invalid month
					addMessage(getProperty("ERROR.INVALID.MONTH.REGDATE", null));
				if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_RANGE)
						|| CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_LONG)
						|| CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_SHORT))
					// error: Invalid day
					addMessage(getProperty("ERROR.INVALID.DAY.REGDATE", null));
			} else
				// error: Invalid date
				addMessage(getProperty("ERROR.INVALID.REGDATE", null));
		} else {
			// The old date must be 8 characters as YYYYMMDD, e.g. "20050731" splits into 2005, 07
			// and 31. If it is unusable, the comparison message is added too, because the
			// comparison cannot be made.
			if (oldRegDate.length() != 8) {
				// error: old Registration date is invalid
				addMessage(getProperty("ERROR.INVALID.OLDREGDATE", null));
				// error: Registration date is less than Old Registration date
				addMessage(getProperty("ERROR.COMPAREDATES", null));
				retVal = false;
			} else {
				regYear = oldRegDate.substring(0, 4);
				regMonth = oldRegDate.substring(4, 6);
				regDay = oldRegDate.substring(6, 8);
				dateResult = CommonValidator.isValidDate(regYear, regMonth, regDay);
				// handle old reg date errors
				if (dateResult != 0) {
					// error: old Registration date is invalid
					addMessage(getProperty("ERROR.INVALID.OLDREGDATE", null));
					// error: Registration date is less than Old Registration date
					addMessage(getProperty("ERROR.COMPAREDATES", null));
					retVal = false;
				} else {
					// handle registration date errors
					regDate = strYYYY + strMM + strDD;
					// The new date is joined in the same YYYYMMDD layout as the old one. A
					// negative result is reported as the new date being before the old one.
					int ret = helper.compareDates(oldRegDate, regDate);
					if (ret < 0) {
						// error: Registration date is less than Old
						// Registration date
						addMessage(getProperty("ERROR.LESSTHANOLDREGDATE.REGDATE", null));
						retVal = false;
					}
				}
			}
		}
		return retVal;
	}
}
