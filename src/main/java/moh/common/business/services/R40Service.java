/*
 * Handles an R40 request: a PHN and a group number are sent in an HL7 message, and the reply
 * becomes an R40Out holding group data, addresses, a telephone number and a list of covered
 * parties. inputCleansing makes both fields non-null and trimmed. validateInput checks them with
 * CommonValidator and collects every error before throwing. createHL7Msg writes them into the PID
 * and IN1 segments, and packageHL7Response reads the GroupZIAIN1 group of the reply into the
 * output object from getServiceOutput.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R40In;
import moh.common.business.services.output.AddressData;
import moh.common.business.services.output.R40Out;
import moh.common.business.services.output.R40Party;
import moh.common.business.services.utils.CommonValidator;

public class R40Service extends HL7Service{

	public R40Service() {
	}
    
	public R40Service(MessageFactory sendingMsgFactory,
			          MessageFactory receivingMsgFactory,
	                  Properties prp){
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}
	
    /**
     * Writes the PHN into the patient identifier with the fixed namespace "BC" and identifier type
     * "PH", and the group number into IN1.
     */
    protected void createHL7Msg(MessageElement messageOut) {
		R40In input = (R40In)getServiceInput();
		CommonValidator cv = null;
		
		messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(input.getPHN());
		messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
		messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
		messageOut.getElementAt("IN1/GroupNumber").setValue(input.getGroupNumber());

	}
	
	protected String getMessageType(){
		return "R40";
	}

	/**
	 * Replaces a null group number or PHN with an empty string and trims any other value, so later
	 * reads of either field see a string, never null.
	 */
	protected void inputCleansing() {
 		R40In input = (R40In)getServiceInput();

		// Clean-up the Group Number
		// ---------------------------------
		if(input.getGroupNumber() == null)
		   input.setGroupNumber("");
		else input.setGroupNumber(input.getGroupNumber().trim());

		// Clean-up the PHN
		// ---------------------------------
		if(input.getPHN() == null)
		   input.setPHN("");
		else input.setPHN(input.getPHN().trim());
}

	/**
	 * Reads the reply only when the acknowledgement code is "AA" or "AE"; for any other code
	 * nothing is copied into the output.
	 */
	protected void packageHL7Response(MessageElement receivedMsg) {
	   R40Out output = (R40Out)getServiceOutput();

		if(output.getACK().equals("AA") || output.getACK().equals("AE")) {
			MessageElement myElem = null;
			MessageElement dataElem = null;
			String tmpStr = null;
			myElem = receivedMsg.getElementAt("GroupZIAIN1");
			// If the GroupZIAIN1 group is absent, the output gets no group, address, telephone or
			// party data.
			if(myElem.isPresent()) {
				// Group Data
				myElem = receivedMsg.getElementAt("GroupZIAIN1/IN1");
				if(myElem.isPresent()) {
					output.setEmployeeNumber(myElem.getElementAt("InsuredsGroupEmpID/IDNumber").getValue());
					output.setDepartmentNumber(myElem.getElementAt("InsuredsGroupEmpName/IDNumber").getValue());
				}

				// Addresses
				// ---------------------------------
				myElem = receivedMsg.getElementAt("GroupZIAIN1/ZIA/ExtendedAddress");
				// Every address repetition is read. Type "H" fills the home address and any other
				// type fills the mailing address, so when two repetitions are of the same kind the
				// later one overwrites the earlier.
				int numAddrs = myElem.getElementCount();
				for(int i=0;i<numAddrs;i++) {
					dataElem = myElem.getElementAt(i);
					if(dataElem.getElementAt("AddressType").getValue().equals("H")) {
					// Home Address
					AddressData addr = output.getHomeAddr();
					addr.setAddressLine1(dataElem.getElementAt("AddressLine1").getValue());
					addr.setAddressLine2(dataElem.getElementAt("AddressLine2").getValue());
					addr.setAddressLine3(dataElem.getElementAt("AddressLine3").getValue());
					addr.setAddressLine4(dataElem.getElementAt("AddressLine4").getValue());
					addr.setPostalCode(dataElem.getElementAt("ZipOrPostalCode").getValue());
					} else {
					// Mailing Address	
					AddressData addr = output.getMailAddr();
					addr.setAddressLine1(dataElem.getElementAt("AddressLine1").getValue());
					addr.setAddressLine2(dataElem.getElementAt("AddressLine2").getValue());
					addr.setAddressLine3(dataElem.getElementAt("AddressLine3").getValue());
					addr.setAddressLine4(dataElem.getElementAt("AddressLine4").getValue());
					addr.setPostalCode(dataElem.getElementAt("ZipOrPostalCode").getValue());
					}
				}

				// Telephone Number
				// ---------------------------------
				myElem = receivedMsg.getElementAt("GroupZIAIN1/ZIA/" +
								                  "ExtendedTelephoneNumber");
				// Only the first telephone repetition is used: the area code, a space, then the
				// number, so 123 and 4567890 give "123 4567890".
				if(myElem.isPresent()) {
					// Use the first one that comes
					dataElem = myElem.getElementAt(0);
					output.setTelephoneNumber(dataElem.getElementAt("AreaCityCode").getValue() +
					                          " "+
					                          dataElem.getElementAt("PhoneNumber").getValue());
				}

				// Subscriber/Dependent Information
				// ---------------------------------
				myElem = receivedMsg.getElementAt("GroupZIAIN1/GroupNK1ZIAIN1ZIH");
				// One R40Party is built for each GroupNK1ZIAIN1ZIH repetition and added in reply
				// order. Its PHN comes from the first associated-party identifier in NK1.
				int numParties = myElem.getElementCount();
				R40Party r40Party = null;
				for(int i=0;i<numParties;i++) {
					dataElem = myElem.getElementAt(i);
					r40Party = new R40Party();
					r40Party.setPHN(dataElem.getElementAt("NK1/"+
					                                      "AssociatedPartysIdentifiers").getElementAt(0).getElementAt("IDNumber").getValue());

					// Date of birth
					tmpStr = dataElem.getElementAt("NK1").getElementAt("DateTimeOfBirth/Timestamp").getValue();
					// Keeps the first eight characters, the date part of the timestamp, e.g.
					// "198001151230" gives "19800115". A shorter value is kept as it is.
					r40Party.setBirthDate(tmpStr.length() >= 8 ? tmpStr.substring(0,8) : tmpStr);
				
					// Complete name
					tmpStr = dataElem.getElementAt("ZIA/ExtendedPersonName").getElementAt(0).
					                         getElementAt("FamilyName").getValue() +
					                " " +
					                         dataElem.getElementAt("ZIA/ExtendedPersonName").getElementAt(0).
					                                getElementAt("FirstGivenName").getValue() +
					                " " +
					                         dataElem.getElementAt("ZIA/ExtendedPersonName").getElementAt(0).
					                                getElementAt("SecondGivenName").getValue() +
					                " " +
					                         dataElem.getElementAt("ZIA/ExtendedPersonName").getElementAt(0).
					                                getElementAt("ThirdGivenName").getValue();
					// The name joins family, first, second and third given names from the first
					// name repetition with single spaces, added even when a part is empty.
					r40Party.setName(tmpStr);

					// Gender
					String aGender = dataElem.getElementAt("NK1/Sex").getValue();
					if(aGender.equals("F"))
						r40Party.setGender("FEMALE");
					else if(aGender.equals("M"))
						r40Party.setGender("MALE");
					else if(aGender.equals("U"))
						r40Party.setGender("UNKNOWN");

					// Relationship
					String aRelationship = dataElem.getElementAt("NK1/Relationship/Identifier").getValue();
					// SB maps to EMPLOYEE and SP to SPOUSE; every other code, blank included,
					// becomes DEPENDENT.
					if(aRelationship.equals("SB"))
						r40Party.setRelationship("EMPLOYEE");
					else if(aRelationship.equals("SP"))
						r40Party.setRelationship("SPOUSE");
					else r40Party.setRelationship("DEPENDENT");

					// Student Flag
					String aStudent = dataElem.getElementAt("NK1/StudentIndicator").getValue();
					// Only "F" maps to YES; any other value, blank included, gives NO.
					if(aStudent.equals("F"))
						r40Party.setStudent("YES");
					else r40Party.setStudent("NO");

					// Coverage Effective Date
					StringBuffer aDate = new StringBuffer();
					// Year, month and day are joined without separators, so parts of four, two and
					// two digits form an eight-character yyyymmdd string; the all-zero "00000000"
					// is stored as an empty date.
					aDate.append(dataElem.getElementAt("IN1/PlanEffectiveDate/Year").getValue());
					aDate.append(dataElem.getElementAt("IN1/PlanEffectiveDate/Month").getValue());
					aDate.append(dataElem.getElementAt("IN1/PlanEffectiveDate/Day").getValue());
					if(aDate.toString().equals("00000000"))
						r40Party.setCoverageEffectiveDate("");
					else r40Party.setCoverageEffectiveDate(aDate.toString());

					// Coverage Cancellation Date
					aDate.delete(0, aDate.length());
					aDate.append(dataElem.getElementAt("IN1/PlanExpirationDate/Year").getValue());
					aDate.append(dataElem.getElementAt("IN1/PlanExpirationDate/Month").getValue());
					aDate.append(dataElem.getElementAt("IN1/PlanExpirationDate/Day").getValue());
					if (aDate.toString().equals("00000000"))
						r40Party.setCoverageCancelDate("");
					else r40Party.setCoverageCancelDate(aDate.toString());

					// Coverage Cancellation Reason
					String aCancelReason = dataElem.getElementAt("ZIH/DisplayCancelReason").getValue();
					if(aCancelReason.equals("E"))
						r40Party.setCoverageCancelReason("ELIGIBLE");
					else if(aCancelReason.equals("I"))
						r40Party.setCoverageCancelReason("INELIGIBLE");
					else if(aCancelReason.equals("D"))
						r40Party.setCoverageCancelReason("DECEASED");

					output.addParty(r40Party);
				}
			}
		}
	}

	/**
	 * Runs the base class checks first, then adds one message per bad field, so every problem is
	 * reported before a single ValidationException is thrown.
	 */
	protected void validateInput() throws ValidationException{
		super.validateInput();
		boolean errors = false;
		CommonValidator cv = null;
		R40In input = (R40In)getServiceInput();
		int valResult;

		//----------------------------------
		// Group Number
		// ---------------------------------
		valResult = CommonValidator.isValidGroupNumber(input.getGroupNumber(), true);
		if (valResult != 0) {
		  // The blank flag in the result selects the blank-field message; any other nonzero result
		  // gives the invalid-field message.
		  if(CommonValidator.checkBit(valResult, CommonValidator.GN_INVALID_LENGTH_BLANK)) {
		     addMessage(getProperty("ERROR.BLANK.GN",null));
		  }
		  else addMessage(getProperty("ERROR.INVALID.GN",null));
		  errors = true;
		}

		//----------------------------------
		// PHN
		// ---------------------------------
		valResult = CommonValidator.isValidPHN(input.getPHN(), true);
		if (valResult != 0) {
		  if(CommonValidator.checkBit(valResult, CommonValidator.PHN_INVALID_LENGTH_BLANK))
		     addMessage(getProperty("ERROR.BLANK.PHN",null));
		  else addMessage(getProperty("ERROR.INVALID.PHN",null));
		  errors = true;
		}

        if(errors) throw new ValidationException(getMessageType() + " HL7 Service input failed validation");
	}

}
