package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R36In;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * HL7 R36 service: cancels a dependent's group coverage.
 *  
 */
public class R36Service extends HL7Service {
	/** status code for success */
	public static final int ENTRY_OK = 0;
	/** status code for blank data */
	public static final int ENTRY_INVALID_BLANK = 1;
	/** status code for invalid data */
	public static final int ENTRY_INVALID = 2;
	/** Name of possible relationships */
	public static final String[] VALIDRELATIONSHIPNAME = { "Spouse", "Dependent" };
	/**  Code of possible relationships */
	public static final String[] VALIDRELATIONSHIPCODE = { "SP", "DP" };

	/* Name of possible reaons */
	public static final String[] VALIDCANCELREASONNAME = { "Employer's Request", "Employee's Request", "Divorced", "Out of Province Move", "No longer a child" };
	/* Code of possible reasons */
	public static final String[] VALIDCANCELREASONCODE = { "K", "R", "I", "E", "P" };

	/**
	 * Constructor for R36Service.
	 */
	public R36Service() {
		super();
	}

	/**
	 * Constructor for R36Service.
	 * 
	 * @param sendingMsgFactory
	 * @param receivingMsgFactory
	 * @param prp
	 */
	public R36Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}

	/**
	 * @see moh.common.business.HL7Service#createHL7Msg(MessageElement)
	 */
	protected void createHL7Msg(MessageElement messageOut) {
		R36In input = (R36In) this.getServiceInput();
		CommonValidator cv = null;

		// The employee PHN goes in PID, and the dependent PHN goes in the NK1 identifier below.
		messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(input.getEmployeePHN());
		messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
		messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
		messageOut.getElementAt("IN1/GroupNumber").setValue(input.getGroupNumber());
		// The parts are joined with no separator, so a 4-digit year and 2-digit month and day give
		// an 8-character value.
		messageOut.getElementAt("IN1/PlanExpirationDate").setValue(input.getDateyyyy() + input.getDatemm() + input.getDatedd());
		// After validateInput has passed, the relationship holds SP or DP, not the display name.
		messageOut.getElementAt("NK1/Relationship").setValue(input.getRelationship());
		// appendElement adds a new repetition, and the dependent's PHN, authority and type code
		// are all set on it.
		MessageElement me = messageOut.getElementAt("NK1/AssociatedPartysIdentifiers").appendElement();
		me.getElementAt("IDNumber").setValue(input.getDependentPHN());
		me.getElementAt("AssigningAuthority/NamespaceID").setValue("BC");
		me.getElementAt("IdentifierTypeCode").setValue("PH");
		// After validateInput has passed, this holds a code from VALIDCANCELREASONCODE.
		messageOut.getElementAt("ZIH/payerCancelReason").setValue(input.getCancelReason());
	}

	/**
	 * @see moh.common.business.HL7Service#getMessageType()
	 */
	protected String getMessageType() {
		return "R36";
	}

	/**
	 * @see moh.common.business.HL7Service#inputCleansing()
	 */
	protected void inputCleansing() {
		R36In input = (R36In) this.getServiceInput();

		// trim leading and trailing white space
		if (input.getGroupNumber() == null) {
			input.setGroupNumber("");
		}
		else {
			input.setGroupNumber(input.getGroupNumber().trim());
		}
		if (input.getEmployeePHN() == null) {
			input.setEmployeePHN("");
		}
		else {
			input.setEmployeePHN(input.getEmployeePHN().trim());
		}
		if (input.getDependentPHN() == null) {
			input.setDependentPHN("");
		}
		else {
			input.setDependentPHN(input.getDependentPHN().trim());
		}
		// A null field becomes an empty string, so the equals("") checks and the validators below
		// never receive null.
		if (input.getRelationship() == null) {
			input.setRelationship("");
		}
		else {
			input.setRelationship(input.getRelationship().trim());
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
			// Month and day are both padded to width 2 here, before the blank-day check and before
			// the date is validated and sent.
			input.setDatemm(Helper.padString(input.getDatemm().trim(), 2, false));
		}
		if (input.getDatedd() == null) {
			input.setDatedd("");
		}
		else {
			input.setDatedd(Helper.padString(input.getDatedd().trim(), 2, false));
		}

		// set dd if it is blank
		if (!input.getDateyyyy().equals("") && !input.getDatemm().equals("") && input.getDatedd().equals("")) {
			// Only a blank day is filled in, and only when both year and month are present. A
			// supplied day is kept.
			input.setDatedd(Helper.getLastDayOfMonth(input.getDateyyyy(), input.getDatemm()));
		}

		if (input.getCancelReason() == null) {
			input.setCancelReason("");
		}
		else {
			input.setCancelReason(input.getCancelReason().trim());
		}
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

		R36In input = (R36In) this.getServiceInput();

		// validate Group number
		valResult = CommonValidator.isValidGroupNumber(input.getGroupNumber(), true);
		if (valResult != 0) {
			if (CommonValidator.checkBit(valResult, CommonValidator.GN_INVALID_LENGTH_BLANK)) {
				this.addMessage(this.getProperty("ERROR.BLANK.GN", null));
			}
			else {
				this.addMessage(this.getProperty("ERROR.INVALID.GN", null));
			}
			errors = true;
		}

		// validate Employee PHN
		valResult = CommonValidator.isValidPHN(input.getEmployeePHN(), true);
		if (valResult != 0) {
			if (CommonValidator.checkBit(valResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)) {
				this.addMessage(this.getProperty("ERROR.BLANK.PHN", null));
			}
			else {
				this.addMessage(this.getProperty("ERROR.INVALID.PHN", null));
			}
			errors = true;
		}

		// validate Dependent PHN
		valResult = CommonValidator.isValidPHN(input.getDependentPHN(), true);
		if (valResult != 0) {
			if (CommonValidator.checkBit(valResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)) {
				// Dependent PHN problems use their own message keys, so they can be told apart
				// from employee PHN errors.
				this.addMessage(this.getProperty("ERROR.BLANK.DEPENDENTPHN", null));
			}
			else {
				this.addMessage(this.getProperty("ERROR.INVALID.DEPENDENTPHN", null));
			}
			errors = true;
		}

		// validate relationship
		valResult = isValidEntry(input.getRelationship(), VALIDRELATIONSHIPNAME);
		// The relationship is converted to its code only when it matches a listed name, so a
		// rejected value keeps its text.
		if (valResult != ENTRY_OK) {
			if (CommonValidator.checkBit(valResult, ENTRY_INVALID_BLANK)) {
				this.addMessage(this.getProperty("ERROR.BLANK.RELATIONSHIP", null));
			}
			else {
				this.addMessage(this.getProperty("ERROR.INVALID.RELATIONSHIP", null));
			}
			errors = true;
		}
		else {
			// convert to coded value
			input.setRelationship(nameToValue(input.getRelationship(), VALIDRELATIONSHIPNAME, VALIDRELATIONSHIPCODE));
		}

		// validate cancellation date
		valResult = CommonValidator.isValidDate(input.getDateyyyy(), input.getDatemm(), input.getDatedd());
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
			// This branch runs only when isValidDate returned 0, which the parsing relies on.
			int cancelYear = Integer.parseInt(input.getDateyyyy());
			int cancelmonth = Integer.parseInt(input.getDatemm());

			// Only whole months count and the day is ignored. Current month 4 against cancel month
			// 1 of the same year gives 3, which is rejected. Current month 2 against cancel month
			// 12 of the year before gives 12 - 10 = 2, which passes. A future date gives a
			// negative gap and passes.
			int monthGap = ((currentYear - cancelYear) * 12) + (currentMonth - cancelmonth);

			if (monthGap >= 3) {
				this.addMessage(this.getProperty("ERROR.INVALID.CANCELDATE", null));
				errors = true;
			}
		}

		// validate cancel reason
		valResult = isValidEntry(input.getCancelReason(), VALIDCANCELREASONNAME);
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
			input.setCancelReason(nameToValue(input.getCancelReason(), VALIDCANCELREASONNAME, VALIDCANCELREASONCODE));
		}

		// All fields are checked first, so every message is collected before the single throw.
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
		// Returns null on null input, on a blank first entry in either list, or when nothing
		// matches. The first match wins. validValues must be at least as long as validNames.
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
