/*
 * Builds an R51 HL7 request that swaps a coverage cancel date for a client. The client is
 * identified by an ID number checked as a PHN, a group number, an immigration code and visa issue
 * and expiry dates. The class fills in HL7Service hooks, and each hook reads the same R51In
 * returned by getServiceInput. inputCleansing trims fields and pads date parts, validateInput
 * checks each field and then the dates against each other, and createHL7Msg writes the fields into
 * the PID, IN1, ZIA, ZIK and ZIN segments. Nothing is read back from the reply.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Calendar;
import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R51In;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * This class performs the R51 services  
 */
public class R51Service extends HL7Service {

	/**
	 * Constructor
	 */
	public R51Service() {
		super();
	}
	
	/**
	 * Constructor
	 * @param sendingMsgFactory
	 * @param receivingMsgFactory
	 */
	public R51Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}
	
	/**
	 * Builds the hl7 request message for the web service
	 */
	@Override
	protected void createHL7Msg(MessageElement messageOut) {
		R51In in = (R51In)this.getServiceInput();	
		
		MessageElement me = null;
		// The identifier type PH and the assigning authority BC are fixed, so only the number
		// itself comes from the input.
		messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(in.getIdNumber());
		messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
		messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
		messageOut.getElementAt("IN1/GroupNumber").setValue(in.getGroupNumber());
		messageOut.getElementAt("ZIA/ImmigrationOrVisaCode").setValue(in.getImmigrationCode());
		
		// Each appendElement adds one more DocumentArgument repetition, so the visa issue date
		// always goes first and the expiry date second.
		me = messageOut.getElementAt("ZIK/DocumentArgument").appendElement();
		me.getElementAt("Argument").setValue("VISA_ISSUE");
		// The date parts are joined as plain strings in year, month, day order, so the year, month
		// and day parts together form a YYYYMMDD value.
		me.getElementAt("ArgumentValue").setValue(in.getVisaIssueDateYear() + in.getVisaIssueDateMonth() + in.getVisaIssueDateDay());
		me = messageOut.getElementAt("ZIK/DocumentArgument").appendElement();
		me.getElementAt("Argument").setValue("VISA_XPIRY");
		me.getElementAt("ArgumentValue").setValue(in.getVisaExpiryDateYear() + in.getVisaExpiryDateMonth() + in.getVisaExpiryDateDay());
		
		// Two ZIN repetitions are appended: one with action code D carrying the current cancel
		// date, then one with U carrying the new cancel date.
		me = messageOut.getElementAt("ZIN").appendElement();
		me.getElementAt("SegmentActionCode").setValue("D");
		me.getElementAt("PremiumPaymentEndDate").setValue(in.getCovCancelDateYear() + in.getCovCancelDateMonth() + in.getCovCancelDateDay());
		me = messageOut.getElementAt("ZIN").appendElement();
		me.getElementAt("SegmentActionCode").setValue("U");
		me.getElementAt("PremiumPaymentEndDate").setValue(in.getCovNewCancelDateYear() + in.getCovNewCancelDateMonth() + in.getCovNewCancelDateDay());
	}

	@Override
	protected String getMessageType() {
		return "R51";
	}

	@Override
	protected void inputCleansing() {
		R51In input = (R51In)this.getServiceInput();

		// Group number, ID number and immigration code become empty strings when null, so the
		// validators and setValue calls never receive null for them.
		if (input.getGroupNumber() == null) {
			input.setGroupNumber("");
		} else {
			input.setGroupNumber(input.getGroupNumber().trim());
		}

		if (input.getIdNumber() == null) { // client ID
			input.setIdNumber("");
		} else {
			input.setIdNumber(input.getIdNumber().trim());
		}
		
		// Date parts are trimmed only when present. The year is left as typed, but month and day
		// are passed through Helper.padString even when they are null.
		if (input.getCovCancelDateYear() != null) {
			input.setCovCancelDateYear(input.getCovCancelDateYear().trim());
		}
		if (input.getCovCancelDateMonth() != null) {
			input.setCovCancelDateMonth(input.getCovCancelDateMonth().trim());
		}
		if (input.getCovCancelDateDay() != null) {
			input.setCovCancelDateDay(input.getCovCancelDateDay().trim());
		}
		input.setCovCancelDateMonth(Helper.padString(input.getCovCancelDateMonth()));
		input.setCovCancelDateDay(Helper.padString(input.getCovCancelDateDay()));
		
		if (input.getCovNewCancelDateYear() != null) {
			input.setCovNewCancelDateYear(input.getCovNewCancelDateYear().trim());
		}
		if (input.getCovNewCancelDateMonth() != null) {
			input.setCovNewCancelDateMonth(input.getCovNewCancelDateMonth().trim());
		}
		if (input.getCovNewCancelDateDay() != null) {
			input.setCovNewCancelDateDay(input.getCovNewCancelDateDay().trim());
		}
		input.setCovNewCancelDateMonth(Helper.padString(input.getCovNewCancelDateMonth()));
		input.setCovNewCancelDateDay(Helper.padString(input.getCovNewCancelDateDay()));
		
		if (input.getImmigrationCode() == null) {
			input.setImmigrationCode("");
		} else {
			input.setImmigrationCode(input.getImmigrationCode().trim());
		}
		
		if (input.getVisaIssueDateYear() != null) {
			input.setVisaIssueDateYear(input.getVisaIssueDateYear().trim());
		}		
		if (input.getVisaIssueDateMonth() != null) {
			input.setVisaIssueDateMonth(input.getVisaIssueDateMonth().trim());
		}		
		if (input.getVisaIssueDateDay() != null) {
			input.setVisaIssueDateDay(input.getVisaIssueDateDay().trim());
		}
		input.setVisaIssueDateMonth(Helper.padString(input.getVisaIssueDateMonth()));
		input.setVisaIssueDateDay(Helper.padString(input.getVisaIssueDateDay()));
		
		if (input.getVisaExpiryDateYear() != null) {
			input.setVisaExpiryDateYear(input.getVisaExpiryDateYear().trim());
		}
		if (input.getVisaExpiryDateMonth() != null) {
			input.setVisaExpiryDateMonth(input.getVisaExpiryDateMonth().trim());
		}
		if (input.getVisaExpiryDateDay() != null) {
			input.setVisaExpiryDateDay(input.getVisaExpiryDateDay().trim());
		}
		input.setVisaExpiryDateMonth(Helper.padString(input.getVisaExpiryDateMonth()));
		input.setVisaExpiryDateDay(Helper.padString(input.getVisaExpiryDateDay()));
	}

	/**
	 * R51 builds no output from the reply, so this override leaves the received message untouched.
	 */
	@Override
	protected void packageHL7Response(MessageElement receivedMsg) {

	}

	@Override
	protected void validateInput() throws ValidationException {
		// The base checks run first. After that, each check below adds its own message and sets
		// errors instead of returning, so the caller gets every problem in one pass.
		super.validateInput();
		
		boolean errors = false;
		boolean boolBirthDate = false;
		R51In input = (R51In)this.getServiceInput();
		CommonValidator cv = null;
		
		// isValidGroupNumber returns a bit set, where 0 means valid. The blank bit picks the
		// blank-specific message; any other bit gets the general one.
		int gnResult = CommonValidator.isValidGroupNumber(input.getGroupNumber(), true);
		if (gnResult != 0) {
			if (CommonValidator.checkBit(gnResult, CommonValidator.GN_INVALID_LENGTH_BLANK)) {
				this.addMessage(this.getProperty("ERROR.INVALID.BLANK.GROUP.NUM", null));
			} else {
				this.addMessage(this.getProperty("ERROR.INVALID.GROUP.NUM", null));
			}
			errors = true;		
		}
		
		int phnResult = CommonValidator.isValidPHN(input.getIdNumber(), true);
		if (phnResult != 0) {
			if (CommonValidator.checkBit(phnResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)) {
				this.addMessage(this.getProperty("ERROR.INVALID.BLANK.PHN", null));
			} else {
				this.addMessage(this.getProperty("ERROR.INVALID.PHN", null));
			}
			errors = true;
		}
		
		boolean boolCovCancelDate = this.validateDate(input.getCovCancelDateYear(), input.getCovCancelDateMonth(), input.getCovCancelDateDay(), "COV.CANCEL.DATE");
		if (boolCovCancelDate == false) {
			errors = true;
		}
		
		boolean boolCovNewCancelDate = this.validateDate(input.getCovNewCancelDateYear(), input.getCovNewCancelDateMonth(), input.getCovNewCancelDateDay(), "COV.NEW.CANCEL.DATE");
		if (boolCovNewCancelDate == false) {
			errors = true;
		}
		
		boolean boolVisaIssueDate = this.validateDate(input.getVisaIssueDateYear(), input.getVisaIssueDateMonth(), input.getVisaIssueDateDay(), "VISA.ISSUE.DATE");
		if (boolVisaIssueDate == false) {
			errors = true;
		}
		
		boolean boolVisaExpiryDate = this.validateDate(input.getVisaExpiryDateYear(), input.getVisaExpiryDateMonth(), input.getVisaExpiryDateDay(), "VISA.EXPIRY.DATE");
		if (boolVisaExpiryDate == false) {
			errors = true;
		}
		
		// The cancel-date comparison also needs the visa expiry date, so it runs only when all
		// three dates are valid on their own. This keeps Helper.getCalendar away from malformed
		// parts.
		if ((boolCovCancelDate == true) && (boolCovNewCancelDate == true) && (boolVisaExpiryDate == true)) {
			boolean bCovCancel = this.compareCovCancelDates(input);
			if (bCovCancel == false) {
				errors = true;
			}
		}
		
		// The visa window check runs only when both visa dates passed their own validation.
		if ((boolVisaIssueDate == true) && (boolVisaExpiryDate == true)) {
			boolean bVisa = this.visaIssueExpiryDateCheck(input);
			if (bVisa == false) {
				errors = true;
			}
		}
		
		// A single exception is thrown at the end with all the messages already added.
		if (errors) {
			throw new ValidationException(this.getMessageType() + " HL7 Service input failed validation");
		}
	}
	
	/**
	 * Turns the date bit set from CommonValidator into messages. The message keys are built from
	 * errorParam, for example ERROR.INVALID.VISA.ISSUE.DATE or
	 * ERROR.INVALID.BLANK.VISA.ISSUE.DATE, plus .YEAR, .MONTH or .DAY suffixes.
	 */
	private boolean validateDate(String strYYYY, String strMM, String strDD, String errorParam) {
		boolean retVal = true;
		CommonValidator cv = null;
		String invalid = "ERROR.INVALID." + errorParam;
		String blank = "ERROR.INVALID.BLANK." + errorParam;
		
		// The year bound 1800 and the flag false are passed straight to
		// CommonValidator.isValidDate. Any non-zero result makes this method return false, even if
		// no message key matches.
		int dateResult = CommonValidator.isValidDate(strYYYY, strMM, strDD, 1800, false);
		if (dateResult != 0) {
			retVal = false;
			// count the blank-field flags; all of them set means the whole date is blank
			int errors = 0;
			if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK)) errors++;
			if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK)) errors++;
			if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK)) errors++;
			
			// Only when all three blank bits are set (count 3) is the whole date reported as
			// blank. With one or two blank parts, the checks below report the individual parts
			// instead.
			if (errors > 2) {
				this.addMessage(this.getProperty(blank, null));
			} else {
				// A non-numeric part produces the general invalid message, and no part-specific
				// messages are added.
				if ((CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_NON_NUMERIC)) ||
						(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_NON_NUMERIC)) || 
		                (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_NON_NUMERIC))) {
					this.addMessage(this.getProperty(invalid, null));
				} else {
					// Each part is checked independently. A bad year and a bad day, for example,
					// add both the .YEAR and the .DAY messages, and a year that is both the wrong
					// length and out of range adds .YEAR twice.
					if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_LONG) ||
							CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_SHORT)) {
						this.addMessage(this.getProperty(invalid + ".YEAR", null));					
					}
					if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_RANGE)) {
						this.addMessage(this.getProperty(invalid + ".YEAR", null));	
					}
					if ((CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_RANGE)) || 
							(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_LONG)) ||
							(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_SHORT)) ) {
						this.addMessage(this.getProperty(invalid + ".MONTH", null));					
					}
					if ((CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_RANGE)) ||
							(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_LONG)) ||
							(CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_SHORT)) ) {
						this.addMessage(this.getProperty(invalid + ".DAY", null));					
					}
				}
			}
		}

		return retVal;		
	}
	
	/**
	 * Two rules apply. The current cancel date must be strictly before the new one, and the new
	 * cancel date's month may be at most two months after the visa expiry month. The second rule
	 * compares first-of-month calendars, so the day parts of those two dates are ignored.
	 */
	private boolean compareCovCancelDates(R51In input) {
		Calendar veCal = Helper.getCalendar(input.getVisaExpiryDateYear(), input.getVisaExpiryDateMonth(), "01");
		Calendar ceDayCal = Helper.getCalendar(input.getCovCancelDateYear(), input.getCovCancelDateMonth(), input.getCovCancelDateDay());
		Calendar cnCal = Helper.getCalendar(input.getCovNewCancelDateYear(), input.getCovNewCancelDateMonth(), "01");
		Calendar cnDayCal = Helper.getCalendar(input.getCovNewCancelDateYear(), input.getCovNewCancelDateMonth(), input.getCovNewCancelDateDay());
		
		// Equal dates also fail, because before is strict.
		if (ceDayCal.before(cnDayCal) == false) {
			this.addMessage(this.getProperty("ERROR.INVALID.COV.NEW.CANCEL.DATE", null));		
			return false;
		}
		
		// For example, if the visa expires in month M, veCal becomes the first of month M+2. A new
		// cancel date anywhere in month M+2 passes, and any date in month M+3 fails.
		veCal.add(Calendar.MONTH, 2);
		if (cnCal.after(veCal)) {
			this.addMessage(this.getProperty("ERROR.INVALID.COV.NEW.CANCEL.VISA.EXPIRY.DATE", null));
			return false;
		}
		
		return true;
	}
	
	/**
	 * The visa expiry must be at least three months after the issue date. For example, an issue
	 * date on day 10 of month M allows an expiry on or after day 10 of month M+3, and an expiry on
	 * day 9 of that month fails.
	 */
	private boolean visaIssueExpiryDateCheck(R51In input) {
		Calendar viCal = Helper.getCalendar(input.getVisaIssueDateYear(), input.getVisaIssueDateMonth(), input.getVisaIssueDateDay());
		Calendar veCal = Helper.getCalendar(input.getVisaExpiryDateYear(), input.getVisaExpiryDateMonth(), input.getVisaExpiryDateDay());
		
		viCal.add(Calendar.MONTH, 3);
		if (viCal.after(veCal)) {
			this.addMessage(this.getProperty("ERROR.INVALID.VISA.EXPIRY.DATE", null));
			return false;			
		}
		return true;
	}
}
