/*
 * Fills the outgoing R37 message with a PHN and group number, and reads the reply into an R37Out
 * holding the PHN, person name, home and mail addresses and a telephone number. inputCleansing
 * trims the two inputs and replaces nulls with empty strings. validateInput checks both fields and
 * throws one ValidationException covering every failure. createHL7Msg writes the PID and IN1
 * fields. packageHL7Response reads the reply only when it is acknowledged as accepted.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R37In;
import moh.common.business.services.output.AddressData;
import moh.common.business.services.output.R37Out;
import moh.common.business.services.utils.CommonValidator;

/**
 * HL7 R37 service: retrieves name, address and telephone details for a PHN.
 *  
 */
public class R37Service extends HL7Service {

	/**
	 * Constructor for R37Service.
	 */
	public R37Service() {
		super();
	}

	/**
	 * Constructor for R37Service.
	 * 
	 * @param sendingMsgFactory
	 * @param receivingMsgFactory
	 * @param prp
	 */
	public R37Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}

	/**
	 * @see moh.common.business.HL7Service#createHL7Msg(MessageElement)
	 */
	protected void createHL7Msg(MessageElement messageOut) {
		R37In input = (R37In) this.getServiceInput();
		CommonValidator cv = null;

		// The PHN always goes out with assigning authority "BC" and identifier type "PH"; only the
		// number itself comes from the input.
		messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(input.getPHN());
		messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
		messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
		messageOut.getElementAt("IN1/GroupNumber").setValue(input.getGroupNumber());
	}

	/**
	 * @see moh.common.business.HL7Service#getMessageType()
	 */
	protected String getMessageType() {
		return "R37";
	}

	/**
	 * @see moh.common.business.HL7Service#inputCleansing()
	 */
	protected void inputCleansing() {
		R37In input = (R37In) this.getServiceInput();

		// trim leading and trailing white space
		if (input.getGroupNumber() == null) {
			// A missing group number becomes an empty string, so code after cleansing can call
			// string methods on it without a null check.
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
	}

	/**
	 * @see moh.common.business.HL7Service#packageHL7Response(MessageElement)
	 */
	protected void packageHL7Response(MessageElement receivedMsg) {
		R37Out output = ((R37Out) this.getServiceOutput());
		MessageElement myElem;
		// Only an "AA" acknowledgement fills the output; any other code leaves every output field
		// as it was before the call.
		if (output.getACK().equals("AA")) {
			myElem = receivedMsg.getElementAt("GroupPIDZIA/PID");
			if (myElem.isPresent()) {
				output.setPHN(myElem.getElementAt("ExternalPatientID/IDNumber").getValue());
			}

			// Only the first occurrence of the extended person name is read; any later name
			// repetitions in the reply are ignored.
			myElem = receivedMsg.getElementAt("GroupPIDZIA/ZIA/ExtendedPersonName").getElementAt(0);
			if (myElem.isPresent()) {
				output.setFamilyName(myElem.getElementAt("FamilyName").getValue());
				output.setFirstGivenName(myElem.getElementAt("FirstGivenName").getValue());
				output.setSecondGivenName(myElem.getElementAt("SecondGivenName").getValue());
				output.setThirdGivenName(myElem.getElementAt("ThirdGivenName").getValue());
			}

			myElem = receivedMsg.getElementAt("GroupPIDZIA/ZIA/ExtendedAddress");
			int addrCount = myElem.getElementCount();
			MessageElement dataElem;
			AddressData addr;

			for (int i = 0; i < addrCount; i++) {
				dataElem = myElem.getElementAt(i);
				// Any address type other than "H", blank included, is stored as the mail address.
				// Both branches write into the same object from the output, so when two addresses
				// share a type the later one overwrites the earlier.
				if (dataElem.getElementAt("AddressType").getValue().equals("H")) {
					// home address
					addr = output.getHomeAddr();
					addr.setAddressLine1(dataElem.getElementAt("AddressLine1").getValue());
					addr.setAddressLine2(dataElem.getElementAt("AddressLine2").getValue());
					addr.setAddressLine3(dataElem.getElementAt("AddressLine3").getValue());
					addr.setAddressLine4(dataElem.getElementAt("AddressLine4").getValue());
					addr.setPostalCode(dataElem.getElementAt("ZipOrPostalCode").getValue());
				}
				else {
					// mail address
					addr = output.getMailAddr();
					addr.setAddressLine1(dataElem.getElementAt("AddressLine1").getValue());
					addr.setAddressLine2(dataElem.getElementAt("AddressLine2").getValue());
					addr.setAddressLine3(dataElem.getElementAt("AddressLine3").getValue());
					addr.setAddressLine4(dataElem.getElementAt("AddressLine4").getValue());
					addr.setPostalCode(dataElem.getElementAt("ZipOrPostalCode").getValue());
				}
			}

			myElem = receivedMsg.getElementAt("GroupPIDZIA/ZIA/ExtendedTelephoneNumber");
			if (myElem.isPresent()) {
				// use first occurrence of telephone number
				myElem = myElem.getElementAt(0);
				// The area code and number are joined with one space; for example, "250" and
				// "5551234" become "250 5551234".
				output.setTelephoneNumber(myElem.getElementAt("AreaCityCode").getValue() + " " + myElem.getElementAt("PhoneNumber").getValue());
			}

		}
	}

	/**
	 * @see moh.common.business.HL7Service#validateInput()
	 */
	protected void validateInput() throws ValidationException {
		// Base checks run first. Each check below only records its message and sets the flag, so a
		// bad group number and a bad PHN are both reported before the single exception.
		super.validateInput();
		boolean errors = false;
		int valResult;
		CommonValidator cv = null;

		R37In input = (R37In) this.getServiceInput();

		// validate Group number
		valResult = CommonValidator.isValidGroupNumber(input.getGroupNumber(), true);
		if (valResult != 0) {
			// The blank bit chooses the blank message; any other failure bit chooses the invalid
			// message, so exactly one message is added per failing field.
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

		if (errors) {
			throw new ValidationException(this.getMessageType() + " HL7 Service input failed validation");
		}
	}

}
