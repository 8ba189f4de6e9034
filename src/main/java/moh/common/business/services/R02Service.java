/*
 * Handles the R02 request: it turns an R02In input into an outgoing HL7 message and copies the
 * reply into an R02Out. The inherited HL7Service supplies the service input and output objects,
 * the message factories, properties and message collection. inputCleansing normalises the raw
 * fields, and validateInput then checks every field, collecting one message per failure before
 * throwing a single ValidationException. createHL7Msg fills the PID, ZIA and ZTL segments from the
 * input. packageHL7Response reads the first returned address and the PID patient identifier into
 * the output.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R02In;
import moh.common.business.services.output.AddressData;
import moh.common.business.services.output.R02Out;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

public class R02Service extends HL7Service {
	private CommonValidator cv = null;

	public R02Service() {
	}

	public R02Service(MessageFactory sendingMsgFactory,
						MessageFactory receivingMsgFactory,
						Properties prp) {
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}

	/**
	* Create the HL7 input message.
	* @param messageOut MessageElement
	*/
	protected void createHL7Msg(MessageElement messageOut) {
		MessageElement meZIA;
		R02In input = (R02In) getServiceInput();

		// The three date parts are joined with no separator, so a year "1980", month "07" and day
		// "04" become "19800704"; the widths left by inputCleansing decide the shape of this
		// value.
		messageOut.getElementAt("PID/DateTimeOfBirth").setValue(input.getDateOfBirthYYYY() + input.getDateOfBirthMM() + input.getDateOfBirthDD());
		messageOut.getElementAt("PID/sex").setValue(input.getSex());

		messageOut.getElementAt("ZIA/AddressValidationOverrideIndicator").setValue(input.getAddressValidationOverrideIndicator());

		// A new ExtendedAddress repetition is appended whether or not an address is supplied; it
		// is only filled when AddressLine1 is present, so a missing first line leaves an empty
		// repetition.
		meZIA = messageOut.getElementAt("ZIA/ExtendedAddress").appendElement();
		if (!CommonValidator.isNull(input.getAddressLine1())) {

			meZIA.getElementAt("AddressLine1").setValue(input.getAddressLine1());
			meZIA.getElementAt("AddressLine2").setValue(input.getAddressLine2());
			meZIA.getElementAt("AddressLine3").setValue(input.getAddressLine3());
			meZIA.getElementAt("AddressLine4").setValue(input.getAddressLine4());
			meZIA.getElementAt("City").setValue(input.getCity());
			meZIA.getElementAt("StateOrProvince").setValue(input.getStateOrProvince());
			meZIA.getElementAt("ZipOrPostalCode").setValue(input.getZipOrPostalCode());
			meZIA.getElementAt("Country").setValue(input.getCountry());
			meZIA.getElementAt("AddressType").setValue(input.getAddressType());
			meZIA.getElementAt("ValidCpcAddressIndicator").setValue(input.getValidCpcAddressIndicator());


		}

		// The name repetition is always appended and filled, even with empty parts.
		meZIA = messageOut.getElementAt("ZIA/ExtendedPersonName").appendElement();
		meZIA.getElementAt("FamilyName").setValue(input.getFamilyName());
		meZIA.getElementAt("FirstGivenName").setValue(input.getFirstGivenName());
		meZIA.getElementAt("SecondGivenName").setValue(input.getSecondGivenName());
		meZIA.getElementAt("ThirdGivenName").setValue(input.getThirdGivenName());

		// The name type code "L" is only set when a family name is present.
		if (!CommonValidator.isNull(input.getFamilyName()))
			meZIA.getElementAt("NameTypeCode").setValue("L");

		// The telephone repetition, with fixed use code "PRN" and equipment type "PH", is only
		// added when a phone number is present.
		if (!CommonValidator.isNull(input.getPhoneNumber())) {
			meZIA = messageOut.getElementAt("ZIA/ExtendedTelephoneNumber").appendElement();
			meZIA.getElementAt("AreaCityCode").setValue(input.getAreaCityCode());
			meZIA.getElementAt("PhoneNumber").setValue(input.getPhoneNumber());
			meZIA.getElementAt("TelecommunicationUseCode").setValue("PRN");
			meZIA.getElementAt("TelecommunicationEquipmentType").setValue("PH");
		}
		messageOut.getElementAt("ZIA/AddressValidationOverrideIndicator").setValue(input.getAddressValidationOverrideIndicator());
		messageOut.getElementAt("ZTL/DuplicateOverideIndicator").setValue(input.getDupOverRide());

	}

	/**
	* Returns the HL7 message type.
	* @return HL7Service message name
	*/

	protected String getMessageType() {
		// The same code is also used in the text of the ValidationException raised by
		// validateInput.
		return"R02";
	}

	/**
	 * Cleanse the input before validation
	 */
	protected void inputCleansing() {
		// Flag fields are trimmed and upper-cased so that later exact comparisons, such as "Y",
		// "N" or "M", match lowercase or padded entries.
		R02In input = (R02In) getServiceInput();
		if(input.getAddressType()!=null)
			input.setAddressType(input.getAddressType().trim().toUpperCase());
		if(input.getDupOverRide()!=null)
			input.setDupOverRide(input.getDupOverRide().trim().toUpperCase());
		if(input.getAddressValidationOverrideIndicator()!=null)
			input.setAddressValidationOverrideIndicator(input.getAddressValidationOverrideIndicator().trim().toUpperCase());


		// A null area code or phone number becomes an empty string, so the numeric checks in
		// validateInput always receive a non-null value.
		if(input.getAreaCityCode()==null)
			input.setAreaCityCode("");
		else
			input.setAreaCityCode(input.getAreaCityCode().trim());

		if(input.getPhoneNumber()==null)
			input.setPhoneNumber("");
		else
			input.setPhoneNumber(input.getPhoneNumber().trim());
		if(input.getDateOfBirthYYYY()!=null)
			input.setDateOfBirthYYYY(input.getDateOfBirthYYYY().trim());
		if(input.getDateOfBirthMM()!=null)
			input.setDateOfBirthMM(input.getDateOfBirthMM().trim());

		if(input.getDateOfBirthDD()!=null)
			input.setDateOfBirthDD(input.getDateOfBirthDD().trim());

		// Month and day go through Helper.padString after trimming, so the padding applies to the
		// trimmed values used to build DateTimeOfBirth.
		input.setDateOfBirthMM(Helper.padString(input.getDateOfBirthMM()));
		input.setDateOfBirthDD(Helper.padString(input.getDateOfBirthDD()));

	}

	/**
	 * Converts the data returned in the HL7 message to a business object.
	 * @param receivedMsg MessageElement
	 */
	protected void packageHL7Response(MessageElement receivedMsg) {
		R02Out output = (R02Out) getServiceOutput();
		AddressData addr;
		MessageElement myElem = receivedMsg.getElementAt("ZIA/ExtendedAddress");
		MessageElement addrElem;
		addr = output.getAddressInfo();
		// Only the first returned ExtendedAddress repetition is read; if there is none, the output
		// address keeps its existing values.
		if (myElem.getElementCount() > 0)  {
			addrElem = myElem.getElementAt(0);
			addr.setAddressLine1(addrElem.getElementAt("AddressLine1").getValue());
			addr.setAddressLine2(addrElem.getElementAt("AddressLine2").getValue());
			addr.setAddressLine3(addrElem.getElementAt("AddressLine3").getValue());
			addr.setAddressLine4(addrElem.getElementAt("AddressLine4").getValue());
			// The address type code is mapped through a property keyed "ADDR.TYPE" plus the code,
			// for example "ADDR.TYPEH" for "H", and the raw code is used when no such property
			// exists.
			addr.setAddressType(getProperty("ADDR.TYPE" + addrElem.getElementAt("AddressType").getValue(),addrElem.getElementAt("AddressType").getValue()));
			addr.setCity(addrElem.getElementAt("City").getValue());
			addr.setPostalCode(addrElem.getElementAt("ZipOrPostalCode").getValue());
			addr.setProvince(addrElem.getElementAt("StateOrProvince").getValue());
			addr.setCountry(addrElem.getElementAt("Country").getValue());
			addr.setValidCPCAddressIndicator(addrElem.getElementAt("ValidCpcAddressIndicator").getValue());
			output.setBestGuessIndicator(addrElem.getElementAt("AddressValidationBestGuessIndicator").getValue());
		}

		// Identifier fields are only copied when the reply contains a PID segment.
		if (receivedMsg.getElementAt("PID").isPresent()) {
			output.setPHN(
				receivedMsg.getElementAt("PID/ExternalPatientID/IDNumber").getValue());
			output.setIssuingAgency(
				receivedMsg.getElementAt("PID/ExternalPatientID/AssigningAuthority").getValue());
			output.setIdentifierType(
				receivedMsg.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").getValue());
			output.setIssuingJurisdiction(
				receivedMsg.getElementAt("PID/ExternalPatientID/AssigningFacility").getValue());

		}

	}

	/**
	* Verify that the DOB entered is correct.
	*@return boolean - true if valid false if not valid
	*/
	private boolean validateDOB() {
		String strdobYYYY, strdobMM, strdobDD;

		boolean retVal = true;
		R02In input = (R02In) getServiceInput();

		strdobYYYY = input.getDateOfBirthYYYY();
		strdobMM = input.getDateOfBirthMM();
		strdobDD = input.getDateOfBirthDD();
		// A zero result means the date is valid; any other value is a bit set whose flags are
		// tested below to choose between the blank and invalid messages.
		int dateResult = cv.isValidDate(strdobYYYY, strdobMM, strdobDD, true);
		if (dateResult != 0) {
			retVal = false;
			// all three date parts flagged means the date was left blank
			int errors = 0;
			if (cv.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK))
				errors++;
			if (cv.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK))
				errors++;
			if (cv.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK))
				errors++;
			if (errors == 3) {
				addMessage(getProperty("ERROR.BLANK.DOB", null));
			} else {
					addMessage(getProperty("ERROR.INVALID.DOB", null));
			}
		}
		return retVal;
	}


	/**
	 * Performs any service specific business rule validations on the input data.
	 * @throws ValidationException
	 */
	protected void validateInput() throws ValidationException {
		// The base validation always runs, even when the input's validation switch is off and the
		// service-specific checks below are skipped.
		super.validateInput();

		int valResult;

		// Checks keep running after a failure so that every problem is added as a message before
		// the single exception at the end.
		boolean errors = false;


		R02In input = (R02In) getServiceInput();
		if (!input.isValidateON())
			return;

		// The family name is required, with 0 and 35 as length bounds; a blank or null result
		// gives the blank message, any other failure the invalid message.
		valResult = cv.isValidString(input.getFamilyName(), null, ".- '", 0, 35);
		if (valResult != 0) {
			if (cv.checkBit(valResult,CommonValidator.CHAR_INVALID_LENGTH_BLANK) || cv.checkBit(valResult,CommonValidator.CHAR_INVALID_NULL))
				addMessage(getProperty("ERROR.BLANK.SURNAME", null));
			else
				addMessage(getProperty("ERROR.INVALID.SURNAME", null));
			errors = true;
		}

		valResult = cv.isValidString(input.getFirstGivenName(), null, ".- '", 0, 15);
		if (valResult != 0) {
			if (cv.checkBit(valResult,CommonValidator.CHAR_INVALID_LENGTH_BLANK) || cv.checkBit(valResult,CommonValidator.CHAR_INVALID_NULL))
				addMessage(getProperty("ERROR.BLANK.FIRSTNAME", null));
			else
				addMessage(getProperty("ERROR.INVALID.FIRSTNAME", null));
			errors = true;
		}

		// The second and third given names are optional: a result carrying the blank-length flag
		// adds no message, while any other failure is reported as invalid.
		valResult = cv.isValidString(input.getSecondGivenName(), null, ".- '", 0, 15);
		if (valResult != 0) {
			if (!cv.checkBit(valResult,CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.INVALID.SECONDNAME", null));
				errors = true;
			}
		}
		valResult = cv.isValidString(input.getThirdGivenName(), null, ".- '", 0, 15);
		if (valResult != 0) {
			if (!cv.checkBit(valResult,CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.INVALID.THIRDNAME", null));
				errors = true;
			}
		}

		boolean boolDOB = validateDOB();
		if (!boolDOB) {
			errors = true;
		}

		// Only "M" or "F", in any case, is accepted for sex; any other value, including a blank
		// one, is always an error.
		if (!"M".equalsIgnoreCase(input.getSex())
		&& !"F".equalsIgnoreCase(input.getSex())){
			valResult = cv.isValidString(input.getSex(), null, ".- '");
		    if (cv.checkBit(valResult,CommonValidator.CHAR_INVALID_LENGTH_BLANK) || cv.checkBit(valResult,CommonValidator.CHAR_INVALID_NULL))
		        addMessage(getProperty("ERROR.BLANK.GENDER", null));
		    else
		        addMessage(getProperty("ERROR.INVALID.GENDER", null));
		    errors = true;

		}

		//phone number and area code values are validated together:
		//if both are blank nothing is flagged, otherwise each field that is not valid is flagged

		int phoneResult = cv.isNumeric(input.getPhoneNumber(), 7, 7, 2);
		int areaResult = cv.isNumeric(input.getAreaCityCode(), 3, 3, 2);

		// For example, a filled area code with an empty phone number flags only the phone as
		// blank, while both empty passes without any message.
		if (!(areaResult == 0 && phoneResult == 0) &&
				!(cv.checkBit(areaResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK) && cv.checkBit(phoneResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK))) {
				if (areaResult != 0) {
					if (cv.checkBit(areaResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK))
						addMessage(getProperty("ERROR.BLANK.AREACODE", null));
					else
						addMessage(getProperty("ERROR.INVALID.AREACODE", null));
					errors = true;
				}
				if (phoneResult != 0) {
					if (cv.checkBit(phoneResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK))
						addMessage(getProperty("ERROR.BLANK.PHONE", null));
					else
						addMessage(getProperty("ERROR.INVALID.PHONE", null));
					errors = true;
				}
		}
		// Address type must be "H" or "M", in any case; anything else is always an error.
		if (!"H".equalsIgnoreCase(input.getAddressType())
		&& !"M".equalsIgnoreCase(input.getAddressType())){
			valResult = cv.isValidString(input.getAddressType(), null, ".- '");
		    if (cv.checkBit(valResult,CommonValidator.CHAR_INVALID_LENGTH_BLANK) || cv.checkBit(valResult,CommonValidator.CHAR_INVALID_NULL))
		        addMessage(getProperty("ERROR.BLANK.ADDRTYPE", null));
		    else
		        addMessage(getProperty("ERROR.INVALID.ADDRTYPE", null));
		    errors = true;

		}

		valResult = cv.isValidString(input.getAddressLine1(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
		if (valResult != 0) {
			if (cv.checkBit(valResult,CommonValidator.CHAR_INVALID_LENGTH_BLANK) || cv.checkBit(valResult,CommonValidator.CHAR_INVALID_NULL))
				addMessage(getProperty("ERROR.BLANK.ADDR1", null));
			else
				addMessage(getProperty("ERROR.INVALID.ADDR1", null));
			errors = true;
		}

		valResult = cv.isValidString(input.getAddressLine2(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
			if (valResult != 0) {
				if (!cv.checkBit(valResult,CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.INVALID.ADDR2", null));
				errors = true;
			}
		}
		valResult = cv.isValidString(input.getAddressLine3(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
			if (valResult != 0) {
				if (!cv.checkBit(valResult,CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.INVALID.ADDR3", null));
				errors = true;
			}
		}
		valResult = cv.isValidString(input.getAddressLine4(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
			if (valResult != 0) {
				if (!cv.checkBit(valResult,CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.INVALID.ADDR4", null));
				errors = true;
			}
		}
		valResult = cv.isValidString(input.getCity(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
		if (valResult != 0) {
			// For the city, only the blank-length flag selects the blank message, and every other
			// failure is reported as invalid.
			if (cv.checkBit(valResult,CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.BLANK.CITY", null));
				errors = true;
			} else {
				addMessage(getProperty("ERROR.INVALID.CITY", null));
				errors = true;
			}
		}

		// The province is checked for exactly two characters whenever the country is "CAN", and
		// for other countries only when address validation is not overridden with "Y".
		if (!("Y".equals(input.getAddressValidationOverrideIndicator()))|| "CAN".equals(input.getCountry())){
			valResult = cv.isValidString(input.getStateOrProvince(), null, ".- '", 2, 2);
			if (valResult != 0) {
				if ((cv.isNull(input.getStateOrProvince())) || (cv.checkBit(valResult,CommonValidator.CHAR_INVALID_LENGTH_BLANK))) {
					addMessage(getProperty("ERROR.BLANK.PROVINCE", null));
					errors = true;
				} else {
					addMessage(getProperty("ERROR.INVALID.PROVINCE", null));
					errors = true;
				}
			}
		}
		// isZip checks the postal code against the province and country; a blank code is only an
		// error for address type "M", so a blank code with type "H" passes this check.
		valResult = cv.isZip(input.getZipOrPostalCode(), input.getStateOrProvince(), input.getCountry());
		if (valResult != 0) {
			if (cv.checkBit(valResult,CommonValidator.POSTALCODE_INVALID_LENGTH_BLANK)) {
				// This exact comparison matches lowercase input only after inputCleansing has
				// upper-cased the address type.
				if ("M".equals(input.getAddressType())) {
					addMessage(getProperty("ERROR.BLANK.POSTALCODE", null));
					errors = true;
				}
			} else {
				addMessage(getProperty("ERROR.INVALID.POSTALCODE", null));
				errors = true;
			}
		}
		valResult = cv.isValidString(input.getCountry(), null, ".- '", 3, 3);
			if (valResult != 0) {
			if (cv.checkBit(valResult,CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				addMessage(getProperty("ERROR.BLANK.COUNTRY", null));
				errors = true;
			} else {
				addMessage(getProperty("ERROR.INVALID.COUNTRY", null));
				errors = true;
			}
		}
		// The duplicate override must be exactly "Y" or "N"; a null or empty value gives the blank
		// message.
		if ((input.getDupOverRide() != null) && (input.getDupOverRide().length() != 0)) {
			if ((input.getDupOverRide().equals("Y")) || (input.getDupOverRide().equals("N"))) {
				;
			} else {
				addMessage(getProperty("ERROR.INVALID.DUPOVERRIDE", null));
				errors = true;
			}
		} else {
			addMessage(getProperty("ERROR.BLANK.DUPOVERRIDE", null));
			errors = true;
		}
		// The address validation override must be "Y" or "N", and "N" is only accepted for country
		// "CAN"; for example, country "USA" with "N" adds the NEEDOVERRIDE message.
		if ((input.getAddressValidationOverrideIndicator() != null) && (input.getAddressValidationOverrideIndicator().length() != 0)) {
			if (input.getAddressValidationOverrideIndicator().equals("Y") || input.getAddressValidationOverrideIndicator().equals("N")) {
				if (input.getAddressValidationOverrideIndicator().equals("N") && !("CAN".equals(input.getCountry()))){
					addMessage(getProperty("ERROR.INVALID.NEEDOVERRIDE", null));
					errors = true;

				}

			} else {
				addMessage(getProperty("ERROR.INVALID.ADDROVERRIDE", null));
				errors = true;
			}
		} else {
			addMessage(getProperty("ERROR.BLANK.ADDROVERRIDE", null));
			errors = true;
		}


		// All collected messages stay available through the base class; the exception only signals
		// that at least one check failed.
		if (errors)
			throw new ValidationException(getMessageType() + " HL7 Service input failed validation");

	}
}
