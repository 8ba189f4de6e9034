package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R35In;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * HL7 R35 service: cancels group coverage for a PHN.
 *  
 */
public class R35Service extends HL7Service {
	/** status code for success */
	public static final int ENTRY_OK = 0;
	/** status code for blank data */
	public static final int ENTRY_INVALID_BLANK = 1;
	/** status code for invalid data */
	public static final int ENTRY_INVALID = 2;

	/**
	 * Parallel arrays: the name at index i maps to the code at the same index, so both must keep
	 * the same length and order. Input must match a name exactly, including case.
	 */
	public static final String[] R35VALIDCANCELREASONNAME = { "Employer's Request", "Out of Province Move" };
	public static final String[] R35VALIDCANCELREASONCODE = { "K", "E" };

	/**
	 * Constructor for R35Service.
	 */
	public R35Service() {
		super();
	}

	/**
	 * Constructor for R35Service.
	 * 
	 * @param sendingMsgFactory
	 * @param receivingMsgFactory
	 * @param prp
	 */
	public R35Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}

	/**
	 * @see moh.common.business.HL7Service#createHL7Msg(MessageElement)
	 */
	protected void createHL7Msg(MessageElement messageOut) {
		R35In input = (R35In) this.getServiceInput();
		CommonValidator cv = null;

		messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(input.getPHN());
		messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
		messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
		messageOut.getElementAt("IN1/GroupNumber").setValue(input.getGroupNumber());
		// The parts are joined with no separator, so a 4-digit year, 2-digit month and 2-digit day
		// give an 8-character value.
		messageOut.getElementAt("IN1/PlanExpirationDate").setValue(input.getDateyyyy() + input.getDatemm() + input.getDatedd());
		// Once validateInput has passed, the reason holds a code from R35VALIDCANCELREASONCODE,
		// not the display name.
		messageOut.getElementAt("ZIH/payerCancelReason").setValue(input.getReason());
	}

	/**
	 * @see moh.common.business.HL7Service#getMessageType()
	 */
	protected String getMessageType() {
		return "R35";
	}

	/**
	 * @see moh.common.business.HL7Service#inputCleansing()
	 */
	protected void inputCleansing() {
		R35In input = (R35In) this.getServiceInput();

		// trim leading and trailing white space
		if (input.getGroupNumber() == null) {
			// A null field becomes an empty string, so the equals("") checks below and the
			// validators never receive null.
			input.setGroupNumber("");
		}
		else {
			input.setGroupNumber(input.getGroupNumber().trim());
		}
		if (input.getPHN() == null) {
			input.setPHN("");
		}
		else {
			input.setPHN(input.getPHN().trim());
		}
		if (input.getDateyyyy() == null) {
			input.setDateyyyy("");
		}
		else {
			input.setDateyyyy(input.getDateyyyy().trim());
		}
		if (input.getDatemm() == null) {
			input.setDatemm("");
		}
		else {
			input.setDatemm(input.getDatemm().trim());
		}
		if (input.getDatedd() == null) {
			input.setDatedd("");
		}
		else {
			input.setDatedd(input.getDatedd().trim());
		}
		if (input.getReason() == null) {
			input.setReason("");
		}
		else {
			input.setReason(input.getReason().trim());
		}

		// format mm with leading zeros
		input.setDatemm(Helper.padString(input.getDatemm()));

		// attempt to determine dd if is is empty
		if ((!input.getDateyyyy().equals("")) && (!input.getDatemm().equals("")) && (input.getDatedd().equals(""))) {
			// This runs after the month is padded, so Helper gets the padded month. Only a blank
			// day is filled in; a day that was supplied is padded below.
			input.setDatedd(Helper.getLastDayOfMonth(input.getDateyyyy(), input.getDatemm()));
		}

		// format dd with leading zeros
		input.setDatedd(Helper.padString(input.getDatedd()));
	}

	/**
	 * @see moh.common.business.HL7Service#packageHL7Response(MessageElement)
	 */
	protected void packageHL7Response(MessageElement receivedMsg) {
		// this method is empty for this class
	}

	/**
	 * @see moh.common.business.HL7Service#validateInput()
	 */
	protected void validateInput() throws ValidationException {
		super.validateInput();
		boolean errors = false;
		int valResult;
		CommonValidator cv = null;

		R35In input = (R35In) this.getServiceInput();

		// validate Group number
		valResult = CommonValidator.isValidGroupNumber(input.getGroupNumber(), true);
		if (valResult != 0) {
			// The 4 flag selects the blank message; any other nonzero result selects the invalid
			// one.
			if (CommonValidator.checkBit(valResult, CommonValidator.GN_INVALID_LENGTH_BLANK)) {
				this.addMessage(this.getProperty("ERROR.BLANK.GN", null));
			}
			else {
				this.addMessage(this.getProperty("ERROR.INVALID.GN", null));
			}
			errors = true;
		}

		// validate PHN
		valResult = CommonValidator.isValidPHN(input.getPHN(), true);
		if (valResult != 0) {
			if (CommonValidator.checkBit(valResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)) {
				this.addMessage(this.getProperty("ERROR.BLANK.PHN", null));
			}
			else {
				this.addMessage(this.getProperty("ERROR.INVALID.PHN", null));
			}
			errors = true;
		}

		// validate cancellation date
		valResult = CommonValidator.isValidDate(input.getDateyyyy(), input.getDatemm(), input.getDatedd());
		// The blank message is used only when the 4, 256 and 16384 flags are all set, so a date
		// with only some parts blank is reported as invalid.
		if (valResult != 0) {
			// all three date parts blank
			if ((CommonValidator.checkBit(valResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK)) && (CommonValidator.checkBit(valResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK))
					&& (CommonValidator.checkBit(valResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK))) {
				this.addMessage(this.getProperty("ERROR.BLANK.DATE", null));
			}
			else {
				this.addMessage(this.getProperty("ERROR.INVALID.DATE", null));
			}
			errors = true;
		}
		else {
			// validate cancellation date less than three months
			GregorianCalendar currentCal = new GregorianCalendar();
			int currentYear = currentCal.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so 1 is added to match the 1 to 12 month that was
			// entered.
			int currentMonth = currentCal.get(Calendar.MONTH) + 1;
			// This is reached only when isValidDate returned 0, and the parsing depends on that.
			int cancelYear = Integer.parseInt(input.getDateyyyy());
			int cancelmonth = Integer.parseInt(input.getDatemm());

			// Only whole calendar months count; the day is ignored. With current month 5 and
			// cancel month 2 of the same year the gap is 3, which is rejected, while cancel month
			// 3 gives 2 and passes. Across a year end, current month 1 and cancel month 11 of the
			// year before give 12 - 10 = 2. A future date gives a negative gap and passes.
			int monthGap = ((currentYear - cancelYear) * 12) + (currentMonth - cancelmonth);

			if (monthGap >= 3) {
				this.addMessage(this.getProperty("ERROR.INVALID.CANCELDATE", null));
				errors = true;
			}

		}

		// validate cancel reason
		valResult = isValidEntry(input.getReason(), R35VALIDCANCELREASONNAME);
		// The reason is converted to its code only on a match, so a rejected reason keeps its
		// text.
		if (valResult != ENTRY_OK) {
			if (CommonValidator.checkBit(valResult, ENTRY_INVALID_BLANK)) {
				this.addMessage(this.getProperty("ERROR.BLANK.REASON", null));
			}
			else {
				this.addMessage(this.getProperty("ERROR.INVALID.REASON", null));
			}
			errors = true;
		}
		else {
			// convert to coded value
			input.setReason(nameToValue(input.getReason(), R35VALIDCANCELREASONNAME, R35VALIDCANCELREASONCODE));
		}

		// Every field is checked before throwing, so all messages are collected in one pass.
		if (errors) {
			throw new ValidationException(this.getMessageType() + " HL7 Service input failed validation");
		}
	}

	/**
	 * Returns if a string a entry in array list, with blank check.
	 * @param inString String
	 * @param validList array of string
	 * @return int ENTRY_OK or ENTRY_INVALID_BLANK or ENTRY_INVALID
	 */
	public static int isValidEntry(String inString, String[] validList) {
		int retCode = ENTRY_INVALID;

		CommonValidator cv = null;
		// A null or blank input, or a list whose first entry is blank, gives ENTRY_INVALID_BLANK.
		// Any other input that is not found gives ENTRY_INVALID.
		if (inString == null) {
			retCode = ENTRY_INVALID_BLANK;
		}
		else if (CommonValidator.isNull(inString) || CommonValidator.isNull(validList[0])) {
			// blank data check
			retCode = ENTRY_INVALID_BLANK;
		}
		else {
			// search given array for a match
			for (int i = 0; i < validList.length; i++) {
				// The match is exact and case-sensitive.
				if (validList[i].equals(inString)) {
					retCode = ENTRY_OK;
				}
			}
		}

		return retCode;
	}

	/**
	 * Performs lookup and convert to value if found. Return null if not found.
	 * @param inString
	 * @param validNames
	 * @param validValues
	 * @return String
	 */
	public static String nameToValue(String inString, String[] validNames, String[] validValues) {
		// Returns null when the input is null, when either list starts with a blank entry, or when
		// no name matches. The first matching name wins. validValues must be at least as long as
		// validNames.
		String retValue = null;
		CommonValidator cv = null;

		if (inString == null) {
			retValue = null;
		}
		else if (CommonValidator.isNull(validNames[0]) || CommonValidator.isNull(validValues[0])) {
			retValue = null;
		}
		else {
			// compare text name with names list, return coded value
			for (int i = 0; i < validNames.length; i++) {
				if (validNames[i].equals(inString)) {
					retValue = validValues[i];
					break;
				}
			}
		}
		return retValue;
	}

}
