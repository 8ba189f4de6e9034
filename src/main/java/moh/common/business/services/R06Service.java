/*
 * Builds an R06 request from a personal health number, up to three given names plus a family name,
 * a date of birth split into year, month and day, and a sex code. inputCleansing turns each null
 * text field into an empty string and trims most of them; validateInput then calls length() on
 * those fields, so it depends on that cleansing having run first. validateInput gathers every
 * problem through addMessage and throws a single ValidationException at the end, so the caller
 * sees all errors at once. createHL7Msg writes the checked values into the PID and ZIA parts of
 * the outgoing message.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R06In;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * 
 * FamilyName		String
 * FirstGivenName	String
 * SecondGivenName	String
 * ThirdGivenName	String
 * DateOfBirthYYYY	String
 * DateOfBirthMM	String
 * DateOfBirthDD	String
 * Sex				String
 * PHN              String
*/

public class R06Service extends HL7Service {

   /**
    * Result codes of validateDOB; validateInput treats only ERRORINDOB as a failure, so a fully
    * blank date is accepted.
    */
   private static int DOBOK = 0;
   private static int ERRORINDOB = 1;
   private static int BLANKDOB = 2;

   /**
    * This field is not read here; validateDOB declares its own local of the same name.
    */
   private CommonValidator cv = null;

   public R06Service() {
   
   }

   /**
    * The two message factories and the properties go to the superclass; getProperty later reads
    * error texts from those properties.
    */
   public R06Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
      super(sendingMsgFactory, receivingMsgFactory, prp);
   }

   protected void createHL7Msg(MessageElement messageOut) {

      R06In input = (R06In) getServiceInput();

      // The PHN is sent with fixed assigning authority "BC" and identifier type "PH".
      messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
      messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
      messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(input.getPHN());
      messageOut.getElementAt("PID/sex").setValue(input.getSex());
      // The date parts are joined with no separators, so "1980", "05", "07" gives "19800507";
      // blank parts give an empty value.
      messageOut.getElementAt("PID/DateTimeOfBirth").setValue(input.getDateOfBirthYYYY() + input.getDateOfBirthMM() + input.getDateOfBirthDD());

      // appendElement adds one name repetition, and the four name parts are set on that
      // repetition.
      MessageElement meZIA = messageOut.getElementAt("ZIA/ExtendedPersonName").appendElement();
      meZIA.getElementAt("FamilyName").setValue(input.getFamilyName());
      meZIA.getElementAt("FirstGivenName").setValue(input.getFirstGivenName());
      meZIA.getElementAt("SecondGivenName").setValue(input.getSecondGivenName());
      meZIA.getElementAt("ThirdGivenName").setValue(input.getThirdGivenName());

      // The name type "L" is set only when a family name is present.
      if (!CommonValidator.isNull(input.getFamilyName()))
         meZIA.getElementAt("NameTypeCode").setValue("L");
   }

   protected String getMessageType() {
      // Also used as the prefix of the validation failure message.
      return "R06";
   }

   protected void inputCleansing() {

      R06In input = (R06In) getServiceInput();

      // Empty strings stand in for nulls so the length() checks in validateInput cannot hit a
      // null.
      if (input.getPHN() == null)
         input.setPHN("");
      else
         input.setPHN(input.getPHN().trim());

      if (input.getFamilyName() == null)
         input.setFamilyName("");
      else
         input.setFamilyName(input.getFamilyName().trim());

      if (input.getFirstGivenName() == null)
         input.setFirstGivenName("");
      else
         input.setFirstGivenName(input.getFirstGivenName().trim());

      if (input.getSecondGivenName() == null)
         input.setSecondGivenName("");
      else
         input.setSecondGivenName(input.getSecondGivenName().trim());

      if (input.getThirdGivenName() == null)
         input.setThirdGivenName("");
      else
         input.setThirdGivenName(input.getThirdGivenName().trim());

      if (input.getDateOfBirthYYYY() == null)
         input.setDateOfBirthYYYY("");
      else
         input.setDateOfBirthYYYY(input.getDateOfBirthYYYY().trim());

      if (input.getDateOfBirthMM() == null)
         input.setDateOfBirthMM("");
      else
         input.setDateOfBirthMM(input.getDateOfBirthMM().trim());

      if (input.getDateOfBirthDD() == null)
         input.setDateOfBirthDD("");
      else
         input.setDateOfBirthDD(input.getDateOfBirthDD().trim());

      // Sex is only guarded against null, not trimmed, so " M" fails the M/F check.
      if (input.getSex() == null)
         input.setSex("");

      // Padding runs after trimming, so any padding applies to the trimmed month and day.
      input.setDateOfBirthMM(Helper.padString(input.getDateOfBirthMM()));
      input.setDateOfBirthDD(Helper.padString(input.getDateOfBirthDD()));
   }

   protected void packageHL7Response(MessageElement receivedMsg) {

   }

   private int validateDOB() {

      int retVal = DOBOK;

      CommonValidator cv = null;

      R06In input = (R06In) getServiceInput();

      String strdobYYYY = input.getDateOfBirthYYYY();
      String strdobMM = input.getDateOfBirthMM();
      String strdobDD = input.getDateOfBirthDD();

      // The result is a bit set; zero means the date passed every check.
      int dateResult = CommonValidator.isValidDate(strdobYYYY, strdobMM, strdobDD, true);

      if (dateResult != 0) {
         retVal = ERRORINDOB;

         int errors = 0;

         // Each of the three parts is tested for its own blank-length bit, so a date with only the
         // year missing counts one error.
         if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK))
            errors++;

         if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK))
            errors++;

         if (CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK))
            errors++;

         // all three parts flagged means the date of birth was left blank
         if (errors == 3) {
            // No message is added here; a date left entirely blank is allowed.
            retVal = BLANKDOB;
         } else {
            // A partly filled or malformed date, such as year blank but month and day given, adds
            // one invalid-date message.
            addMessage(getProperty("ERROR.INVALID.DOB", null));
         }
      }

      return retVal;
   }

   public void validateInput() throws ValidationException {

      super.validateInput();

      boolean errors = false;
      boolean updated = true;

      R06In input = (R06In) getServiceInput();

      // A blank PHN gets its own message; any other PHN failure gets the generic invalid message.
      int phnResult = CommonValidator.isValidPHN(input.getPHN(), true);

      if (phnResult != 0) {

         if (CommonValidator.checkBit(phnResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)) {
            addMessage(getProperty("ERROR.BLANK.PHN", null));
         } else {
            addMessage(getProperty("ERROR.INVALID.PHN", null));
         }
         errors = true;
      }

      // Validate Family Name

      int familyResult = CommonValidator.isValidString(input.getFamilyName(), null, ".- '", 0, 35);

      // A family name is required only when some given name is supplied; both the blank and null
      // bits lead to the same blank-surname message.
      if ((input.getFirstGivenName().length() != 0) || (input.getSecondGivenName().length() != 0) || (input.getThirdGivenName().length() != 0)) {

         if (CommonValidator.checkBit(familyResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
            addMessage(getProperty("ERROR.BLANK.SURNAME", null));
            errors = true;
         } else {
            if (CommonValidator.checkBit(familyResult, CommonValidator.CHAR_INVALID_NULL)) {
               addMessage(getProperty("ERROR.BLANK.SURNAME", null));
               errors = true;
            }
         }
      }

      // The length and character checks on the family name run whether or not any given names are
      // present.
      if (CommonValidator.checkBit(familyResult, CommonValidator.STRING_INVALID_LENGTH_LONG)) {
         addMessage(getProperty("ERROR.LENGTH.SURNAME", null));
         errors = true;
      }

      if (CommonValidator.checkBit(familyResult, CommonValidator.CHAR_INVALID)) {
         addMessage(getProperty("ERROR.INVALID.SURNAME", null));
         errors = true;
      }

      int firstResult = CommonValidator.isValidString(input.getFirstGivenName(), null, ".- '", 0, 15);

      // The reverse rule holds: a family name makes the first given name required.
      if (input.getFamilyName().length() != 0) {

         if (CommonValidator.checkBit(firstResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
            addMessage(getProperty("ERROR.BLANK.FIRSTNAME", null));
            errors = true;
         } else {
            if (CommonValidator.checkBit(firstResult, CommonValidator.CHAR_INVALID_NULL)) {
               addMessage(getProperty("ERROR.BLANK.FIRSTNAME", null));
               errors = true;
            }
         }
      }

      if (CommonValidator.checkBit(firstResult, CommonValidator.STRING_INVALID_LENGTH_LONG)) {
         addMessage(getProperty("ERROR.LENGTH.FIRSTNAME", null));
         errors = true;
      }

      if (CommonValidator.checkBit(firstResult, CommonValidator.CHAR_INVALID)) {
         addMessage(getProperty("ERROR.INVALID.FIRSTNAME", null));
         errors = true;
      }

      // The second and third given names are optional, so only their length and characters are
      // checked.
      int secondResult = CommonValidator.isValidString(input.getSecondGivenName(), null, ".- '", 0, 15);

      if (CommonValidator.checkBit(secondResult, CommonValidator.STRING_INVALID_LENGTH_LONG)) {
         addMessage(getProperty("ERROR.LENGTH.SECONDNAME", null));
         errors = true;
      }

      if (CommonValidator.checkBit(secondResult, CommonValidator.CHAR_INVALID)) {
         addMessage(getProperty("ERROR.INVALID.SECONDNAME", null));
         errors = true;
      }

      int thirdResult = CommonValidator.isValidString(input.getThirdGivenName(), null, ".- '", 0, 15);

      if (CommonValidator.checkBit(thirdResult, CommonValidator.STRING_INVALID_LENGTH_LONG)) {
         addMessage(getProperty("ERROR.LENGTH.THIRDNAME", null));
         errors = true;
      }

      if (CommonValidator.checkBit(thirdResult, CommonValidator.CHAR_INVALID)) {
         addMessage(getProperty("ERROR.INVALID.THIRDNAME", null));
         errors = true;
      }

      // Check to make sure the sex is appropriate value if provided
      if (input.getSex() != null && !input.getSex().equals("")) {
         // Either case is accepted, so "m" passes, and the value is sent unchanged.
         if (!(input.getSex().equalsIgnoreCase("M") || input.getSex().equalsIgnoreCase("F"))) {
            addMessage(getProperty("ERROR.INVALID.GENDER", null));
            errors = true;
         }
      }

      int dateofbirthflag = validateDOB();

      // BLANKDOB does not set the failure flag here; the check below catches fully empty input.
      if (dateofbirthflag == ERRORINDOB) {
         errors = true;
      }

      // The PHN is not part of this test, so a request carrying only a PHN still fails with the
      // blank-demographics message.
      if (input.getFamilyName().length() == 0 && input.getFirstGivenName().length() == 0 && input.getSecondGivenName().length() == 0 && input.getThirdGivenName().length() == 0 && input.getDateOfBirthYYYY().length() == 0 && input.getDateOfBirthMM().length() == 0 && input.getDateOfBirthDD().length() == 0 && input.getSex().length() == 0) {
         addMessage(getProperty("ERROR.BLANK.DEMO", null));
         errors = true;
      }

      if (errors) {
         // Thrown once, after every check has had a chance to add its message.
         throw new ValidationException(getMessageType() + " HL7 Service input failed validation");
      }
   }
}
