/*
 * Builds an outgoing R54 HL7 message that carries an existing and a new coverage cancellation date
 * for a dependent, together with the subscriber and dependent PHNs, group number, student status,
 * immigration code and visa dates. inputCleansing trims the strings, pads the date parts and turns
 * a blank student indicator into N. validateInput checks every field, records each failure through
 * addMessage and throws a single ValidationException at the end. createHL7Msg copies the input
 * into the PID, IN1, NK1, ZIA, ZIK, ZIN and ZIH segments. Each of these methods casts
 * getServiceInput() to R54In, and the reply message is ignored.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Calendar;
import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R54In;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * implementation of R54 message
 */

public class R54Service extends HL7Service {

	public R54Service() {

	}

	/**
	 * R54Service Constructor.
	 */
	public R54Service(MessageFactory sendingMsgFactory,
			MessageFactory receivingMsgFactory, Properties prp) {
		// The message factories and properties go to HL7Service; getProperty and addMessage in
		// this class work from that inherited state.
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}

	/**
	 * Date values are written as year, month and day concatenated with no separator, so a padded
	 * year, month and day give an eight-character YYYYMMDD string.
	 */
	protected void createHL7Msg(MessageElement messageOut) {
		R54In in = (R54In) getServiceInput();
		MessageElement me = null;

		// The subscriber PHN goes in PID with type code PH and assigning authority BC, and the
		// dependent PHN below is tagged the same way.
		messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(
				in.getSubscriberPHN());
		messageOut
				.getElementAt("PID/ExternalPatientID/IdentifierTypeCode")
				.setValue("PH");
		messageOut.getElementAt(
				"PID/ExternalPatientID/AssigningAuthority/NamespaceID")
				.setValue("BC");

		// Subscriber Information (GROUP NUMBER)
		messageOut.getElementAt("IN1/GroupNumber")
				.setValue(in.getGroupNumber());
		// Dependent identifier
		me = messageOut.getElementAt("NK1/AssociatedPartysIdentifiers")
				.appendElement();
		me.getElementAt("IDNumber").setValue(in.getDependentPHN());
		me.getElementAt("AssigningAuthority/NamespaceID").setValue("BC");
		me.getElementAt("IdentifierTypeCode").setValue("PH");

		// Student Immigration Information
		if (in.getStudentIndicator().equalsIgnoreCase("Y")) {
			messageOut.getElementAt("NK1/StudentIndicator").setValue("C");
			messageOut.getElementAt("NK1/EndDate/Year").setValue(
					in.getStudiesEndDateYYYY());
			messageOut.getElementAt("NK1/EndDate/Month").setValue(
					in.getStudiesEndDateMM());
		} else {
			messageOut.getElementAt("NK1/StudentIndicator").setValue("X");
		}

		messageOut.getElementAt("ZIA/ImmigrationOrVisaCode").setValue(
				in.getImmigrationCode());

		// Immigration Information

		me = messageOut.getElementAt("ZIK/DocumentArgument").appendElement();
		me.getElementAt("Argument").setValue("VISA_ISSUE");
		
		me.getElementAt("ArgumentValue").setValue(
				in.getVisaIssueDateYYYY() + in.getVisaIssueDateMM()
						+ in.getVisaIssueDateDD());

		me = messageOut.getElementAt("ZIK/DocumentArgument").appendElement();
		me.getElementAt("Argument").setValue("VISA_XPIRY");
		me.getElementAt("ArgumentValue").setValue(
				in.getVisaExpiryDateYYYY() + in.getVisaExpiryDateMM()
						+ in.getVisaExpiryDateDD());

		// Repeating Existing Coverage Cancel Date
		me = messageOut.getElementAt("ZIN").appendElement();
		me.getElementAt("PremiumPaymentEndDate").setValue(
				in.getExistingCancelDateYYYY()
						+ in.getExistingCancelDateMM()
						+ in.getExistingCancelDateDD());
		me.getElementAt("SegmentActionCode").setValue("D");

		// Repeating New Cancellation Date
		me = messageOut.getElementAt("ZIN").appendElement();
		me.getElementAt("PremiumPaymentEndDate").setValue(
				in.getNewCancelDateYYYY() + in.getNewCancelDateMM()
						+ in.getNewcancelDateDD());
		me.getElementAt("SegmentActionCode").setValue("U");
		// Payer Info
		messageOut.getElementAt("ZIH/PayerCancelReason").setValue("D");
	}

	/**
	 * Also used in the text of the ValidationException thrown by validateInput.
	 */
	protected String getMessageType() {
		return "R54";
	}

	/**
	 * Cleanse the input data object
	 */
	protected void inputCleansing() {

		R54In input = (R54In) getServiceInput();
		// trim maps null to an empty string, so these fields are never null afterwards; the
		// toUpperCase call on the immigration code below depends on that.
		input.setGroupNumber(trim(input.getGroupNumber()));
		input.setSubscriberPHN(trim(input.getSubscriberPHN()));
		input.setDependentPHN(trim(input.getDependentPHN()));
		input.setImmigrationCode(trim(input.getImmigrationCode()));

		// Existing Coverage Cancel Date
		input.setExistingCancelDateDD(Helper.padString(input
				.getExistingCancelDateDD(), 2, false));
		input.setExistingCancelDateMM(Helper.padString(input
				.getExistingCancelDateMM(), 2, false));
		input.setExistingCancelDateYYYY(Helper.padString(input
				.getExistingCancelDateYYYY(), 4, false));

		input
				.setNewcancelDateDD(Helper.padString(input.getNewcancelDateDD(),
						2, false));
		input.setNewCancelDateMM(Helper.padString(input.getNewCancelDateMM(), 2,
				false));
		input.setNewCancelDateYYYY(Helper.padString(input
				.getNewCancelDateYYYY(), 4, false));

		input.setImmigrationCode(input.getImmigrationCode().toUpperCase());

		input
				.setVisaIssueDateDD(Helper.padString(input.getVisaIssueDateDD(),
						2, false));
		input.setVisaIssueDateMM(Helper.padString(input.getVisaIssueDateMM(), 2,
				false));
		input.setVisaIssueDateYYYY(Helper.padString(input
				.getVisaIssueDateYYYY(), 4, false));

		input.setVisaExpiryDateDD(Helper.padString(input.getVisaExpiryDateDD(),
				2, false));
		input.setVisaExpiryDateMM(Helper.padString(input.getVisaExpiryDateMM(),
				2, false));
		input.setVisaExpiryDateYYYY(Helper.padString(input
				.getVisaExpiryDateYYYY(), 4, false));

		input.setStudentIndicator(trim(input.getStudentIndicator()));
		// A blank indicator becomes N, which validateInput accepts as long as no study end date
		// was given.
		if (input.getStudentIndicator().equals(""))
			input.setStudentIndicator("N");

		input.setStudiesEndDateMM(Helper.padString(input.getStudiesEndDateMM(),
				2, false));
		input.setStudiesEndDateYYYY(Helper.padString(input
				.getStudiesEndDateYYYY(), 4, false));

		// R54 is always sent with trigger event Z24.
		input.setTriggerEvent("Z24");
	}

	protected void packageHL7Response(MessageElement receivedMsg) {
		// Nothing is read from the response
	}

	/**
	 * Validate an R54 input object
	 */
	protected void validateInput() throws ValidationException {
		boolean existingCancelDateErr = false;
		boolean newCancelDateErr = false;
		boolean visaIssueDateErr = false;
		boolean visaExpiryDateErr = false;
		R54In input = (R54In) getServiceInput();
		boolean errors = false;
		// Each check adds its message and sets errors instead of returning, so the user sees every
		// problem in one pass. The per-date flags decide which cross-date comparisons are safe to
		// run.
		int gnResult = CommonValidator.isValidGroupNumber(input
				.getGroupNumber(), true);
		if (gnResult != 0) {
			// A result with the blank bit set gets the blank message. Any other non-zero result
			// gets the generic invalid message.
			if (CommonValidator.checkBit(gnResult, CommonValidator.GN_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.INVALID.BLANK.GROUP.NUM", null));
			} else {
				addMessage(getProperty("ERROR.INVALID.GROUP.NUM", null));
			}
			errors = true;
		}

		// Subscriber PHN
		int phnResult = CommonValidator.isValidPHN(input.getSubscriberPHN(),
				true);
		if (phnResult != 0) {
			if (CommonValidator.checkBit(phnResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.INVALID.BLANK.SUBSCRIBER.PHN",
						null));
			} else {
				addMessage(getProperty("ERROR.INVALID.SUBSCRIBER.PHN", null));
			}
			errors = true;
		}

		// Dependent PHN
		phnResult = CommonValidator.isValidPHN(input.getDependentPHN(), true);
		if (phnResult != 0) {
			if (CommonValidator.checkBit(phnResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.INVALID.BLANK.DEPENDENT.PHN",
						null));
			} else {
				addMessage(getProperty("ERROR.INVALID.DEPENDENT.PHN", null));
			}
			errors = true;
		}

		// Existing Cancellation Date (required)
		if (validateCancelDay(input.getExistingCancelDateYYYY(), input
				.getExistingCancelDateMM(), input.getExistingCancelDateDD(),
				"EXISTING.CANCELLATION.DATE", false, false)) {
			errors = true;
			existingCancelDateErr = true;
		}

		// New Cancellation Date
		if (validateCancelDay(input.getNewCancelDateYYYY(), input
				.getNewCancelDateMM(), input.getNewcancelDateDD(),
				"NEW.CANCELLATION.DATE", false, false)) {
			errors = true;
			newCancelDateErr = true;
		}

		// The order check runs only when both dates are valid, so Helper.getCalendar is only given
		// well-formed parts. It fails if the new date falls strictly before the existing date, and
		// an equal date passes.
		if (false == existingCancelDateErr && false == newCancelDateErr) {
			Calendar newCoverageCancelDate = Helper.getCalendar(input
					.getNewCancelDateYYYY(), input.getNewCancelDateMM(), input
					.getNewcancelDateDD());
			Calendar existingCoverageCancelDate = Helper.getCalendar(input
					.getExistingCancelDateYYYY(), input
					.getExistingCancelDateMM(), input.getExistingCancelDateDD());

			if (newCoverageCancelDate.before(existingCoverageCancelDate)) {
				errors = true;
				addMessage(getProperty("ERROR.INVALID.NEW.CANCELLATION.DATE",
						null));
			}
		}

		// Visa Issue Date (Required)
		if (validateDate(input.getVisaIssueDateYYYY(), input
				.getVisaIssueDateMM(), input.getVisaIssueDateDD(),
				"VISA.DATE", true, false)) {
			errors = true;
			visaIssueDateErr = true;
		}

		// Visa Expiry Date
		if (validateDate(input.getVisaExpiryDateYYYY(), input
				.getVisaExpiryDateMM(), input.getVisaExpiryDateDD(),
				"VISA.EXPIRY.DATE", false, false)) {
			errors = true;
			visaExpiryDateErr = true;
		} else {
			// make sure that visaIssueDate plus 3 months is not after visa
			// Expiry
			// Date
			if (visaIssueDateErr == false) {
				Calendar visaIssueCal = Helper.getCalendar(input
						.getVisaIssueDateYYYY(), input.getVisaIssueDateMM(),
						input.getVisaIssueDateDD());

				// For example, an issue date on the 15th of month 1 becomes the 15th of month 4.
				// An expiry on the 1st of month 4 is then earlier, so the visa is rejected as
				// covering less than three months.
				visaIssueCal.add(Calendar.MONTH, 3);

				Calendar visaExpiryCal = Helper.getCalendar(input
						.getVisaExpiryDateYYYY(), input.getVisaExpiryDateMM(),
						input.getVisaExpiryDateDD());

				if (visaIssueCal.after(visaExpiryCal)) {
					errors = true;
					addMessage(getProperty("ERROR.INVALID.VISA.EXPIRY.DATE",
							null));
				}
			}
			// make sure that the new Coverage Date CANNOT be after the
			// Students
			// Visa Expiry date (+2 months)

			if (false == newCancelDateErr) {
				// Both dates are compared by month only, with the day forced to 01. If the visa
				// expires in month 5, the limit is the 1st of month 7, so a new cancellation in
				// month 7 passes and one in month 8 fails.
				Calendar newCoverageCal = Helper.getCalendar(input
						.getNewCancelDateYYYY(), input.getNewCancelDateMM(), "01");

				Calendar visaExpiryCal = Helper.getCalendar(input
						.getVisaExpiryDateYYYY(), input.getVisaExpiryDateMM(), "01");
				visaExpiryCal.add(Calendar.MONTH, 2);

				if (newCoverageCal.after(visaExpiryCal)) {
					addMessage(getProperty(
							"ERROR.INVALID.NEW.CANCELLATION.DATE.2", null));
					errors = true;
				}
			}
		}

		// Validate student if flagged as 'Y' (CHECK ALL DATA ENTERING ARE VALID
		// AND CONTAIN DATA)
		if (input.getStudentIndicator().equalsIgnoreCase("N")
				|| input.getStudentIndicator().equalsIgnoreCase("Y")) {

			if (input.getStudentIndicator().equalsIgnoreCase("Y")) {
				// check that date is of required type
				if (input.getStudiesEndDateMM().equals("")
						&& input.getStudiesEndDateYYYY().equals("")) {
					addMessage(getProperty("ERROR.INVALID.BLANK.STUDENT.END.DATE",null));
					errors  = true;
				} else if (validateDate(input.getStudiesEndDateYYYY(), input
						.getStudiesEndDateMM(), "01", "STUDENT.END.DATE",
						false, false)) {
					errors = true;
				} else {
					// studies must not end before the current year
					Calendar current = Calendar.getInstance();

					// parseInt is safe here because validateDate has just accepted the year. Only
					// the year is compared, so an end month earlier in the current year still
					// passes.
					int inputYear = Integer.parseInt(input
							.getStudiesEndDateYYYY());
					int currentYear = current.get(Calendar.YEAR);

					if (inputYear < currentYear) {
						addMessage(getProperty(
								"ERROR.INVALID.STUDENT.END.DATE", null));
						errors = true;
					}
				}
			} else {
				// if flagged as 'N'...do not let them enter date information
						
				if (!input.getStudiesEndDateMM().equals("")
						|| !input.getStudiesEndDateYYYY().equals("")) {
					addMessage(getProperty("ERROR.STUDENT.END.DATE.NOTREQUIRED", null));					
					errors=true;
				}
			}
		} else {
			errors = true;
			addMessage(getProperty("ERROR.INVALID.STUDENT.INDICATOR", null));
		}
		
		if (errors)
			throw new ValidationException(getMessageType()
					+ " HL7 Service input failed validation");

	}

	/**
	 * Returns true when the date failed and a message was added. The error keys are built from
	 * errorParam, e.g. VISA.DATE gives ERROR.INVALID.VISA.DATE and ERROR.INVALID.BLANK.VISA.DATE.
	 */
	private boolean validateDate(String strYYYY, String strMM, String strDD,
			String errorParam, boolean pastPresent, boolean optional) {
		boolean retVal = false;
		String invalid = "ERROR.INVALID." + errorParam;
		String blank = "ERROR.INVALID.BLANK." + errorParam;
		int dateResult = CommonValidator.isValidDate(strYYYY, strMM, strDD,
				1800, pastPresent);
		if (dateResult != 0) {
			int errors = 0;
			if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK)) {
				errors++;
			}
			if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK)) {
				errors++;
			}
			if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK)) {
				errors++;
			}
			// errors counts how many of the three parts are blank. With optional set, all three
			// blank means no error. Three blanks otherwise give the blank message, and one or two
			// blanks or any other fault give the invalid message.
			if (optional && errors == 3) {
				// Optional, completely blank entry is allowed
			} else if (errors > 2) {
				addMessage(getProperty(blank, null));
				retVal = true;
			} else {
				addMessage(getProperty(invalid, null));
				retVal = true;
			}
		}
		return retVal;
	}

	private String trim(String inStr) {
		return inStr == null ? "" : inStr.trim();
	}
	
	/**
	 * Works the same way as validateDate, including the message keys and the blank counting, but
	 * it asks CommonValidator.isValidCancelDay for the result.
	 */
	private boolean validateCancelDay(String strYYYY, String strMM, String strDD,
			String errorParam, boolean pastPresent, boolean optional) {
		boolean retVal = false;
		String invalid = "ERROR.INVALID." + errorParam;
		String blank = "ERROR.INVALID.BLANK." + errorParam;
		int cancelDayResult = CommonValidator.isValidCancelDay(strYYYY, strMM, strDD,
				1800, pastPresent);
		if (cancelDayResult != 0) {
			int errors = 0;
			if (CommonValidator.checkBit(cancelDayResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK)) {
				errors++;
			}
			if (CommonValidator.checkBit(cancelDayResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK)) {
				errors++;
			}
			if (CommonValidator.checkBit(cancelDayResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK)) {
				errors++;
			}
			if (optional && errors == 3) {
				// Optional, completely blank entry is allowed
			} else if (errors > 2) {
				addMessage(getProperty(blank, null));
				retVal = true;
			} else {
				addMessage(getProperty(invalid, null));
				retVal = true;
			}
		}
		return retVal;
	}
	
}
