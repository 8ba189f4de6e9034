/*
 * Builds the R45 message carrying a premium payment renewal date, following the same three steps
 * as the other services. Cleansing trims and pads the input in place, validation collects messages
 * for the group number, PHN and new date, and createHL7Msg writes PID, IN1 and ZIN elements. Each
 * step casts the shared service input to R45In, so the fields rewritten by cleansing are the ones
 * read afterwards. One ValidationException is thrown after all checks, and nothing is read from
 * the response.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R45In;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

public class R45Service extends HL7Service {
    public R45Service() {

    }
    public R45Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
        super(sendingMsgFactory, receivingMsgFactory, prp);
    }

	/* (non-Javadoc)
	 * @see moh.common.business.HL7Service#createHL7Msg(com.orion.symphonia3.MessageElement)
	 */
	@Override
	protected void createHL7Msg(MessageElement messageOut) {
		final R45In in = (R45In) this.getServiceInput();
		messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(in.getIdNumber());
		messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
		messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
		messageOut.getElementAt("IN1/GroupNumber").setValue(in.getGroupNumber());
		// Concatenates the new year, month and day with no separator, so "2005", "03" and "07"
		// become "20050307".
		messageOut.getElementAt("ZIN/PremiumPaymentRenewalDate").setValue(in.getNewYear() + in.getNewMonth() + in.getNewDay());
	}

	/* (non-Javadoc)
	 * @see moh.common.business.HL7Service#getMessageType()
	 */
	@Override
	protected String getMessageType() {
		// Also used as the prefix of the exception text thrown by validateInput.
		return "R45";
	}

	/* (non-Javadoc)
	 * @see moh.common.business.HL7Service#inputCleansing()
	 */
	@Override
	protected void inputCleansing() {
		// Null group number and PHN values are replaced with "". The new date parts are trimmed
		// only if non-null and otherwise reach padString as null.
		final R45In input = (R45In) this.getServiceInput();
		if(input.getGroupNumber() == null) {
			input.setGroupNumber("");
		} else {
			input.setGroupNumber(input.getGroupNumber().trim());
		}
		if(input.getIdNumber() == null) {
			input.setIdNumber("");
		} else {
			input.setIdNumber(input.getIdNumber().trim());
		}
		if(input.getNewYear() != null) {
			input.setNewYear(input.getNewYear().trim());
		} 
		if(input.getNewMonth() != null) {
			input.setNewMonth(input.getNewMonth().trim());
		} 
		if(input.getNewDay() != null) {
			input.setNewDay(input.getNewDay().trim());
		} 
		
		// Month and day are padded after trimming, and the year is left as it is.
		input.setNewMonth(Helper.padString(input.getNewMonth()));
		input.setNewDay(Helper.padString(input.getNewDay()));
	}

	/* (non-Javadoc)
	 * @see moh.common.business.HL7Service#packageHL7Response(com.orion.symphonia3.MessageElement)
	 */
	@Override
	protected void packageHL7Response(MessageElement receivedMsg) {
		/*
		 * Do nothing. No return data.
		 */
	}

	/* (non-Javadoc)
	 * @see moh.common.business.HL7Service#validateInput()
	 */
	@Override
	protected void validateInput() throws ValidationException {
		// If the inherited check throws, the R45 checks below are skipped.
		super.validateInput();
		boolean errors = false;
		final R45In input = (R45In) this.getServiceInput();
		CommonValidator cv = null;
		
		// A nonzero result is a failure. The blank bit picks the BLANK message key, and anything
		// else picks the INVALID key.
		int gnResult = CommonValidator.isValidGroupNumber(input.getGroupNumber(), true);
		if(gnResult != 0) {
			errors=true;
			if(CommonValidator.checkBit(gnResult,CommonValidator.GN_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.BLANK.GN",null));
			} else {
				addMessage(getProperty("ERROR.INVALID.GN",null));
			}
		}
		int phnResult = CommonValidator.isValidPHN(input.getIdNumber(), true);
		if(phnResult != 0) {
			errors=true;
			if(CommonValidator.checkBit(phnResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.BLANK.PHN",null));
			} else {
				addMessage(getProperty("ERROR.INVALID.PHN",null));
			}
		}
		
		// validateNewDate records its own messages, and only its pass or fail result is used here.
		final boolean boolED = validateNewDate();
		if(!boolED) {
			errors = true;
		}
		
		// Raised once after all checks, so every collected message is available together.
		if(errors) {
			throw new ValidationException(getMessageType() + " HL7 Service input failed validation");
		}
	}
	
	/**
	 * Checks the renewal date using isValidDate with false as the last argument. Blank parts
	 * produce one blank message. If all parts are numeric, each failing year, month or day group
	 * adds its own key; otherwise a single generic invalid message is added.
	 */
	private boolean validateNewDate() {
		CommonValidator cv = null;
		boolean retVal = true;
		final R45In input = (R45In) this.getServiceInput();
		String strYYYY = input.getNewYear();
		String strMM = input.getNewMonth();
		String strDD = input.getNewDay();
		int dateResult = CommonValidator.isValidDate(strYYYY, strMM, strDD, false);		
		if(dateResult != 0) {
			retVal = false;
			int errors = 0;
			
			// count blank year, month and day
			if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK)) {
				errors++;
			}
			if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK)) {
				errors++;
			}
			if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK)) {
				errors++;
			}
			if(errors > 0) {
				addMessage(getProperty("ERROR.BLANK.NEW.DATE", null));
			} else if(!CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_NON_NUMERIC) && 
					!CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_NON_NUMERIC) &&
					!CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_NON_NUMERIC)) {
				if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_LONG) ||
						CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_SHORT)) {
					addMessage(getProperty("ERROR.INVALID.YEAR.NEW.DATE", null));					
				}
				// Uses the same key as the length check above, so both failures together add it
				// twice.
				if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_RANGE)) {
					addMessage(getProperty("ERROR.INVALID.YEAR.NEW.DATE", null));					
				}
				if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_RANGE) || 
						CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_LONG) ||
						CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_SHORT)) {
					addMessage(getProperty("ERROR.INVALID.MONTH.NEW.DATE", null));	
				}					
				if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_RANGE) || 
						CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_LONG) ||
						CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_SHORT)) {
					addMessage(getProperty("ERROR.INVALID.DAY.NEW.DATE", null));
				}
			} else {
				addMessage(getProperty("ERROR.INVALID.NEW.DATE", null));
			}
		}
		// False whenever the validator returned nonzero, whether or not a message was added.
		return retVal;
	}
}
