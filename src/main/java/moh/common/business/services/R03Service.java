package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R03In;
import moh.common.business.services.output.AddressData;
import moh.common.business.services.output.R03Out;
import moh.common.business.services.utils.CommonValidator;

/**
 * Sends the R03 HL7 request for one PHN with the current and new security keyword, and maps the
 * returned name, first address, first phone number and PID fields into R03Out.
 */
public class R03Service extends HL7Service {

  public R03Service() {

  }

  public R03Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory,
      Properties prp) {
    super(sendingMsgFactory, receivingMsgFactory, prp);
  }

  protected void createHL7Msg(MessageElement messageOut) {

    // set message input values into hl7
    R03In in = (R03In) getServiceInput();
    // Only the keywords and the IDNumber vary per request. The identifier type "PH" and the
    // assigning authority "BC" are the same in every R03 message.
    messageOut.getElementAt("ZHD/SecurityKeyword").setValue(in.getSecurityKeyword());
    // The confirmation keyword is never sent; it is only compared in validateInput.
    messageOut.getElementAt("ZHD/NewSecurityKeyword").setValue(in.getNewSecurityKeyword());

    // PHN, ID Type and CA-BC
    messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(in.getPHN());
    messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
    messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID")
        .setValue("BC");


  }

  @Override
  protected String getMessageType() {

    return "R03";
  }


  /**
   * Nulls become "" so validateInput can call equals on the new keyword and the validators always
   * get a string. Only the PHN is trimmed. The keywords keep their surrounding blanks, so " abc"
   * and "abc" count as different.
   */
  protected void inputCleansing() {

    R03In input = (R03In) getServiceInput();

    // trim leading and trailing blanks from the PHN
    if (input.getPHN() == null) {
      input.setPHN("");
    } else {
      input.setPHN(input.getPHN().trim());
    }

    if (input.getSecurityKeyword() == null) {
      input.setSecurityKeyword("");
    }

    if (input.getNewSecurityKeyword() == null) {
      input.setNewSecurityKeyword("");
    }

    if (input.getNewSecurityKeywordConfirm() == null) {
      input.setNewSecurityKeywordConfirm("");
    }


  }

  /**
   * Populates the service output object from the HL7 output
   *
   * @param receivedMsg the HL7 output.
   * 
   */
  protected void packageHL7Response(MessageElement receivedMsg) {

    R03Out output = (R03Out) getServiceOutput();

    // if output ACK is anything other than AA, don't attempt
    // to pull anything out of the message
    // AA is the only message that should provide a successful result

    if (output.getACK().equals("AA")) {

      // Each section is read on its own. A missing name, address, phone or PID leaves only those
      // output fields unset.
      MessageElement myElem = null;
      // populate the name section
      myElem = receivedMsg.getElementAt("ZIA/ExtendedPersonName").getElementAt(0);
      // only populate when the name element is present
      if (myElem.isPresent()) {
        output.setFamilyName(myElem.getElementAt("FamilyName").getValue());
        output.setFirstGivenName(myElem.getElementAt("FirstGivenName").getValue());
        output.setSecondGivenName(myElem.getElementAt("SecondGivenName").getValue());
        output.setThirdGivenName(myElem.getElementAt("ThirdGivenName").getValue());
      }


      // only send back the first address element
      myElem = receivedMsg.getElementAt("ZIA/ExtendedAddress");

      // get reference to the addressData object in the output to be more efficient
      AddressData addr = output.getAddressInfo();

      // Only attempt to populate if the address element exists
      if (myElem.getElementCount() > 0) {

        // Only the first repetition is read; any later addresses in the reply are dropped.
        myElem = myElem.getElementAt(0);

        addr.setAddressLine1(myElem.getElementAt("AddressLine1").getValue());
        addr.setAddressLine2(myElem.getElementAt("AddressLine2").getValue());
        addr.setAddressLine3(myElem.getElementAt("AddressLine3").getValue());
        addr.setAddressLine4(myElem.getElementAt("AddressLine4").getValue());

        // Look up the address type to give more readable value
        addr.setAddressType(getProperty("ADDR.TYPE" + myElem.getElementAt("AddressType").getValue(),
            myElem.getElementAt("AddressType").getValue()));
        addr.setCity(myElem.getElementAt("City").getValue());
        addr.setPostalCode(myElem.getElementAt("ZipOrPostalCode").getValue());
        addr.setProvince(myElem.getElementAt("StateOrProvince").getValue());
        addr.setCountry(myElem.getElementAt("Country").getValue());
        addr.setValidCPCAddressIndicator(myElem.getElementAt("ValidCpcAddressIndicator").getValue());

      }

      // populated when a telecommunication number is present
      myElem = receivedMsg.getElementAt("ZIA/ExtendedTelephoneNumber");
      if (myElem.getElementCount() > 0) {
        // As with the address, only the first telephone repetition is kept.
        myElem = myElem.getElementAt(0);
        output.setTelephonePurpose(myElem.getElementAt("TelecommunicationUseCode").getValue());
        output.setTelephoneType(myElem.getElementAt("TelecommunicationEquipmentType").getValue());
        output.setAreaCode(myElem.getElementAt("AreaCityCode").getValue());
        output.setPhoneNumber(myElem.getElementAt("PhoneNumber").getValue());
      }

      // Populate the PID stuff
      if (receivedMsg.getElementAt("PID").isPresent()) {
        // Date of Birth
        output.setDateOfBirth(receivedMsg.getElementAt("PID/DateTimeOfBirth/Timestamp").getValue());
        // Death Date
        output.setDateofDeath(
            receivedMsg.getElementAt("PID/PatientDeathDateAndTime/Timestamp").getValue());
        // Sex
        String tmpStr = receivedMsg.getElementAt("PID/Sex").getValue();
        // The code is looked up as "SEX." plus the code, with the raw code passed as the fallback.
        // For example, code "X" with no "SEX.X" entry yields "X".
        output.setSex(getProperty("SEX." + tmpStr, tmpStr));
        // PHN
        tmpStr = receivedMsg.getElementAt("PID/ExternalPatientID/IDNumber").getValue();
        // The output PHN comes from the reply, not from the request.
        output.setPHN(tmpStr);
      }

    }

  }

  /**
   * Validates that all necessary value for this service are present.
   * 
   * @throws ValidationException When validation errors occur
   */
  @Override
  protected void validateInput() throws ValidationException {
    super.validateInput();

    // Every check runs before anything is thrown, so each failing field adds its message in one
    // pass.
    boolean errors = false;

    R03In input = (R03In) getServiceInput();

    // PHN
    CommonValidator cv = null;
    int phnResult = CommonValidator.isValidPHN(input.getPHN(), true);
    if (phnResult != 0) {
      // Bit 4 of the PHN result picks the blank message. Any other non-zero result reports the PHN
      // as invalid.
      if (CommonValidator.checkBit(phnResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)) {
        addMessage(getProperty("ERROR.BLANK.PHN", null));
      } else {
        addMessage(getProperty("ERROR.INVALID.PHN", null));
      }
      errors = true;
    }

    // The comparison is exact and case-sensitive, on values that cleansing has already turned from
    // null into "".
    if (!input.getNewSecurityKeyword().equals(input.getNewSecurityKeywordConfirm())) {
      addMessage(getProperty("ERROR.CONFIRMSECURITYWORD", null));
      errors = true;
    }

    if (errors) {
      throw new ValidationException(getMessageType() + " HL7 Service input failed validation");
    }
  }

}
