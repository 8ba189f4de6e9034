package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R50In;
import moh.common.business.services.output.R50Out;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * This service builds and validates the R50 HL7 message. Trigger events Z03 to Z06 decide which
 * fields are required, which segments are filled and what is read from the reply.
 */
public class R50Service extends HL7Service {
	/**
	 * These are the HL7 delimiter characters, which are rejected in employee and department
	 * numbers.
	 */
	public static final String INVALID_EMPLOYEE_NUM_CHAR = "|^&~";
	public static final String INVALID_DEPARTMENT_NUM_CHAR = "|^&~";
	public static final String INVALID_ADDRESS_CHAR = ",<>;:{}()*&^%$#@!~`|\\?_'\"";
	/**
	 * This set matches the address set plus the digits, so names may not contain any digits.
	 */
	public static final String INVALID_ALPHA_STRING_CHAR = ",<>;:{}()*&^%$#@!~`|\\?_'\"0123456789";
	public static final String INVALID_ALPHA_NUMERIC_CHAR = ",<>;:{}[]()*&^%$#@!~`|\\?_'\"";

	public R50Service() {
		super();
	}

	public R50Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}

	/**
	 * createHL7Msg -- method to format the out message based on the input data
	 * 
	 * @param messageOut -
	 *            out message
	 */
	@Override
	protected void createHL7Msg(MessageElement messageOut) {
		MessageElement me;
		R50In in = (R50In) getServiceInput();

		// PID section
		messageOut.getElementAt("PID/DateTimeOfBirth/Date/Year").setValue(in.getBirthDateYear());
		messageOut.getElementAt("PID/DateTimeOfBirth/Date/Month").setValue(in.getBirthDateMonth());
		messageOut.getElementAt("PID/DateTimeOfBirth/Date/Day").setValue(in.getBirthDateDay());
		messageOut.getElementAt("PID/Sex").setValue(in.getGender());

		// The alternate ID is sent only when another province's number is given. It is typed PH,
		// and its namespace is blank when the prior residence is BC.
		if (!in.getOtherProvHealthCarNum().equals("")) {
			// Namespace ID is left blank when the prior residence code is BC
			me = messageOut.getElementAt("PID/AlternatePatientID").appendElement();
			me.getElementAt("IDNumber").setValue(in.getOtherProvHealthCarNum());
			me.getElementAt("IdentifierTypeCode").setValue("PH");
			me.getElementAt("AssigningAuthority/NamespaceID").setValue(
					(in.getPriorResidenceCode().equals("BC") ? "" : in.getPriorResidenceCode()));
		}

		// IN1 section
		messageOut.getElementAt("IN1/GroupNumber").setValue(in.getGroupNumber());

		messageOut.getElementAt("IN1/InsuredsGroupEmpID/IDNumber").setValue(in.getEmpNumber());

		messageOut.getElementAt("IN1/InsuredsGroupEmpName/IDNumber").setValue(in.getDeptNumber());

		// if a coverage cancel date is given, use it as the plan expiration date,
		// otherwise use the visa expiry date
		messageOut.getElementAt("IN1/PlanEffectiveDate").setValue(
				in.getCovEffDateYear() + in.getCovEffDateMonth() + in.getCovEffDateDay());
		// Only the cancellation year decides which date is used. A blank year falls back to the
		// visa expiry date even if the month or day is set.
		if (in.getCovCancelDateYear().length() == 0) {
			messageOut.getElementAt("IN1/PlanExpirationDate").setValue(
					in.getVisaExpiryDateYear() + in.getVisaExpiryDateMonth() + in.getVisaExpiryDateDay());
		} else {
			messageOut.getElementAt("IN1/PlanExpirationDate").setValue(
					in.getCovCancelDateYear() + in.getCovCancelDateMonth() + in.getCovCancelDateDay());
		}

		// ZIA section
		me = messageOut.getElementAt("ZIA/ExtendedPersonName").appendElement();
		me.getElementAt("FamilyName").setValue(in.getSurname());

		me.getElementAt("FirstGivenName").setValue(in.getFirstName());

		me.getElementAt("SecondGivenName").setValue(in.getSecondName());
		me.getElementAt("NameTypeCode").setValue("L");

		messageOut.getElementAt("ZIA/BCResidencyDate/Year").setValue(in.getResDateYear());
		messageOut.getElementAt("ZIA/BCResidencyDate/Month").setValue(in.getResDateMonth());
		messageOut.getElementAt("ZIA/BCResidencyDate/Day").setValue(in.getResDateDay());
		messageOut.getElementAt("ZIA/ImmigrationOrVisaCode").setValue(in.getImmigrationCode());

		// send extended telephone number segment only if the area code is not blank
		if (!in.getAreaCode().equals("")) {
			me = messageOut.getElementAt("ZIA/ExtendedTelephoneNumber").appendElement();
			me.getElementAt("AreaCityCode").setValue(in.getAreaCode());
			me.getElementAt("PhoneNumber").setValue(in.getPhoneNumber());
			me.getElementAt("TelecommunicationUseCode").setValue("PRN");
			me.getElementAt("TelecommunicationEquipmentType").setValue("PH");
		}

		// The home address is always appended first with type H. A mailing address, when present,
		// follows as a second entry with type M.
		me = messageOut.getElementAt("ZIA/ExtendedAddress").appendElement();
		me.getElementAt("AddressType").setValue("H");
		me.getElementAt("AddressLine1").setValue(in.getHomeAddrLine1());
		me.getElementAt("AddressLine2").setValue(in.getHomeAddrLine2());
		me.getElementAt("AddressLine3").setValue(in.getHomeAddrLine3());
		me.getElementAt("City").setValue(in.getHomeCity());
		me.getElementAt("StateOrProvince").setValue(in.getHomeProvState());
		me.getElementAt("ZipOrPostalCode").setValue(in.getHomePostalCode());

		// send the mailing address only if its first line is given
		if (!in.getMailAddrLine1().equals("")) {
			me = messageOut.getElementAt("ZIA/ExtendedAddress").appendElement();
			me.getElementAt("AddressType").setValue("M");
			me.getElementAt("AddressLine1").setValue(in.getMailAddrLine1());
			me.getElementAt("AddressLine2").setValue(in.getMailAddrLine2());
			me.getElementAt("AddressLine3").setValue(in.getMailAddrLine3());
			me.getElementAt("City").setValue(in.getMailCity());
			me.getElementAt("StateOrProvince").setValue(in.getMailProvState());
			me.getElementAt("ZipOrPostalCode").setValue(in.getMailPostalCode());
		}

		// prior residence code is left blank when it is BC
		messageOut.getElementAt("ZIA/PriorResidenceCode").setValue(
				((in.getPriorResidenceCode().equals("BC")) ? "" : in.getPriorResidenceCode()));

		// ZIK section
		// only add Visa Issue date if it is not empty
		if (!in.getVisaIssueDateYear().equals("")) {
			me = messageOut.getElementAt("ZIK/DocumentArgument").appendElement();
			me.getElementAt("Argument").setValue("VISA_ISSUE");
			me.getElementAt("ArgumentValue").setValue(
					in.getVisaIssueDateYear() + in.getVisaIssueDateMonth() + in.getVisaIssueDateDay());
		}

		// if triggerEvent is Z03/Z04, add permanent resident card details
		if (in.getTriggerEvent().equals("Z03") || in.getTriggerEvent().equals("Z04")) {
			// set the Argument
			me = messageOut.getElementAt("ZIK/DocumentArgument").appendElement();
			me.getElementAt("Argument").setValue("DCMNTNMBR");

			// set the Argument Value
			me.getElementAt("ArgumentValue").setValue(in.getDocumentNumber());
			messageOut.getElementAt("ZIK/AssigningFacility/NamespaceID").setValue(in.getDocumentJurisdiction());
			messageOut.getElementAt("ZIK/DocumentMedium").setValue("PA");
			messageOut.getElementAt("ZIK/OriginalDocumentIndicator").setValue("U");

			// TXA section
			messageOut.getElementAt("TXA/DocumentType").setValue(in.getPermanentResidentDocumentType());
		}

		// if triggerEvent is Z05/Z06, add visa expiry date and cancellation reason
		if (in.getTriggerEvent().equals("Z05") || in.getTriggerEvent().equals("Z06")) {
			me = messageOut.getElementAt("ZIK/DocumentArgument").appendElement();
			me.getElementAt("Argument").setValue("VISA_XPIRY");
			me.getElementAt("ArgumentValue").setValue(
					in.getVisaExpiryDateYear() + in.getVisaExpiryDateMonth() + in.getVisaExpiryDateDay());

			messageOut.getElementAt("ZIH/PayerCancelReason").setValue("D");
		}

		// The PHN is sent only for Z03/Z06, the same events for which validateInput requires it.
		if (in.getTriggerEvent().equals("Z03") || in.getTriggerEvent().equals("Z06")) {
			messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(in.getPHN());
			messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
			messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
		}
	}

	/**
	 * getMessageType -- method to get the HL7 message type for R50Service
	 * 
	 * @return message type string
	 */
	@Override
	protected String getMessageType() {
		return "R50";
	}

	/**
	 * inputCleansing -- method to cleanse input data info for R50 service
	 */
	@Override
	protected void inputCleansing() {

		// Text fields are trimmed, and date parts are passed through padString to 2 or 4
		// characters. Later equality checks, such as the "01" test, and the joined YYYYMMDD values
		// depend on these fixed widths.
		R50In input = (R50In) getServiceInput();

		input.setPHN(Helper.trim(input.getPHN()));
		input.setGroupNumber(Helper.trim(input.getGroupNumber()));
		input.setEmpNumber(Helper.trim(input.getEmpNumber()));
		input.setDeptNumber(Helper.trim(input.getDeptNumber()));
		input.setFirstName(Helper.trim(input.getFirstName()));
		input.setSecondName(Helper.trim(input.getSecondName()));
		input.setSurname(Helper.trim(input.getSurname()));
		input.setBirthDateDay(Helper.padString(input.getBirthDateDay(), 2, false));
		input.setBirthDateMonth(Helper.padString(input.getBirthDateMonth(), 2, false));
		input.setBirthDateYear(Helper.padString(input.getBirthDateYear(), 4, false));
		input.setOtherProvHealthCarNum(Helper.trim(input.getOtherProvHealthCarNum()));
		input.setGender(Helper.trim(input.getGender()));
		input.setResDateDay(Helper.padString(input.getResDateDay(), 2, false));
		input.setResDateMonth(Helper.padString(input.getResDateMonth(), 2, false));
		input.setResDateYear(Helper.padString(input.getResDateYear(), 4, false));
		input.setCovEffDateDay(Helper.padString(input.getCovEffDateDay(), 2, false));
		input.setCovEffDateMonth(Helper.padString(input.getCovEffDateMonth(), 2, false));
		input.setCovEffDateYear(Helper.padString(input.getCovEffDateYear(), 4, false));
		input.setCovCancelDateDay(Helper.padString(input.getCovCancelDateDay(), 2, false));
		input.setCovCancelDateMonth(Helper.padString(input.getCovCancelDateMonth(), 2, false));
		input.setCovCancelDateYear(Helper.padString(input.getCovCancelDateYear(), 4, false));
		input.setImmigrationCode(Helper.trim(input.getImmigrationCode()));
		input.setVisaIssueDateDay(Helper.padString(input.getVisaIssueDateDay(), 2, false));
		input.setVisaIssueDateMonth(Helper.padString(input.getVisaIssueDateMonth(), 2, false));
		input.setVisaIssueDateYear(Helper.padString(input.getVisaIssueDateYear(), 4, false));
		input.setVisaExpiryDateDay(Helper.padString(input.getVisaExpiryDateDay(), 2, false));
		input.setVisaExpiryDateMonth(Helper.padString(input.getVisaExpiryDateMonth(), 2, false));
		input.setVisaExpiryDateYear(Helper.padString(input.getVisaExpiryDateYear(), 4, false));
		input.setAreaCode(Helper.trim(input.getAreaCode()));
		input.setPhoneNumber(Helper.trim(input.getPhoneNumber()));
		input.setHomeAddrLine1(Helper.trim(input.getHomeAddrLine1()));
		input.setHomeAddrLine2(Helper.trim(input.getHomeAddrLine2()));
		input.setHomeAddrLine3(Helper.trim(input.getHomeAddrLine3()));
		input.setHomeCity(Helper.trim(input.getHomeCity()));
		input.setHomeProvState(Helper.trim(input.getHomeProvState()));
		input.setHomePostalCode(Helper.trim(input.getHomePostalCode()));
		input.setMailAddrLine1(Helper.trim(input.getMailAddrLine1()));
		input.setMailAddrLine2(Helper.trim(input.getMailAddrLine2()));
		input.setMailAddrLine3(Helper.trim(input.getMailAddrLine3()));
		input.setMailCity(Helper.trim(input.getMailCity()));
		input.setMailProvState(Helper.trim(input.getMailProvState()));
		input.setMailPostalCode(Helper.trim(input.getMailPostalCode()));
		input.setPermanentResidentDocumentType(Helper.trim(input.getPermanentResidentDocumentType()));
		input.setDocumentJurisdiction(Helper.trim(input.getDocumentJurisdiction()));
		input.setDocumentNumber(Helper.trim(input.getDocumentNumber()));
		input.setPriorResidenceCode(Helper.trim(input.getPriorResidenceCode()));
	}

	/**
	 * packageHL7Response method to prepare the response object
	 * 
	 * @param receivedMsg -
	 *            received message
	 */
	@Override
	protected void packageHL7Response(MessageElement receivedMsg) {
		R50Out output = null;
		R50In input = (R50In) getServiceInput();

		// return the PHN for trigger events Z04/Z05
		if (input.getTriggerEvent().equals("Z04") || input.getTriggerEvent().equals("Z05")) {
			// add the PHN
			output = (R50Out) getServiceOutput();
			if (receivedMsg.getElementAt("PID").isPresent()) {
				output.setPHN(receivedMsg.getElementAt("PID/ExternalPatientID/IDNumber").getValue());
			}
		}
	}

	/**
	 * validateInput method to validate the HL7 Service input
	 * 
	 * @throws ValidationException -
	 *             error occurred during validation
	 */
	@Override
	protected void validateInput() throws ValidationException {
		// Base validation runs first. Errors are then collected rather than thrown one at a time,
		// so every message is added before the single exception at the end.
		super.validateInput();

		boolean errors = false;
		boolean birthDateErr = false;
		boolean visaIssueDateErr = false;
		boolean residencyDateErr = false;
		boolean coverageDateErr = false;
		boolean coverageCancDateErr = false;
		boolean visaExpiryDateErr = false;
		int result;

		R50In input = (R50In) getServiceInput();
		CommonValidator cv = null;

		// validate group number
		result = CommonValidator.isValidGroupNumber(input.getGroupNumber(), true);
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.GN_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.INVALID.BLANK.GROUP.NUM", null));
			} else {
				addMessage(getProperty("ERROR.INVALID.GROUP.NUM", null));
			}
			errors = true;
		}

		// only validate PHN for trigger events Z03/Z06
		if (input.getTriggerEvent().equals("Z03") || input.getTriggerEvent().equals("Z06")) {
			result = CommonValidator.isValidPHN(input.getPHN(), true);
			if (result != 0) {
				if (CommonValidator.checkBit(result, CommonValidator.PHN_INVALID_LENGTH_BLANK)) {
					addMessage(getProperty("ERROR.INVALID.BLANK.PHN", null));
				} else {
					addMessage(getProperty("ERROR.INVALID.PHN", null));
				}
				errors = true;
			}
		}

		// validate employee number - not a required field
		result = CommonValidator.isValidString(input.getEmpNumber(), INVALID_EMPLOYEE_NUM_CHAR, null, 0, 9);
		// Bits 4 and 8 are not errors for this optional field. Any other bit is an error.
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK) || CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_NULL)) {
				// ignore
			} else {
				addMessage(getProperty("ERROR.INVALID.EMP.NUM", null));
				errors = true;
			}
		}

		// validate department number - not a required field
		result = CommonValidator.isValidString(input.getDeptNumber(), INVALID_DEPARTMENT_NUM_CHAR, null, 0, 6);
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK) || CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_NULL)) {
				// ignore
			} else {
				addMessage(getProperty("ERROR.INVALID.DEPT.NUM", null));
				errors = true;
			}
		}

		// validate surname
		result = CommonValidator.isValidString(input.getSurname(), INVALID_ALPHA_STRING_CHAR, null, 0, 35);
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.INVALID.BLANK.SURNAME", null));
			} else {
				addMessage(getProperty("ERROR.INVALID.SURNAME", null));
			}
			errors = true;
		} else {
			// This runs only when isValidString returned 0. Even then, the name must start with a
			// letter.
			if (!Character.isLetter(input.getSurname().charAt(0))) {
				addMessage(getProperty("ERROR.INVALID.SURNAME", null));
				errors = true;
			}
		}

		// validate first name
		result = CommonValidator.isValidString(input.getFirstName(), INVALID_ALPHA_STRING_CHAR, null, 0, 15);
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.INVALID.BLANK.FIRSTNAME", null));
			} else {
				addMessage(getProperty("ERROR.INVALID.FIRSTNAME", null));
			}
			errors = true;
		} else {
			if (!Character.isLetter(input.getFirstName().charAt(0))) {
				addMessage(getProperty("ERROR.INVALID.FIRSTNAME", null));
				errors = true;
			}
		}

		// validate second name
		result = CommonValidator.isValidString(input.getSecondName(), INVALID_ALPHA_STRING_CHAR, null, 0, 15);
		if (result != 0) {
			// The second name is optional. Only a non-blank value that fails the check is an
			// error.
			if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				// ignore
			} else {
				addMessage(getProperty("ERROR.INVALID.SECONDNAME", null));
				errors = true;
			}
		}

		// validate birth date
		if (validateDate(input.getBirthDateYear(), input.getBirthDateMonth(), input.getBirthDateDay(), "BIRTH.DATE",
				true, false)) {
			errors = true;
			birthDateErr = true;
		}

		// validate gender -- must be M or F
		if (input.getGender().length() == 0) {
			addMessage(getProperty("ERROR.INVALID.BLANK.GENDER", null));
			errors = true;
		} else if (!input.getGender().equals("M") && !input.getGender().equals("F")) {
			addMessage(getProperty("ERROR.INVALID.GENDER", null));
			errors = true;
		}

		// validate visa issue date -- optional for immigration code K
		if (input.getImmigrationCode().equals("K")) {
			if (validateDate(input.getVisaIssueDateYear(), input.getVisaIssueDateMonth(),
					input.getVisaIssueDateDay(), "VISA.DATE", true, true)) {
				errors = true;
				visaIssueDateErr = true;
			}
		} else {
			if (validateDate(input.getVisaIssueDateYear(), input.getVisaIssueDateMonth(),
					input.getVisaIssueDateDay(), "VISA.DATE", true, false)) {
				errors = true;
				visaIssueDateErr = true;
			}
		}

		// validate Visa Issue and DOB check
		// only do this check if the date fields for birthDate and visaIssueDate are not in error
		if (!birthDateErr && !visaIssueDateErr) {
			if (visaIssueBirthDateCheck(input)) {
				errors = true;
			}
		}

		// validate residence date
		if (validateDate(input.getResDateYear(), input.getResDateMonth(), input.getResDateDay(),
				"RESIDENCE.DATE", false, false)) {
			residencyDateErr = true;
			errors = true;
		}

		// validate coverage effective date
		if (validateDate(input.getCovEffDateYear(), input.getCovEffDateMonth(),
				input.getCovEffDateDay(), "COVERAGE.EFFECTIVE.DATE", false, false)) {
			coverageDateErr = true;
			errors = true;
		} else {
			// The comparison is with the two-character text "01" and the cleansed birth day. The
			// effective day must be the 1st or the person's birth day; with birth day "15", "15"
			// passes and "10" is rejected.
			if (!input.getCovEffDateDay().equals("01")) {
				if (!input.getCovEffDateDay().equals(input.getBirthDateDay())) {
					addMessage(getProperty("ERROR.INVALID.COVERAGE.EFFECTIVE.DAY", null));
					coverageDateErr = true;
					errors = true;
				}
			}
		}

		// validate other provincial health number if one exists
		if (!input.getOtherProvHealthCarNum().equals("")) {
			// This is checked only when non-empty, so a blank number never produces an error.
			if (CommonValidator.isValidString(input.getOtherProvHealthCarNum(), "", "0123456789", 0, 20) != 0) {
				errors = true;
				addMessage(getProperty("ERROR.INVALID.OTHER.PROV.HEALTH.NUM", null));
			}
		}

		// validate area code -- must be NUMERIC and 3 digits
		// only optional if phone # empty
		result = CommonValidator.isNumeric(input.getAreaCode(), 3, 3, 2);
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.NUMBER_INVALID_LENGTH_BLANK)) {
				if (input.getPhoneNumber().length() > 0) {
					addMessage(getProperty("ERROR.INVALID.BLANK.AREA.CODE", null));
					errors = true;
				}
			} else {
				addMessage(getProperty("ERROR.INVALID.AREA.CODE", null));
				errors = true;
			}
		}

		// validate phone number -- must be NUMERIC and 7 digits
		// only optional if area code empty
		result = CommonValidator.isNumeric(input.getPhoneNumber(), 7, 7, 2);
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.NUMBER_INVALID_LENGTH_BLANK)) {
				if (input.getAreaCode().length() > 0) {
					addMessage(getProperty("ERROR.INVALID.BLANK.PHONE.NUM", null));
					errors = true;
				}
			} else {
				addMessage(getProperty("ERROR.INVALID.PHONE.NUM", null));
				errors = true;
			}
		}

		// validate home address line1 - required
		result = CommonValidator.isValidString(input.getHomeAddrLine1(), INVALID_ADDRESS_CHAR, null, 0, 25);
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.INVALID.BLANK.HOME.ADDR1", null));
			} else {
				addMessage(getProperty("ERROR.INVALID.HOME.ADDR1", null));
			}
			errors = true;
		}

		// validate home address line2
		result = CommonValidator.isValidString(input.getHomeAddrLine2(), INVALID_ADDRESS_CHAR, null, 0, 25);
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				// ignore empty second address line
			} else {
				addMessage(getProperty("ERROR.INVALID.HOME.ADDR2", null));
				errors = true;
			}
		}

		// validate home address line3
		result = CommonValidator.isValidString(input.getHomeAddrLine3(), INVALID_ADDRESS_CHAR, null, 0, 25);
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				// ignore
			} else {
				addMessage(getProperty("ERROR.INVALID.HOME.ADDR3", null));
				errors = true;
			}
		}

		// validate home city - required
		result = CommonValidator.isValidString(input.getHomeCity(), INVALID_ADDRESS_CHAR, null, 0, 25);
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.INVALID.BLANK.HOME.CITY", null));
			} else {
				addMessage(getProperty("ERROR.INVALID.HOME.CITY", null));
			}
			errors = true;
		}

		// validate home province/state - required & must equal BC
		if (!input.getHomeProvState().equals("BC")) {
			addMessage(getProperty("ERROR.INVALID.HOME.PROV", null));
			errors = true;
		}

		// validate home postal code
		result = CommonValidator.isBCPostalCode(input.getHomePostalCode());
		if (result != 0) {
			// Bits 4 and 8 are both reported with the BLANK postal code message.
			if (CommonValidator.checkBit(result, CommonValidator.POSTALCODE_INVALID_LENGTH_BLANK)
					|| CommonValidator.checkBit(result, CommonValidator.POSTALCODE_INVALID_NULL)) {
				addMessage(getProperty("ERROR.INVALID.BLANK.HOME.POSTAL.CODE", null));
			} else {
				addMessage(getProperty("ERROR.INVALID.HOME.POSTAL.CODE", null));
			}
			errors = true;
		}

		// validate mailing address; a blank mailing city or postal code is
		// only an error when mail_addr_line1 is given
		result = CommonValidator.isValidString(input.getMailAddrLine1(), INVALID_ADDRESS_CHAR, null, 0, 25);
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				// ignore
			} else {
				addMessage(getProperty("ERROR.INVALID.MAIL.ADDR1", null));
				errors = true;
			}
		}

		result = CommonValidator.isValidString(input.getMailAddrLine2(), INVALID_ADDRESS_CHAR, null, 0, 25);
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				// ignore
			} else {
				addMessage(getProperty("ERROR.INVALID.MAIL.ADDR2", null));
				errors = true;
			}
		}

		result = CommonValidator.isValidString(input.getMailAddrLine3(), INVALID_ADDRESS_CHAR, null, 0, 25);
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				// ignore
			} else {
				addMessage(getProperty("ERROR.INVALID.MAIL.ADDR3", null));
				errors = true;
			}
		}

		result = CommonValidator.isValidString(input.getMailCity(), INVALID_ADDRESS_CHAR, null, 0, 25);
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				// A blank mailing city is an error only when mailing line 1 is given. An invalid
				// non-blank city is always an error.
				if (input.getMailAddrLine1().length() > 0) {
					addMessage(getProperty("ERROR.INVALID.BLANK.MAIL.CITY", null));
					errors = true;
				}
			} else {
				addMessage(getProperty("ERROR.INVALID.MAIL.CITY", null));
				errors = true;
			}
		}

		result = CommonValidator.isBCPostalCode(input.getMailPostalCode());
		if (result != 0) {
			if (CommonValidator.checkBit(result, CommonValidator.POSTALCODE_INVALID_LENGTH_BLANK)
					|| CommonValidator.checkBit(result, CommonValidator.POSTALCODE_INVALID_NULL)) {
				// As with the city, a blank mailing postal code is an error only when mailing line
				// 1 is present.
				if (input.getMailAddrLine1().length() > 0) {
					addMessage(getProperty("ERROR.INVALID.BLANK.MAIL.POSTAL.CODE", null));
					errors = true;
				}
			} else {
				addMessage(getProperty("ERROR.INVALID.MAIL.POSTAL.CODE", null));
				errors = true;
			}
		}

		// validation specific to trigger events Z03/Z04
		if (input.getTriggerEvent().equals("Z03") || input.getTriggerEvent().equals("Z04")) {
			// make sure that permanent document type is ROL if covered person is LANDED
			if (input.getImmigrationCode().equals("L") && !input.getPermanentResidentDocumentType().equals("ROL")) {
				addMessage(getProperty("ERROR.INVALID.PERMANENT.DOCUMENT.LANDED", null));
				errors = true;
			}
			// make sure that permanent document is NOT ROL if covered person is a CITIZEN
			if (input.getImmigrationCode().equals("K") && (input.getPermanentResidentDocumentType().equals("ROL"))) {
				addMessage(getProperty("ERROR.INVALID.PERMANENT.DOCUMENT.CITIZEN", null));
				errors = true;
			}

			// jurisdiction must be CAN exactly when document type is not BCRT
			if (input.getPermanentResidentDocumentType().equals("BCRT")
					&& input.getDocumentJurisdiction().equals("CAN")
					|| (!input.getPermanentResidentDocumentType().equals("BCRT") && !input.getDocumentJurisdiction()
							.equals("CAN"))) {
				addMessage(getProperty("ERROR.INVALID.DOCUMENT.JURISDICTION", null));
				errors = true;
			}

			// Only for TRIGGER = Z03 or Z04 -- validate document number
			if (input.getDocumentNumber().equals("")) {
				addMessage(getProperty("ERROR.INVALID.BLANK.DOCUMENT.NUMBER", null));
				errors = true;
			} else if (!isValidDocumentNumber(input.getDocumentNumber())) {
				addMessage(getProperty("ERROR.INVALID.DOCUMENT.NUMBER", null));
				errors = true;
			}

			// validate coverage effective and bc residency
			// landed
			if (input.getImmigrationCode().equals("L")) {
				// check if coverage date is at least 3 months after the later of
				// visa issue and residency dates
				errors |= checkCoverageDate(residencyDateErr, coverageDateErr, visaIssueDateErr, input);

			} else if (input.getImmigrationCode().equals("K")) {
				// citizen
				// for citizen, your coverage date needs to be atleast 3 months after BC
				// Residency
				// First check if errors exist for residency and coverage effective
				if (!(residencyDateErr || coverageDateErr)) {
					// Compare personal coverage date to personal residency date
					Calendar residencyDate = Helper.getCalendar(input.getResDateYear(), input.getResDateMonth(), "01");
					// Residency is pinned to day 01, so only the month counts. For example,
					// residency 2020-11-25 plus 3 months is 2021-02-01. Coverage starting 2021-01
					// fails, and 2021-02 passes because after() is strict.
					Calendar coverageDate = Helper.getCalendar(input.getCovEffDateYear(), input.getCovEffDateMonth(),
							"01");
					residencyDate.add(Calendar.MONTH, 3);
					if (residencyDate.after(coverageDate)) {
						addMessage(getProperty("ERROR.INVALID.COVERAGE.EFFECTIVE.DATE.3MONTHRESIDENCY", null));
						errors = true;
					}
				}
			}
		}

		// validation specific to trigger events Z05/Z06
		if (input.getTriggerEvent().equals("Z05") || input.getTriggerEvent().equals("Z06")) {
			// validate cancellation date (optional)
			if (validateCancelDay(input.getCovCancelDateYear(), input.getCovCancelDateMonth(),
					input.getCovCancelDateDay(), "COVERAGE.CANCELLATION.DATE", false, true)) {
				errors = true;
				coverageCancDateErr = true;
			} else {
				// Here the flag is true when all three cancellation fields are blank, not only on
				// a failed check. A missing cancellation date therefore skips both the
				// effective-date comparison and the visa expiry comparison below.
				coverageCancDateErr = (input.getCovCancelDateYear().equals("")
						&& input.getCovCancelDateMonth().equals("") && input.getCovCancelDateDay().equals(""));

				// only compare dates if a cancellation date was supplied
				if (!coverageDateErr && !coverageCancDateErr) {
					// check that the cancel date is not before the coverage effective date
					Calendar coverageIssueCal = Helper.getCalendar(input.getCovEffDateYear(),
							input.getCovEffDateMonth(), input.getCovEffDateDay());
					Calendar coverageCanCal = Helper.getCalendar(input.getCovCancelDateYear(),
							input.getCovCancelDateMonth(), input.getCovCancelDateDay());

					// This comparison uses full day precision. A cancellation on the same day as
					// the effective date is accepted.
					if (coverageCanCal.before(coverageIssueCal)) {
						// cancel date too early
						addMessage(getProperty("ERROR.INVALID.COVERAGE.CANCELLATION.DATE", null));
						errors = true;
					}
				}
			}

			// validate coverage effective and bc residency
			if (input.getTriggerEvent().equals("Z05")) {
				// for Z05, check that coverage date is at least 3 months after
				// the later between BC res date and visa issue date
				errors |= checkCoverageDate(residencyDateErr, coverageDateErr, visaIssueDateErr, input);
			} else {
				// for Z06, check that coverage date is at least 3 months after bc residency
				if (!residencyDateErr && !coverageDateErr) {
					// This uses the same month-only rule as the citizen check. Z06 looks only at
					// BC residency, while Z05 also considers the visa issue date through
					// checkCoverageDate.
					Calendar residencyDate = Helper.getCalendar(input.getResDateYear(), input.getResDateMonth(), "01");
					Calendar coverageDate = Helper.getCalendar(input.getCovEffDateYear(), input.getCovEffDateMonth(),
							"01");
					residencyDate.add(Calendar.MONTH, 3);

					if (residencyDate.after(coverageDate)) {
						addMessage(getProperty("ERROR.INVALID.COVERAGE.EFFECTIVE.DATE.3MONTHRESIDENCY", null));
						errors = true;
					}
				}
			}

			// validate visa expiry date
			if (validateDate(input.getVisaExpiryDateYear(), input.getVisaExpiryDateMonth(),
					input.getVisaExpiryDateDay(), "VISA.EXPIRY.DATE", false, false)) {
				errors = true;
				visaExpiryDateErr = true;
			} else {
				if (!visaIssueDateErr) {
					// check that Visa Expiry Date is at least 3 months after Visa Issue Date
					Calendar visaIssueCal = Helper.getCalendar(input.getVisaIssueDateYear(),
							input.getVisaIssueDateMonth(), input.getVisaIssueDateDay());
					// Calendar clamps to the end of a short month. For example, 2020-01-31 plus 3
					// months is 2020-04-30, so any expiry on or after that date passes.
					visaIssueCal.add(Calendar.MONTH, 3);
					Calendar visaExpiryCal = Helper.getCalendar(input.getVisaExpiryDateYear(),
							input.getVisaExpiryDateMonth(), input.getVisaExpiryDateDay());

					if (visaIssueCal.after(visaExpiryCal)) {
						addMessage(getProperty("ERROR.INVALID.VISA.EXPIRY.DATE", null));
						errors = true;
					}
				}

				// make sure that the Coverage Cancellation month is no later than
				// two months after the Visa Expiry month
				if (!coverageCancDateErr && !visaExpiryDateErr) {
					// Both dates are pinned to day 01, so the cancellation month may be at most
					// two months past the expiry month. For example, expiry 2021-03 gives
					// 2021-05-01. A cancellation in May 2021 passes and one in June fails.
					Calendar coverageCancel = Helper.getCalendar(input.getCovCancelDateYear(),
							input.getCovCancelDateMonth(), "01");
					Calendar visaExpiry = Helper.getCalendar(input.getVisaExpiryDateYear(),
							input.getVisaExpiryDateMonth(), "01");
					visaExpiry.add(Calendar.MONTH, 2);

					if (coverageCancel.after(visaExpiry)) {
						addMessage(getProperty("ERROR.INVALID.COVERAGE.CANCELLATION.DATE.3", null));
						errors = true;
					}
				}
			}
		}

		// A single exception is thrown after all checks, so the caller receives every message
		// added above, not just the first.
		if (errors) {
			throw new ValidationException(getMessageType() + " HL7 Service input failed validation");
		}
	}

	/**
	 * method to validate visa issue date is not before birth date
	 * 
	 * @param input -
	 *            service input object
	 * @return Return true if errors occurred, otherwise false
	 */
	private boolean visaIssueBirthDateCheck(R50In input) {
		boolean errors = false;
		Date bDate, viDate;
		bDate = Helper.getDate(input.getBirthDateYear(), input.getBirthDateMonth(), input.getBirthDateDay());
		viDate = Helper
				.getDate(input.getVisaIssueDateYear(), input.getVisaIssueDateMonth(), input.getVisaIssueDateDay());
		// No comparison is made when the visa issue date gives null, and the result is then no
		// error.
		if (viDate != null) {
			if (viDate.before(bDate)) {
				addMessage(getProperty("ERROR.INVALID.VISA.BIRTH.DATE", null));
				errors = true;
			}
		}
		return errors;
	}

	/**
	 * method check visa expiry date input against visa issue date input plus three months
	 * 
	 * @param input -
	 *            service input object
	 * @return Return true if okay, otherwise false
	 */
	private boolean visaIssueExpiryDateCheck(R50In input) {
		Calendar viCal = Helper.getCalendar(input.getVisaIssueDateYear(), input.getVisaIssueDateMonth(),
				input.getVisaIssueDateDay());
		Calendar veCal = Helper.getCalendar(input.getVisaExpiryDateYear(), input.getVisaExpiryDateMonth(),
				input.getVisaExpiryDateDay());

		viCal.add(Calendar.MONTH, 3);

		if (viCal.after(veCal)) {
			addMessage(getProperty("ERROR.INVALID.VISA.EXPIRY.DATE", null));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * method to validate document number
	 * 
	 * @param documentNumber -
	 *            document number as a string
	 * @return Return true if okay, otherwise false
	 */
	private boolean isValidDocumentNumber(String documentNumber) {
		boolean valid = true;

		// The number must be 7 to 20 characters, made only of digits and hyphens. For example,
		// "123-4567" passes, while "12345" and "12A4567" fail.
		if ((documentNumber.length() < 7) || (documentNumber.length() > 20)) {
			valid = false;
		}

		if (valid) {
			for (int i = 0; (valid && (i < documentNumber.length())); i++) {
				char c = documentNumber.charAt(i);
				if ((c != '-') && (c != '0') && (c != '1') && (c != '2') && (c != '3') && (c != '4') && (c != '5')
						&& (c != '6') && (c != '7') && (c != '8') && (c != '9')) {
					valid = false;
				}
			}
		}

		return (valid);
	}

	/**
	 * The later calendar is returned; on a tie the first argument is returned.
	 */
	private Calendar getGreaterCalendar(Calendar c1, Calendar c2) {
		if (c1.before(c2)) {
			return c2;
		} else {
			return c1;
		}
	}

	/**
	 * method to validate coverage effective date
	 * 
	 * @param residencyDateErr -
	 *            boolean indicating if error occurred in validation
	 * @param coverageDateErr -
	 *            boolean indicating if error occurred in validation
	 * @param visaIssueDateErr -
	 *            boolean indicating if error occurred in validation
	 * @param input -
	 *            input data
	 * @return Return true if errors occurred, otherwise false
	 */
	private boolean checkCoverageDate(boolean residencyDateErr, boolean coverageDateErr, boolean visaIssueDateErr,
			R50In input) {
		// if no errors from any of the date fields...
		boolean errors = false;
		// Any earlier error on the three dates skips this check, so unparsed or invalid dates are
		// never compared.
		if (!(residencyDateErr || coverageDateErr || visaIssueDateErr)) {
			// landed immigration has to take into account personal BC residency
			// date and visa issue date
			Calendar residencyDate = Helper.getCalendar(input.getResDateYear(), input.getResDateMonth(), input
					.getResDateDay());
			Calendar coverageDate = Helper.getCalendar(input.getCovEffDateYear(), input.getCovEffDateMonth(), "01");
			Calendar visaIssueDate = Helper.getCalendar(input.getVisaIssueDateYear(), input.getVisaIssueDateMonth(),
					input.getVisaIssueDateDay());

			// On equal dates the visa issue calendar is returned. The result is one of the two
			// local calendars rather than a copy, so the month added below changes that object
			// too.
			Calendar laterDate = getGreaterCalendar(visaIssueDate, residencyDate);

			// add 3 months, then move to the first day of that month
			laterDate.add(Calendar.MONTH, 3);
			// The earlier day of month is discarded, so coverage may start on the first of the
			// third month. For example, visa issue 2020-01-15 and residency 2020-02-10 give
			// 2020-05-10, then 2020-05-01. A coverage month of May 2020 passes and April fails.
			laterDate.set(Calendar.DAY_OF_MONTH, 01);

			if (laterDate.after(coverageDate)) {
				addMessage(getProperty("ERROR.INVALID.COVERAGE.EFFECTIVE.DATE.3MONTH", null));
				errors = true;
			}
		}

		return errors;
	}

	/**
	 * method to validate date
	 * 
	 * @param strYYYY -
	 *            year
	 * @param strMM -
	 *            month
	 * @param strDD -
	 *            day
	 * @param errorParam -
	 *            error message key suffix
	 * @param pastPresent -
	 *            indicates if date in past or present
	 * @param optional -
	 *            boolean indicating if the param is optional
	 * @return Return true if errors occurred, otherwise false
	 */
	private boolean validateDate(String strYYYY, String strMM, String strDD, String errorParam, boolean pastPresent,
			boolean optional) {
		boolean retVal = false;
		String invalid = "ERROR.INVALID." + errorParam;
		String blank = "ERROR.INVALID.BLANK." + errorParam;

		// pastPresent is true for the birth and visa issue dates and false for the residency,
		// coverage and expiry dates.
		int dateResult = CommonValidator.isValidDate(strYYYY, strMM, strDD, 1800, pastPresent);
		if (dateResult != 0) {
			// count blank fields; an optional date with all three fields blank is not an error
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

			// An optional date with all three parts blank yields no message. Otherwise three blank
			// parts give the BLANK message and anything less gives the INVALID message. For
			// example, a year with blank month and day counts 2, which is reported as invalid.
			if (!(optional && errors == 3)) {

				// The counter reaches 3 only when all three blank bits are set.
				if (errors > 2) {
					addMessage(getProperty(blank, null));
					retVal = true;
				} else {
					addMessage(getProperty(invalid, null));
					retVal = true;
				}

			}
		}
		return retVal;

	}

	/**
	 * method to validate cancel day
	 * 
	 * @param strYYYY -
	 *            year
	 * @param strMM -
	 *            month
	 * @param strDD -
	 *            day
	 * @param errorParam -
	 *            error message key suffix
	 * @param pastPresent -
	 *            indicates if date in past or present
	 * @param optional -
	 *            boolean indicating if the param is optional
	 * @return Return true if errors occurred, otherwise false
	 */
	private boolean validateCancelDay(String strYYYY, String strMM, String strDD, String errorParam,
			boolean pastPresent, boolean optional) {
		boolean retVal = false;
		String invalid = "ERROR.INVALID." + errorParam;
		String blank = "ERROR.INVALID.BLANK." + errorParam;

		int cancelDayResult = CommonValidator.isValidCancelDay(strYYYY, strMM, strDD, 1800, pastPresent);
		if (cancelDayResult != 0) {
			// count blank fields; an optional date with all three fields blank is not an error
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

			// This follows the same blank-counting rule as validateDate, but the result comes from
			// isValidCancelDay.
			if (!(optional && errors == 3)) {

				if (errors > 2) {
					addMessage(getProperty(blank, null));
					retVal = true;
				} else {
					addMessage(getProperty(invalid, null));
					retVal = true;
				}

			}
		}
		return retVal;

	}
}
