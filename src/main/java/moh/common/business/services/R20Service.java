/*
 * Builds an outgoing R20 HL7 message from an R20In input. inputCleansing turns null header fields
 * into empty strings and trims the PHN and each document argument value. validateInput checks
 * those values against CommonValidator and collects every error message before throwing one
 * ValidationException. createHL7Msg copies the values into the TXA, ZIK and PID parts of the
 * template message. packageHL7Response reads nothing back, so R20 produces no output fields.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R20DocArg;
import moh.common.business.services.input.R20In;
import moh.common.business.services.utils.CommonValidator;

/**
 * This business class handles the logic for the R20 message transaction.
 */
public class R20Service extends HL7Service
{
	/**
	 * Empty constructor
	 */
	public R20Service() { 
		// Uses the HL7Service no-argument constructor, so no template factories or properties are
		// passed here.
		super();
	}

	/**
	 * Constructor.
	 * @param	msgFactorySending	Template factory containing outgoing messages, i.e. messages that this 
	 * HL7 service will build.
	 * @param	msgFactoryReceiving	Template factory containing incoming messages, i.e. messages that this
	 * HL7 service will unpackage.
	 * @param	prop	Property file containing this service's error messages.
	 */
	public R20Service(MessageFactory msgFactorySending, MessageFactory msgFactoryReceiving, Properties prop) {
		// Both template factories and the error-message properties go to HL7Service; the
		// getProperty calls below read their message text from those properties.
		super(msgFactorySending, msgFactoryReceiving, prop);
	}
	
	/**
	 * Header fields are copied exactly as they stand, so a field that cleansing set to "" is
	 * written as an empty value.
	 */
	protected void createHL7Msg(MessageElement messageOut) {
		R20In input = (R20In)getServiceInput();
		MessageElement me = null;

		messageOut.getElementAt("TXA/DocumentType").setValue(input.getDocType());
		messageOut.getElementAt("TXA/UniqueDocumentNumber/NamespaceID").setValue(input.getDocumentJurisdiction());
		messageOut.getElementAt("ZIK/DocumentMedium").setValue(input.getDocMedium());
		messageOut.getElementAt("ZIK/OriginalDocumentIndicator").setValue(input.getOriginalDocIndicator());
		
		// document argument
		for (int i=0;i < input.getR20DataSize();i++) {
			// Only arguments whose trimmed value is non-empty get an element; for example,
			// argument values "A", " " and "7" give two ZIK/DocumentArgument repetitions.
			if (input.getDocArg(i).getValue().trim().equals("")==false) {
				// appendElement adds a new repetition on each pass, and its Argument and
				// ArgumentValue children are filled from the same argument.
				me = messageOut.getElementAt("ZIK/DocumentArgument").appendElement();
				me.getElementAt("Argument").setValue(input.getDocArg(i).getName());
				me.getElementAt("ArgumentValue").setValue(input.getDocArg(i).getValue());
			}
		}

		// PID
		messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(input.getPHN());
		// The assigning authority and identifier type code are constants, so every message labels
		// the PHN with "BC" and "PH" whatever the input.
		messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
		messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");

	}
	
	protected void packageHL7Response(MessageElement receivedMsg) {
		// no response 
	}

	protected String getMessageType() {
		return "R20";
	}

	/**
	 * The PHN is both defaulted and trimmed, but the other header fields are only defaulted, so
	 * spaces around them remain when they are validated.
	 */
	protected void inputCleansing() {
		R20In input = (R20In)getServiceInput();

// 	general input fields
		if (input.getPHN() == null)
			input.setPHN("");
		else input.setPHN(input.getPHN().trim());

		if (input.getDocType() == null)
			input.setDocType("");
		
		if (input.getDocumentJurisdiction() == null)
			input.setDocumentJurisdiction("");
		
		if (input.getDocMedium() == null)
			input.setDocMedium("");
		
		if (input.getOriginalDocIndicator() == null)
			input.setOriginalDocIndicator("");


//		Document arguments
		for (int i=0;i<input.getR20DataSize();i++)
			input.getDocArg(i).setValue(input.getDocArg(i).getValue().trim());

	}

	/**
	 * Validates service input. throws ValidationException if an error is encountered.
	 * Basic type validation for each user-input fields is done in this method.
	 */
	public void validateInput() throws ValidationException {
		// The base checks run first, so any messages they add come before the ones added here.
		super.validateInput();
		// Failures only set this flag, so every field is checked and all messages are collected
		// before the single exception at the end.
		boolean errors = false;

		CommonValidator cv = null;
		R20In input = (R20In)getServiceInput();

		// Required fields
		int valResult = CommonValidator.isValidPHN(input.getPHN(), true);
		
		// A nonzero result is a set of bits: the blank bit selects the "blank" message, and any
		// other failure selects the "invalid" message.
		if (valResult != 0) {
			if (CommonValidator.checkBit(valResult, CommonValidator.PHN_INVALID_LENGTH_BLANK))
				addMessage(getProperty("ERROR.BLANK.PHN", null));
			else
				addMessage(getProperty("ERROR.INVALID.PHN", null));
			errors = true;
		}

		
		valResult = CommonValidator.isValidString(input.getDocType(), null, ".- '", 1, -1);
		if (valResult != 0) {
			if (CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK))
				addMessage(getProperty("ERROR.BLANK.DOCUMENT_TYPE", null));
			else
				addMessage(getProperty("ERROR.INVALID.DOCUMENT_TYPE", null));
			errors = true;
		}

		valResult = CommonValidator.isValidString(input.getDocumentJurisdiction(), null, null, 2, 3);
		if (valResult != 0) {
			if (CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK))
				addMessage(getProperty("ERROR.BLANK.DOCUMENT_JURISDICTION", null));
			else
				addMessage(getProperty("ERROR.INVALID.DOCUMENT_JURISDICTION", null));
			errors = true;
		}

		valResult = CommonValidator.isValidString(input.getDocMedium(), null, null, 2, 2);
		if (valResult != 0) {
			if (CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK))
				addMessage(getProperty("ERROR.BLANK.DOCUMENT_MEDIUM", null));
			else
				addMessage(getProperty("ERROR.INVALID.DOCUMENT_MEDIUM", null));
			errors = true;
		}
		
		// This indicator is checked here rather than by CommonValidator. A null or whitespace-only
		// value gets the blank message. Otherwise only exactly "Y", "N" or "U" pass; the
		// comparison is case-sensitive and the value is not trimmed, so " Y" is reported as
		// invalid.
		if (input.getOriginalDocIndicator() == null || input.getOriginalDocIndicator().trim().length() == 0) {
			addMessage(getProperty("ERROR.BLANK.ORIGINAL_DOCUMENT_INDICATOR", null));
			errors = true;
		}
		else if (!(input.getOriginalDocIndicator().equals("Y") ||
				   input.getOriginalDocIndicator().equals("N") ||
				   input.getOriginalDocIndicator().equals("U")
					)) {
			addMessage(getProperty("ERROR.INVALID.ORIGINAL_DOCUMENT_INDICATOR", null));
			errors = true;
		}

		// Optional fields
		R20DocArg anArg;
		String aValue, aType, anOptional, aLength;
		Integer argLen;

		// Each argument supplies its own type, optional marker and length string, and these are
		// passed to a check chosen by type.
		for (int i=0;i<input.getR20DataSize();i++) {
			anArg = input.getDocArg(i);
			aValue = anArg.getValue();
			aType = anArg.getType();
			anOptional = anArg.getOptional();
			aLength = anArg.getLength();
			// The length string is parsed with new Integer, so a non-numeric length throws
			// NumberFormatException out of validation.
			argLen = new Integer(aLength);

			// Types other than TEXT, NUMB and DATE get no check at all.
			if (aType.equals("TEXT")) {
				valResult = CommonValidator.isValidString(aValue, ",<>;:{}()*&^%$#@!~`|\\?_", null, 0, argLen.intValue());
				if (valResult != 0) {
					// If a failure has the blank bit set, it is reported only when the marker is
					// "*". A failure without the blank bit is reported as invalid whatever the
					// marker is.
					if (anOptional.equals("*") && CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) { 
						addMessage(getProperty("ERROR.BLANK.PREFIX", null)+anArg.getDescription());
						errors = true;
					}
					else if (!CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) { 
						addMessage(getProperty("ERROR.INVALID.PREFIX", null)+anArg.getDescription());
						errors = true;
					}
				}
			}
			else if (aType.equals("NUMB")) {
				valResult = CommonValidator.isNumeric(aValue, 0, argLen.intValue(), 2);
				if (valResult != 0) {
					if (anOptional.equals("*") && CommonValidator.checkBit(valResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK)) {
						addMessage(getProperty("ERROR.BLANK.PREFIX", null)+anArg.getDescription());
						errors = true;
					}
					else if (!CommonValidator.checkBit(valResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK)) { 
						addMessage(getProperty("ERROR.INVALID.PREFIX", null)+anArg.getDescription());
						errors = true;
					}
				}
			}
			else if (aType.equals("DATE")) {
				// The value is split into a four-character year, a two-character month and the
				// remaining day; for example "ABCDEFG" gives "ABCD", "EF", "G", "ABCDE" gives
				// "ABCD", "E", "", and "ABC" gives only the year "ABC".
				String aYear = "";
				String aMonth = "";
				String aDay = "";

				// parse the date string
				if (aValue.length() >= 4) {
	                aYear = aValue.substring(0,4);
	                
	                if (aValue.length() >= 6) { 
						aMonth = aValue.substring(4,6);
	                        
						if (aValue.length() > 6)
							aDay = aValue.substring(6,aValue.length());
					}
					else if (aValue.length() > 4)
	                    aMonth = aValue.substring(4,aValue.length());
	            } 
				else if (aValue.length() > 0)
					aYear = aValue.substring(0,aValue.length());

				boolean mustBePastOrPresent = false;
				valResult = CommonValidator.isValidDate(aYear,aMonth,aDay, mustBePastOrPresent);
				if (valResult != 0) 
				{
					// An empty value leaves all three parts empty. Only the year's blank bit
					// decides whether a failure counts as blank, so a value with a year but a
					// blank month or day is treated as a non-blank failure.
					if (anOptional.equals("*") && CommonValidator.checkBit(valResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK)) {
						addMessage(getProperty("ERROR.BLANK.PREFIX", null) + anArg.getDescription());
						errors = true;
					}
					else if (!CommonValidator.checkBit(valResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK)) {
						addMessage(getProperty("ERROR.INVALID.PREFIX", null) + anArg.getDescription());
						errors = true;
					}
				}

			}
		}
		if (errors) 
			throw new ValidationException(getMessageType()+" HL7 Service input failed validation");

	}
}
