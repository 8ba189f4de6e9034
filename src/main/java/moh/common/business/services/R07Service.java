package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R07In;
import moh.common.business.services.output.AddressData;
import moh.common.business.services.output.R07Out;
import moh.common.business.services.utils.CommonValidator;

public class R07Service extends HL7Service {
	/**
	 * Validator whose results drive validateInput: a zero result is treated as a pass, and
	 * checkBit tests single flags of a nonzero result to tell a blank value from an invalid one.
	 */
	private CommonValidator cv = null;

	/**
	 * Constructor
	 */
	public R07Service() {
	}

	/**
	 * Hands the sending and receiving message factories and the properties straight to HL7Service;
	 * the no-argument constructor sets nothing.
	 */
	public R07Service(MessageFactory sendingMsgFactory,
			MessageFactory receivingMsgFactory, Properties prp) {
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}

	protected void createHL7Msg(MessageElement messageOut) {
		R07In input = (R07In) getServiceInput();

		// The patient identifier always goes out as type "PH" under assigning authority "BC", with
		// the number taken from the cleansed PHN.
		messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
		messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
		messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(input.getPHN());
		messageOut.getElementAt("ZIA/AddressValidationOverrideIndicator").setValue(input.getAddressValidationOverrideIndicator());
		MessageElement meZIA = messageOut.getElementAt("ZIA/ExtendedAddress").appendElement();

		if (!input.getAddressLine1().equals("")) {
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
		
		// A telephone repetition is added only when a phone number is present; its use code "PRN"
		// and equipment type "PH" are fixed, and the area code goes in as given, even if blank.
		if (!CommonValidator.isNull(input.getPhoneNumber())) {
			meZIA = messageOut.getElementAt("ZIA/ExtendedTelephoneNumber").appendElement();
			meZIA.getElementAt("AreaCityCode").setValue(input.getAreaCityCode());
			meZIA.getElementAt("PhoneNumber").setValue(input.getPhoneNumber());
			meZIA.getElementAt("TelecommunicationUseCode").setValue("PRN");
			meZIA.getElementAt("TelecommunicationEquipmentType").setValue("PH");
		}
	}

	protected String getMessageType() {
		return "R07";
	}

	/**
	 * Address type and override indicator are trimmed and uppercased, so " m " becomes "M" and
	 * passes the "M"/"H" check; when null they stay null. Province, postal code, country and CPC
	 * indicator are left as supplied.
	 */
	protected void inputCleansing() {
		R07In input = (R07In) getServiceInput();
		
		if (input.getAddressType() != null) {
			input.setAddressType(input.getAddressType().trim().toUpperCase());
		}
		if (input.getAddressValidationOverrideIndicator() != null) {
			input.setAddressValidationOverrideIndicator(input.getAddressValidationOverrideIndicator().trim().toUpperCase());
		}

		if (input.getPHN() == null) {
			input.setPHN("");
		} else {
			input.setPHN(input.getPHN().trim());
		}
		if (input.getAreaCityCode() == null) {
			input.setAreaCityCode("");
		} else {
			input.setAreaCityCode(input.getAreaCityCode().trim());
		}
		if (input.getPhoneNumber() == null) {
			input.setPhoneNumber("");
		} else {
			input.setPhoneNumber(input.getPhoneNumber().trim());
		}
		if (input.getAddressLine1() == null) {
			input.setAddressLine1("");
		} else {
			input.setAddressLine1(input.getAddressLine1().trim());
		}
		if (input.getAddressLine2() == null) {
			input.setAddressLine2("");
		} else {
			input.setAddressLine2(input.getAddressLine2().trim());
		}
		if (input.getAddressLine3() == null) {
			input.setAddressLine3("");
		} else {
			input.setAddressLine3(input.getAddressLine3().trim());
		}
		if (input.getAddressLine4() == null) {
			input.setAddressLine4("");
		} else {
			input.setAddressLine4(input.getAddressLine4().trim());
		}
		if (input.getCity() == null) {
			input.setCity("");
		} else {
			input.setCity(input.getCity().trim());
		}
	}

	protected void packageHL7Response(MessageElement receivedMsg) {
		R07Out output = (R07Out) getServiceOutput();
		// Only the first returned address repetition is read. When there is none, AddressData is
		// left untouched and the best-guess indicator is never set.
		MessageElement myElem = receivedMsg.getElementAt("ZIA/ExtendedAddress");
		AddressData addr = output.getAddressInfo();
		if(myElem.getElementCount() > 0){
			myElem = myElem.getElementAt(0);			
			addr.setAddressLine1(myElem.getElementAt("AddressLine1").getValue());
			addr.setAddressLine2(myElem.getElementAt("AddressLine2").getValue());
			addr.setAddressLine3(myElem.getElementAt("AddressLine3").getValue());
			addr.setAddressLine4(myElem.getElementAt("AddressLine4").getValue());
			// Coded values are translated through properties keyed by a prefix plus the code, with
			// the raw code as the default value: address type "H" looks up "ADDR.TYPE.H" and stays
			// "H" if no such property exists.
			addr.setAddressType(this.getProperty("ADDR.TYPE."+myElem.getElementAt("AddressType").getValue(), myElem.getElementAt("AddressType").getValue()));
			addr.setCity(myElem.getElementAt("City").getValue());
			addr.setPostalCode(myElem.getElementAt("ZipOrPostalCode").getValue());
			addr.setProvince(myElem.getElementAt("StateOrProvince").getValue());
			addr.setCountry(myElem.getElementAt("Country").getValue());
			addr.setValidCPCAddressIndicator(this.getProperty("CPC.INDICATOR."+myElem.getElementAt("ValidCpcAddressIndicator").getValue(), myElem.getElementAt("ValidCpcAddressIndicator").getValue()));
			output.setBestGuessIndicator(this.getProperty("BEST.GUESS."+myElem.getElementAt("AddressValidationBestGuessIndicator").getValue(), myElem.getElementAt("AddressValidationBestGuessIndicator").getValue()));
		}
	}

	/**
	 * The base checks run first, and a false isValidateON skips all R07 checks. Otherwise every
	 * field is checked and each failure adds a message, so the caller sees all problems in one
	 * exception.
	 */
	protected void validateInput() throws ValidationException {
		super.validateInput();
		
		boolean errors = false;
		R07In input = (R07In) getServiceInput();

		if(!input.isValidateON())
			return;
		
		// check each criteria to be valid otherwise add to message
		int phnResult = cv.isValidPHN(input.getPHN(), true);
		// All four address lines and the city go through the same character set with the bounds 0
		// and 25.
		int addr1Result = cv.isValidString(input.getAddressLine1(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
		int addr2Result = cv.isValidString(input.getAddressLine2(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
		int addr3Result = cv.isValidString(input.getAddressLine3(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
		int addr4Result = cv.isValidString(input.getAddressLine4(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);

		int cityResult = cv.isValidString(input.getCity(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
		int provinceResult = cv.isValidString(input.getStateOrProvince(), null, ".- '", 2, 2);
		int postalResult = cv.isZip(input.getZipOrPostalCode(),input.getStateOrProvince(), input.getCountry()); 
		int countryResult = cv.isValidString(input.getCountry(), null, ".- '", 3, 3);
		// Area code and phone number are checked as numeric with the bounds 3,3 and 7,7.
		int areaResult = cv.isNumeric(input.getAreaCityCode(), 3, 3, 2);
		int phoneResult = cv.isNumeric(input.getPhoneNumber(), 7, 7, 2);

		// bit 4 marks a blank value
		boolean phoneAndAreaBlank = cv.checkBit(phoneResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK) && cv.checkBit(areaResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK);
		
		boolean addr1Empty = cv.checkBit(addr1Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
		boolean addr2Empty = cv.checkBit(addr2Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
		boolean addr3Empty = cv.checkBit(addr3Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
		boolean addr4Empty = cv.checkBit(addr4Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
		boolean addrEmpty = addr1Empty && addr2Empty && addr3Empty && addr4Empty;
		
		// check for errors, and add to list if required
		if (!(areaResult == 0 && phoneResult == 0) && !(cv.checkBit(areaResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK) && cv.checkBit(phoneResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK))){
			if (areaResult != 0) {
				if (cv.checkBit(areaResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK)) {
					addMessage(this.getProperty("ERROR.BLANK.AREACODE", null));				
				}
				else {
					addMessage(this.getProperty("ERROR.INVALID.AREACODE", null));
				}
				errors = true;
			}
			if (phoneResult != 0) {
				if (cv.checkBit(phoneResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK)) {
					addMessage(this.getProperty("ERROR.BLANK.PHONE", null));	
				} else {
					addMessage(this.getProperty("ERROR.INVALID.PHONE", null));	
				}
				errors = true;
			}
		}
		
		if (phnResult != 0) {
			if (cv.checkBit(phnResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)) {				
				addMessage(this.getProperty("ERROR.BLANK.PHN", null));				
			} else {
				addMessage(this.getProperty("ERROR.INVALID.PHN", null));				
			}
			errors = true;
		}		

	    // Runs after cleansing has uppercased the value, so only "M" or "H" is accepted; null or
	    // empty gives the blank-type message.
	    if(input.getAddressType() == null || input.getAddressType().length() == 0) {
			addMessage( this.getProperty("ERROR.BLANK.ADDRTYPE", null));
			errors = true;
	    } else {
	    	if (!(input.getAddressType().equals("M") || input.getAddressType().equals("H"))) {
	    		addMessage( this.getProperty("ERROR.INVALID.ADDRTYPE", null));
	    		errors = true;
	    	}
	    }

	    if (addrEmpty && phoneAndAreaBlank) {
			addMessage( this.getProperty("ERROR.BLANK.PH_ADDR", null));
			errors = true;
	    } else {	    
		    if (addr1Result != 0) {
		    	if (cv.checkBit(addr1Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK) && !(addr2Empty && addr3Empty && addr4Empty) ){
		    		addMessage( this.getProperty("ERROR.BLANK.ADDR1", null));
		    		errors = true;
		    	} else {
					if  (!cv.checkBit(addr1Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
						errors = true;
						addMessage(this.getProperty("ERROR.INVALID.ADDR1", null));						
					}
		    	}
		    }		
			if (addr2Result != 0) {
				if (!cv.checkBit(addr2Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
					addMessage(this.getProperty("ERROR.INVALID.ADDR2", null));
					errors = true;
				}
			}		
			if (addr3Result != 0) {
				if (!cv.checkBit(addr3Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
					addMessage(this.getProperty("ERROR.INVALID.ADDR3", null));
					errors = true;
				}
			}		
			if (addr4Result != 0) {
				if (!cv.checkBit(addr4Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
					addMessage(this.getProperty("ERROR.INVALID.ADDR4", null));				
					errors = true;
				}
			}
	    }
		
	    if(cityResult != 0) {
	    	if (cv.checkBit(cityResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK) && !addr1Empty){
				addMessage( this.getProperty("ERROR.BLANK.CITY", null));
				errors = true;
	    	} else {
				if (!cv.checkBit(cityResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
					addMessage( this.getProperty("ERROR.INVALID.CITY", null));
					errors = true;
				}
	    	}
	    }

	    // Province is skipped only when the override is "Y" and the country is not "CAN". A
	    // missing province is reported here only when address line 1 is given.
	    if(!"Y".equals(input.getAddressValidationOverrideIndicator()) || "CAN".equals(input.getCountry())){
		    if(provinceResult != 0) {
		    	if (!cv.isNull(input.getStateOrProvince())){
			    	if (cv.checkBit(provinceResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK) && !addr1Empty){
						addMessage(  this.getProperty("ERROR.BLANK.PROVINCE", null));
						errors = true;
			    	} else {
						if (!cv.checkBit(provinceResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
							addMessage( this.getProperty("ERROR.INVALID.PROVINCE", null));
							errors = true;
						}
			    	}
		    	} else if (!addr1Empty) {
					addMessage(  this.getProperty("ERROR.BLANK.PROVINCE", null));
					errors = true;
		    	}
		    }
	    }
	    
	    if(countryResult != 0) {
	    	if (cv.checkBit(countryResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK) && !addr1Empty){
				addMessage( this.getProperty("ERROR.BLANK.COUNTRY", null));
				errors = true;
	    	} else {
				if (!cv.checkBit(countryResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
					addMessage( this.getProperty("ERROR.INVALID.COUNTRY", null));
					errors = true;
				}
	    	}
	    }

	    // A blank postal code is an error only for address type "M". Any non-blank failure from
	    // isZip, which also receives the province and country, is reported as invalid.
	    if(postalResult != 0) {
			if (cv.checkBit(postalResult, CommonValidator.POSTALCODE_INVALID_LENGTH_BLANK)) {
				if ("M".equals(input.getAddressType())){
					addMessage( this.getProperty("ERROR.BLANK.POSTALCODE", null));
					errors = true;
				}
			} else {
				addMessage( this.getProperty("ERROR.INVALID.POSTALCODE", null));
				errors = true;
			}
	    }


	    // The override indicator, uppercased by cleansing, must be exactly "Y" or "N".
	    if(input.getAddressValidationOverrideIndicator() == null || input.getAddressValidationOverrideIndicator().length() == 0) {
			addMessage( this.getProperty("ERROR.BLANK.OVERRIDE", null));
			errors = true;
	    } else {
	    	if (!(input.getAddressValidationOverrideIndicator().equals("Y") || input.getAddressValidationOverrideIndicator().equals("N"))) {
	    		addMessage( this.getProperty("ERROR.INVALID.OVERRIDE", null));
	    		errors = true;
	    	}
	    }


		// Thrown once after all checks, with text such as "R07 HL7 Service input failed
		// validation".
		if (errors)
			throw new ValidationException(getMessageType()
					+ " HL7 Service input failed validation");
	}

}
