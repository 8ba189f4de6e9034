/*
 * Builds and sends the R43 dependent message. It cleans the service input in place, checks it, and
 * copies it into PID, IN1 and NK1 elements. inputCleansing, validateInput and createHL7Msg each
 * cast the base class's shared service input to R43In and read or overwrite its fields, so values
 * stored by cleansing are the ones later calls see. validateInput collects every failure as a
 * property-based message and then throws one ValidationException. No data is read back from the
 * response.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R43In;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

public class R43Service extends HL7Service {
	
    /**
     * Leaves all setup to the base class's no-argument constructor.
     */
    public R43Service() {

    }
    public R43Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
        super(sendingMsgFactory, receivingMsgFactory, prp);
    }
    
	/* (non-Javadoc)
	 * @see moh.common.business.HL7Service#createHL7Msg(com.orion.symphonia3.MessageElement)
	 */
	@Override
	protected void createHL7Msg(MessageElement messageOut) {
		// The subscriber PHN is sent with type code "PH" and authority "BC". The same pair is
		// repeated on the dependent identifier below.
		final R43In in = (R43In) this.getServiceInput();
		messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(in.getIDNumber());
		messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
		messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
		messageOut.getElementAt("IN1/GroupNumber").setValue(in.getGroupNumber());
		// appendElement adds a new repetition under AssociatedPartysIdentifiers, and the
		// dependent's ID fields are written into that repetition rather than at the segment root.
		final MessageElement me = messageOut.getElementAt("NK1/AssociatedPartysIdentifiers").appendElement();
		me.getElementAt("IDNumber").setValue(in.getDepIDNumber());
		me.getElementAt("IdentifierTypeCode").setValue("PH");
		me.getElementAt("AssigningAuthority/NamespaceID").setValue("BC");
		// The date is the plain concatenation of the three stored strings, so year "2005", month
		// "03" and day "07" give "20050307". No separators or padding are added here.
		messageOut.getElementAt("NK1/DateTimeOfBirth").setValue(in.getDepBirthYear() + in.getDepBirthMonth() + in.getDepBirthDay());
		// The end date is written only when the education flag is exactly "C". Null or any other
		// value leaves NK1/EndDate unset, while StudentIndicator below receives the flag as it is,
		// null included.
		if(in.getDepCanEducation() != null && in.getDepCanEducation().equals("C")) {
			messageOut.getElementAt("NK1/EndDate").setValue(in.getStudentEndDateYear() + in.getStudentEndDateMonth() + in.getStudentEndDateDay());
		}
		messageOut.getElementAt("NK1/Relationship/Identifier").setValue("OA");
		messageOut.getElementAt("NK1/StudentIndicator").setValue(in.getDepCanEducation());
	}

	/* (non-Javadoc)
	 * @see moh.common.business.HL7Service#getMessageType()
	 */
	@Override
	protected String getMessageType() {
		// Also used as the prefix of the ValidationException text, for example "R43 HL7 Service
		// input failed validation".
		return "R43";
	}

	/* (non-Javadoc)
	 * @see moh.common.business.HL7Service#inputCleansing()
	 */
	@Override
	protected void inputCleansing() {
		// A null group number, PHN, cancel date or student end part becomes "", so the equals
		// checks below cannot throw. The dependent birth parts are only trimmed and stay null if
		// null.
		final R43In input = (R43In) this.getServiceInput();
		if(input.getGroupNumber() == null) {
			input.setGroupNumber("");
		} else {
			input.setGroupNumber(input.getGroupNumber().trim());
		}
		if(input.getIDNumber() == null) {
			input.setIDNumber("");
		} else {
			input.setIDNumber(input.getIDNumber().trim());
		}
		if(input.getDepBirthYear() != null) {
			input.setDepBirthYear(input.getDepBirthYear().trim());
		}
		if(input.getDepBirthMonth() != null) {
			input.setDepBirthMonth(input.getDepBirthMonth().trim());
		}
		if(input.getDepBirthDay() != null) {
			input.setDepBirthDay(input.getDepBirthDay().trim());
		}
		if(input.getDepCancelDate() == null) {
			input.setDepCancelDate("");
		} else {
			input.setDepCancelDate(input.getDepCancelDate().trim());
		}
		if(input.getStudentEndDateYear() == null) {
			input.setStudentEndDateYear("");
		} else {
			input.setStudentEndDateYear(input.getStudentEndDateYear().trim());
		}
		if(input.getStudentEndDateMonth() == null) {
			input.setStudentEndDateMonth("");
		} else {
			input.setStudentEndDateMonth(input.getStudentEndDateMonth().trim());
		}
		if(input.getStudentEndDateDay() == null) {
			input.setStudentEndDateDay("");
		} else {
			input.setStudentEndDateDay(input.getStudentEndDateDay().trim());
		}


		// Padding runs after trimming, so surrounding spaces are gone before padString sees the
		// value. The student end day is padded after the default below.
		input.setDepBirthMonth(Helper.padString(input.getDepBirthMonth()));
		input.setDepBirthDay(Helper.padString(input.getDepBirthDay()));
		input.setStudentEndDateMonth(Helper.padString(input.getStudentEndDateMonth()));

		/**
		 * If student end month and or year provided and day is blank,
		 *  set student end date day to first of the month
		 */
		if((!input.getStudentEndDateYear().equals("") || !input.getStudentEndDateMonth().equals("")) && input.getStudentEndDateDay().equals("")) {
			// For example, a year and month with a blank day get day "01". If year and month are
			// both "", the day stays "".
			input.setStudentEndDateDay("01");
		}
		// Padding the day last means both the "01" default and a supplied day go through
		// padString.
		input.setStudentEndDateDay(Helper.padString(input.getStudentEndDateDay()));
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
		// If the base check throws, none of the R43 checks below run and none of their messages
		// are added.
		super.validateInput();
		boolean errors = false;
		final R43In input = (R43In) this.getServiceInput();
		CommonValidator cv = null;
		
		// Each validator returns a bit set in which 0 means valid. A set blank bit selects the
		// BLANK message key, and any other failure selects the INVALID one.
		int gnResult = CommonValidator.isValidGroupNumber(input.getGroupNumber(),true);
		if(gnResult != 0) {
			errors=true;
			if(CommonValidator.checkBit(gnResult,CommonValidator.GN_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.BLANK.GN",null));
			} else {
				addMessage(getProperty("ERROR.INVALID.GN",null));
			}
		}
		int phnResult = CommonValidator.isValidPHN(input.getIDNumber(), true);
		if(phnResult != 0) {
			errors = true;
			if(CommonValidator.checkBit(phnResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.BLANK.PHN", null));
			} else {
				addMessage(getProperty("ERROR.INVALID.PHN", null));
			}
		}
		// The dependent PHN is checked with the same rules but reports under DEP keys, so both PHN
		// errors can appear in one call.
		phnResult = CommonValidator.isValidPHN(input.getDepIDNumber(), true);
		if(phnResult != 0) {
			errors = true;
			if(CommonValidator.checkBit(phnResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.BLANK.DEP.PHN", null));
			} else {
				addMessage(getProperty("ERROR.INVALID.DEP.PHN", null));
			}
		}

		// validateDOB adds its own messages; only its boolean result is used here.
		boolean boolDOB = validateDOB();

		if(!boolDOB) {
			errors=true;
		}

		// Only null is reported as blank. An empty string passes this check and skips the end-date
		// check below, because it is not "C".
		if(input.getDepCanEducation() == null) {
			addMessage(getProperty("ERROR.BLANK.DEP.CAN.EDU", null));
			errors = true;
		}

		if(input.getDepCanEducation() != null && input.getDepCanEducation().equals("C")) {

			// Uses the three-argument isValidDate overload, unlike the birth date check, which
			// passes false as a fourth argument.
			final int enddateResult = CommonValidator.isValidDate(input.getStudentEndDateYear(), input.getStudentEndDateMonth(), input.getStudentEndDateDay());
			if(enddateResult != 0) {
				// year, month and day all blank
				if(CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK) && CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK)
						&& CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK)) {
					addMessage(getProperty("ERROR.BLANK.STUDENT.END.DATE", null));
				} else if(!CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_YEAR_NON_NUMERIC) && !CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_MONTH_NON_NUMERIC)
						&& !CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_DAY_NON_NUMERIC)) {
					// Reached only when no part is non-numeric. Year and month problems each add
					// their own message. If neither applies, for example when only a day bit is
					// set, the generic end-date message below is added instead.
					if(CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_LONG) || CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_SHORT)
							|| CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_YEAR_RANGE)) {
						addMessage(getProperty("ERROR.INVALID.YEAR.STUDENT.END.DATE", null));
					}
					if(CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_MONTH_RANGE) || CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_LONG)
							|| CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_SHORT)) {
						addMessage(getProperty("ERROR.INVALID.MONTH.STUDENT.END.DATE", null));
					}
					if(!CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_LONG) && !CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_SHORT)
							&& !CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_YEAR_RANGE)
							&& !CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_MONTH_RANGE)
							&& !CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_LONG)
							&& !CommonValidator.checkBit(enddateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_SHORT)) {
						addMessage(getProperty("ERROR.INVALID.STUDENT.END.DATE", null));
					}
				}else{
					// Any non-numeric part falls back to one generic end-date message.
					addMessage(getProperty("ERROR.INVALID.STUDENT.END.DATE", null));
				}
				// Set for every nonzero result, whichever messages were added.
				errors = true;
			}

		}

		// Every check has run by this point, so the caller gets all messages from one call rather
		// than only the first failure.
		if(errors==true) {
			throw new ValidationException(getMessageType() + " HL7 Service input failed validation");
		}
	}
	/**
	 * Returns false for any nonzero date result. One blank message is added however many parts are
	 * blank, and any non-numeric part leads to the generic invalid message.
	 */
	private boolean validateDOB() {
		CommonValidator cv = null;
		boolean retVal = true;
		final R43In input = (R43In) this.getServiceInput();
		String strYYYY = input.getDepBirthYear();
		String strMM = input.getDepBirthMonth();
		String strDD = input.getDepBirthDay();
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
				addMessage(getProperty("ERROR.BLANK.DEP.DOB", null));
			} else if(!CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_NON_NUMERIC) &&
					!CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_NON_NUMERIC) &&
					!CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_NON_NUMERIC)) {
				// Each failing year, month or day group adds its own key. A failure whose bits
				// match none of these groups adds no message but still returns false.
				if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_LONG) ||
						CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_SHORT)) {
					addMessage(getProperty("ERROR.INVALID.YEAR.DEP.DOB", null));
				}
				// Year length and year range share one key, so a year failing both adds that
				// message twice.
				if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_RANGE)) {
					addMessage(getProperty("ERROR.INVALID.YEAR.DEP.DOB", null));
				}
				if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_RANGE) ||
						CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_LONG) ||
						CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_SHORT)) {
					addMessage(getProperty("ERROR.INVALID.MONTH.DEP.DOB", null));
				}
				if(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_RANGE) ||
						CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_LONG) ||
						CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_SHORT)) {
					addMessage(getProperty("ERROR.INVALID.DAY.DEP.DOB", null));
				}
			} else {
				addMessage(getProperty("ERROR.INVALID.DEP.DOB", null));
			}
		}
		return retVal;
	}
}
