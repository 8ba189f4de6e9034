/*
 * Builds an outgoing R05 HL7 message from the address held in an R05In input, checks that input
 * field by field, and copies the first address of the reply into an R05Out. The class overrides
 * HL7Service hooks and passes its message factories and properties to the superclass. createHL7Msg
 * and validateInput read the shared service input, and packageHL7Response writes into the shared
 * service output. Validation collects every failing field through addMessage and then throws a
 * single ValidationException.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R05In;
import moh.common.business.services.output.AddressData;
import moh.common.business.services.output.R05Out;
import moh.common.business.services.utils.CommonValidator;

public class R05Service extends HL7Service {

  // common validator reference; never assigned, its checks are static
  private CommonValidator cv = null;

  public R05Service() {

  }

  public R05Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory,
      Properties prp) {
    super(sendingMsgFactory, receivingMsgFactory, prp);
  }

  protected void createHL7Msg(MessageElement messageOut) {

    R05In input = (R05In) getServiceInput();

    MessageElement meZIA;

    // Populate the ZIA address
    meZIA = messageOut.getElementAt("ZIA/ExtendedAddress").appendElement();
    // appendElement adds one new ExtendedAddress repetition, and only these eight fields are set
    // on it; the address type and the indicator fields are left empty on the outgoing side.
    meZIA.getElementAt("AddressLine1").setValue(input.getAddressLine1());
    meZIA.getElementAt("AddressLine2").setValue(input.getAddressLine2());
    meZIA.getElementAt("AddressLine3").setValue(input.getAddressLine3());
    meZIA.getElementAt("AddressLine4").setValue(input.getAddressLine4());
    meZIA.getElementAt("City").setValue(input.getCity());
    meZIA.getElementAt("StateOrProvince").setValue(input.getStateOrProvince());
    meZIA.getElementAt("ZipOrPostalCode").setValue(input.getZipOrPostalCode());
    meZIA.getElementAt("Country").setValue(input.getCountry());

  }

  @Override
  protected String getMessageType() {
    return "R05";
  }


  /**
   * Nothing is trimmed or defaulted here, so validateInput sees the raw values, including any null
   * fields.
   */
  protected void inputCleansing() {


  }

  /**
   * Populates the service output object from the HL7 output
   *
   * @param receivedMsg the HL7 output.
   * 
   */
  protected void packageHL7Response(MessageElement receivedMsg) {

    // No acknowledgement code is checked: address fields are copied whenever the reply holds at
    // least one ExtendedAddress repetition, and otherwise the output's AddressData is left
    // untouched.
    R05Out output = (R05Out) getServiceOutput();

    // only send back the first address element
    MessageElement myElem = receivedMsg.getElementAt("ZIA/ExtendedAddress");

    // get reference to the addressData object in the output to be more efficient
    AddressData addr = output.getAddressInfo();


    // Only attempt to populate if the address element exists
    if (myElem.getElementCount() > 0) {

      // Only the first repetition is read; any further addresses in the reply are ignored.
      myElem = myElem.getElementAt(0);

      addr.setAddressLine1(myElem.getElementAt("AddressLine1").getValue());
      addr.setAddressLine2(myElem.getElementAt("AddressLine2").getValue());
      addr.setAddressLine3(myElem.getElementAt("AddressLine3").getValue());
      addr.setAddressLine4(myElem.getElementAt("AddressLine4").getValue());

      addr.setCity(myElem.getElementAt("City").getValue());
      addr.setPostalCode(myElem.getElementAt("ZipOrPostalCode").getValue());
      addr.setProvince(myElem.getElementAt("StateOrProvince").getValue());
      addr.setCountry(myElem.getElementAt("Country").getValue());
      addr.setValidCPCAddressIndicator(myElem.getElementAt("ValidCpcAddressIndicator").getValue());

      // The best-guess indicator is stored on the R05Out itself rather than on its AddressData.
      output.setBestGuessIndicator(myElem.getElementAt("AddressValidationBestGuessIndicator").getValue());

    }


  }


  /**
   * Validates that all necessary value for this service are present.
   * 
   * @throws ValidationException When validation errors occur
   */
  @Override
  protected void validateInput() throws ValidationException {
    // The superclass checks run first; if they throw, none of the field checks below run and none
    // of their messages are added.
    super.validateInput();

    boolean errors = false;

    R05In input = (R05In) getServiceInput();

    // AddressLine1
    int valResult =
        cv.isValidString(input.getAddressLine1(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
    if (valResult != 0) {
      if (cv.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK)
          || cv.checkBit(valResult, CommonValidator.CHAR_INVALID_NULL)) {
        addMessage(getProperty("ERROR.BLANK.ADDR1", null));
      } else {
        addMessage(getProperty("ERROR.INVALID.ADDR1", null));
      }
      errors = true;
    }

    // Address Line 2
    valResult =
        cv.isValidString(input.getAddressLine2(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
    if (valResult != 0) {
      if (!cv.checkBit(valResult, CommonValidator.CHAR_INVALID)) {
        if (cv.checkBit(valResult, CommonValidator.STRING_INVALID_LENGTH_LONG)) {
          addMessage(getProperty("ERROR.INVALID.ADDR2", null));
          errors = true;
        }
      } else {
        addMessage(getProperty("ERROR.INVALID.ADDR2", null));
        errors = true;
      }
    }

    // Address Line 3
    valResult =
        cv.isValidString(input.getAddressLine3(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
    if (valResult != 0) {

      if (!cv.checkBit(valResult, CommonValidator.CHAR_INVALID)) {
        if (cv.checkBit(valResult, CommonValidator.STRING_INVALID_LENGTH_LONG)) {
          addMessage(getProperty("ERROR.INVALID.ADDR3", null));
          errors = true;
        }
      } else {
        addMessage(getProperty("ERROR.INVALID.ADDR3", null));
        errors = true;
      }
    }

    // Address Line 4
    valResult =
        cv.isValidString(input.getAddressLine4(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
    if (valResult != 0) {

      if (!cv.checkBit(valResult, CommonValidator.CHAR_INVALID)) {
        if (cv.checkBit(valResult, CommonValidator.STRING_INVALID_LENGTH_LONG)) {
          addMessage(getProperty("ERROR.INVALID.ADDR4", null));
          errors = true;
        }
      } else {
        addMessage(getProperty("ERROR.INVALID.ADDR4", null));
        errors = true;
      }
    }

    // PostalZip
    valResult = cv.isZip(input.getZipOrPostalCode(), input.getStateOrProvince(), input.getCountry());
    // Province and country are passed along with the code. Only the POSTALCODE_INVALID or
    // POSTALCODE_INVALID_LENGTH_LONG bits count, so other nonzero results pass silently.
    if (valResult != 0) {
      if (!cv.checkBit(valResult, CommonValidator.POSTALCODE_INVALID)) {
        if (cv.checkBit(valResult, CommonValidator.POSTALCODE_INVALID_LENGTH_LONG)) {
          addMessage(getProperty("ERROR.INVALID.POSTALCODE", null));
          errors = true;
        }
      } else {
        addMessage(getProperty("ERROR.INVALID.POSTALCODE", null));
        errors = true;
      }
    }

    // City
    valResult = cv.isValidString(input.getCity(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
    if (valResult != 0) {

      // The nesting is the reverse of the address lines, but the outcome is the same: an error
      // only when the too-long or invalid-character bit is set.
      if (!cv.checkBit(valResult, CommonValidator.STRING_INVALID_LENGTH_LONG)) {
        if (cv.checkBit(valResult, CommonValidator.CHAR_INVALID)) {
          addMessage(getProperty("ERROR.INVALID.CITY", null));
          errors = true;
        }
      } else {
        addMessage(getProperty("ERROR.INVALID.CITY", null));
        errors = true;
      }
    }


    // country
    valResult = cv.isValidString(input.getCountry(), null, ".- '", 3, 3);
    // Here the forbidden-character argument is null and ".- '" goes in the third argument, with
    // both numeric bounds at 3. A blank-length bit gives the blank message, and any other failure
    // gives the invalid message.
    if (valResult != 0) {
      if (cv.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
        addMessage(getProperty("ERROR.BLANK.COUNTRY", null));
      } else {
        addMessage(getProperty("ERROR.INVALID.COUNTRY", null));
      }

      errors = true;
    }

    // province
    valResult = cv.isValidString(input.getStateOrProvince(), null, ".- '", 2, 2);
    // Same scheme as country, with both numeric bounds at 2.
    if (valResult != 0) {
      if (cv.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
        addMessage(getProperty("ERROR.BLANK.PROVINCE", null));
      } else {
        addMessage(getProperty("ERROR.INVALID.PROVINCE", null));
      }

      errors = true;
    }


    // Every field is checked before this point, so a caller receives all applicable messages
    // together with one exception.
    if (errors) {
      throw new ValidationException(getMessageType() + " HL7 Service input failed validation");
    }
  }



}
