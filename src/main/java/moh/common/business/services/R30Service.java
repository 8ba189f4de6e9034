package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R30In;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * Builds an R30 HL7 message from R30In. Input fields are trimmed and defaulted, then validated,
 * and createHL7Msg writes the PID, IN1, ZIA and NK1 segments.
 */
public class R30Service extends HL7Service
{
   public static final int ENTRY_OK = 0;

   public static final int ENTRY_INVALID_BLANK = 1;

   public static final int ENTRY_INVALID = 2;

   public static final String INVALIDCHARHL7 = "&^|\\";

   /**
    * This array and VALIDRELATIONSHIPCODE are parallel: the name at index i maps to the code at
    * index i, so both must keep the same order.
    */
   public static final String[] VALIDRELATIONSHIPNAME = {"Spouse", "Dependent"};

   public static final String[] VALIDRELATIONSHIPCODE = {"SP", "DP"};

   public static final String[] VALIDCANCELREASONNAME = {"Employer's Request", "Employee's Request", "Divorced", "Out of Province Move", "No longer a child"};

   public R30Service()
   {
      super();
   }

   public R30Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp)
   {
      super(sendingMsgFactory, receivingMsgFactory, prp);
   }

   /**
    * Writes the validated input into messageOut. Repeating elements, such as addresses and
    * dependents, are added with appendElement in the order shown.
    */
   protected void createHL7Msg(MessageElement messageOut)
   {
      R30In input = (R30In)getServiceInput();
      CommonValidator cv = null;

      /* 
       * Construct HL7 R30 message from R30 input
       */
      // R30.PID
      messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(input.getEmployeePHNNumber());
      messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
      messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
      // R30.IN1
      messageOut.getElementAt("IN1/GroupNumber").setValue(input.getGroupNumber());
      // Optional identifiers are left unset when blank, rather than written as empty values.
      if(!CommonValidator.isNull(input.getEmployeeNumber()))
      {
         messageOut.getElementAt("IN1/InsuredsGroupEmpID/IDNumber").setValue(input.getEmployeeNumber());
      }
      if(!CommonValidator.isNull(input.getDepartmentNumber()))
      {
         messageOut.getElementAt("IN1/InsuredsGroupEmpName/IDNumber").setValue(input.getDepartmentNumber());
      }
      // The date parts are joined as yyyy + mm + dd, for example "2020" + "07" + "01" gives
      // "20200701". This only yields eight digits because inputCleansing pads the month and
      // defaults a missing day to "01".
      messageOut.getElementAt("IN1/PlanEffectiveDate").setValue(input.getDateyyyy()+input.getDatemm()+input.getDatedd());
      // R30.ZIA
      // ZIA Extended Telephone # (0..1)
      if(!CommonValidator.isNull(input.getPhoneNumber()))
      {
         MessageElement me = messageOut.getElementAt("ZIA/ExtendedTelephoneNumber").appendElement();
         me.getElementAt("AreaCityCode").setValue(input.getAreaCityCode());
         me.getElementAt("PhoneNumber").setValue(input.getPhoneNumber());
         me.getElementAt("TelecommunicationUseCode").setValue("PRN");
         me.getElementAt("TelecommunicationEquipmentType").setValue("PH");
      }
      // ZIA Extended Address (0..*)
      MessageElement me = messageOut.getElementAt("ZIA/ExtendedAddress").appendElement();
      me.getElementAt("AddressLine1").setValue(input.getHomeAddressLine1());
      me.getElementAt("AddressLine2").setValue(input.getHomeAddressLine2());
      me.getElementAt("AddressLine3").setValue(input.getHomeAddressLine3());
      me.getElementAt("AddressLine4").setValue(input.getHomeAddressLine4());
      me.getElementAt("ZipOrPostalCode").setValue(input.getHomePostalCode());
      me.getElementAt("AddressType").setValue("H");
      if(!CommonValidator.isNull(input.getMailAddressLine1()))
      {
         me = messageOut.getElementAt("ZIA/ExtendedAddress").appendElement();
         me.getElementAt("AddressLine1").setValue(input.getMailAddressLine1());
         me.getElementAt("AddressLine2").setValue(input.getMailAddressLine2());
         me.getElementAt("AddressLine3").setValue(input.getMailAddressLine3());
         me.getElementAt("AddressLine4").setValue(input.getMailAddressLine4());
         me.getElementAt("ZipOrPostalCode").setValue(input.getMailPostalCode());
         me.getElementAt("AddressType").setValue("M");
      }
      // R30.NK1 (0..*)
      for(int i=0; i<input.getDependentPHNCount(); i++)
      {
         if(!CommonValidator.isNull(input.getDependentPHN(i)))
         {
            me = messageOut.getElementAt("NK1").appendElement();
            // The entered relationship goes only to the dependent at list position 0. Every later
            // dependent is written as "DP". If position 0 is blank, the first NK1 actually written
            // is still "DP".
            if(i==0)
            {
               me.getElementAt("Relationship").setValue(input.getRelationship());
            }
            else
            {
               me.getElementAt("Relationship").setValue("DP");
            }
            me = me.getElementAt("AssociatedPartysIdentifiers").appendElement();
            me.getElementAt("IDNumber").setValue(input.getDependentPHN(i));
            // These are the same namespace and identifier type used for the employee PHN in PID.
            me.getElementAt("AssigningAuthority/NamespaceID").setValue("BC");
            me.getElementAt("IdentifierTypeCode").setValue("PH");
         }
      }
   }

   protected String getMessageType()
   {
      return("R30");
   }

   /**
    * Trims all input fields, replaces nulls with blanks and defaults the day of a partly entered date.
    */
   protected void inputCleansing()
   {
      R30In input = (R30In)getServiceInput();
      if(input.getGroupNumber() == null)
      {
         input.setGroupNumber("");
      }
      else
      {
         input.setGroupNumber(input.getGroupNumber().trim());
      }
      if(input.getEmployeePHNNumber() == null)
      {
         input.setEmployeePHNNumber("");
      }
      else
      {
         input.setEmployeePHNNumber(input.getEmployeePHNNumber().trim());
      }
      if(input.getEmployeeNumber() == null)
      {
         input.setEmployeeNumber("");
      }
      else
      {
         input.setEmployeeNumber(input.getEmployeeNumber().trim());
      }
      if(input.getDepartmentNumber() == null)
      {
         input.setDepartmentNumber("");
      }
      else
      {
         input.setDepartmentNumber(input.getDepartmentNumber().trim());
      }
      if(input.getDateyyyy() == null)
      {
         input.setDateyyyy("");
      }
      else
      {
         input.setDateyyyy(input.getDateyyyy().trim());
      }
      if(input.getDatemm() == null)
      {
         input.setDatemm("");
      }
      else
      {
         input.setDatemm(input.getDatemm().trim());
      }
      if(input.getDatedd() == null)
      {
         input.setDatedd("");
      }
      else
      {
         input.setDatedd(input.getDatedd().trim());
      }
      if(input.getPhoneNumber() == null)
      {
         input.setPhoneNumber("");
      }
      else
      {
         input.setPhoneNumber(input.getPhoneNumber().trim());
      }
      if(input.getHomeAddressLine1() == null)
      {
         input.setHomeAddressLine1("");
      }
      else
      {
         input.setHomeAddressLine1(input.getHomeAddressLine1().trim());
      }
      if(input.getHomeAddressLine2() == null)
      {
         input.setHomeAddressLine2("");
      }
      else
      {
         input.setHomeAddressLine2(input.getHomeAddressLine2().trim());
      }
      if(input.getHomeAddressLine3() == null)
      {
         input.setHomeAddressLine3("");
      }
      else
      {
         input.setHomeAddressLine3(input.getHomeAddressLine3().trim());
      }
      if(input.getHomeAddressLine4() == null)
      {
         input.setHomeAddressLine4("");
      }
      else
      {
         input.setHomeAddressLine4(input.getHomeAddressLine4().trim());
      }
      if(input.getHomePostalCode() == null)
      {
         input.setHomePostalCode("");
      }
      else
      {
         input.setHomePostalCode(input.getHomePostalCode().trim());
      }
      if(input.getMailAddressLine1() == null)
      {
         input.setMailAddressLine1("");
      }
      else
      {
         input.setMailAddressLine1(input.getMailAddressLine1().trim());
      }
      if(input.getMailAddressLine2() == null)
      {
         input.setMailAddressLine2("");
      }
      else
      {
         input.setMailAddressLine2(input.getMailAddressLine2().trim());
      }
      if(input.getMailAddressLine3() == null)
      {
         input.setMailAddressLine3("");
      }
      else
      {
         input.setMailAddressLine3(input.getMailAddressLine3().trim());
      }
      if(input.getMailAddressLine4() == null)
      {
         input.setMailAddressLine4("");
      }
      else
      {
         input.setMailAddressLine4(input.getMailAddressLine4().trim());
      }
      if(input.getMailPostalCode() == null)
      {
         input.setMailPostalCode("");
      }
      else
      {
         input.setMailPostalCode(input.getMailPostalCode().trim());
      }
      // Dependent PHNs are cleansed in place by index. The count is unchanged, so blank entries
      // remain in the list.
      for(int i=0; i<input.getDependentPHNCount(); i++)
      {
         if(input.getDependentPHN(i) == null)
         {
            input.setDependentPHN(i, "");
         }
         else
         {
            input.setDependentPHN(i, input.getDependentPHN(i).trim());
         }
      }
      if(input.getRelationship() == null)
      {
         input.setRelationship("");
      }
      else
      {
         input.setRelationship(input.getRelationship().trim());
      }
      // pad the month and default the day to the first when only part of the date is entered
      input.setDatemm(Helper.padString(input.getDatemm()));
      // The day is defaulted only when the year or month is present. A fully blank date stays
      // blank and is reported as ERROR.BLANK.DATE.
      if( (!input.getDateyyyy().equals("")) || (!input.getDatemm().equals("")) )
      {
         if( input.getDatedd().equals("") )
         {
            input.setDatedd("01");
         }
      }
   }

   protected void packageHL7Response(MessageElement receivedMsg)
   {
   }

   /**
    * Collects one message per failing field and throws ValidationException if any check failed. It
    * also rewrites the relationship to its code when the relationship is valid.
    */
   protected void validateInput() throws ValidationException
   {
      // The inherited checks run first. This method then adds its own messages to the same list.
      super.validateInput();

      boolean errors = false;
      boolean anyPHN1 = false;
      int valResult;
      CommonValidator cv = null;

      // check input...
      R30In input = (R30In)getServiceInput();

      // Group Number
      valResult = CommonValidator.isValidGroupNumber(input.getGroupNumber(), true);
      // group# must be not blank, and valid
      if(valResult != 0)
      {
         if(CommonValidator.checkBit(valResult, CommonValidator.GN_INVALID_LENGTH_BLANK))
         {
            addMessage(getProperty("ERROR.BLANK.GN", null));
         }
         else
         {
            addMessage(getProperty("ERROR.INVALID.GN", null));
         }
         errors = true;
      }

      // PHN
      valResult = CommonValidator.isValidPHN(input.getEmployeePHNNumber(), true);
      // PHN must be not blank, and valid personal health number
      if(valResult != 0)
      {
         if(CommonValidator.checkBit(valResult, CommonValidator.PHN_INVALID_LENGTH_BLANK))
         {
            addMessage(getProperty("ERROR.BLANK.PHN", null));
         }
         else
         {
            addMessage(getProperty("ERROR.INVALID.PHN", null));
         }
         errors = true;
      }

      // Employee Number
      valResult = CommonValidator.isValidString(input.getEmployeeNumber(), null, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-", 0, 9);
      // employe# must be alphanumeric and '-', but max 9 characters, and can be blank
      if(valResult != 0)
      {
         if(!CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK))
         {
            addMessage(getProperty("ERROR.INVALID.EMPLOYEE", null));
            errors = true;
         }
      }

      // Department Number
      valResult = CommonValidator.isValidString(input.getDepartmentNumber(), null, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-", 0, 6);
      // department# must be alphanumeric and '-', but max 6 characters, and can be blank
      if(valResult != 0)
      {
         if(!CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK))
         {
            addMessage(getProperty("ERROR.INVALID.DEPARTMENT", null));
            errors = true;
         }
      }

      // Plan Effective Date
      valResult = CommonValidator.isValidDate(input.getDateyyyy(), input.getDatemm(), input.getDatedd());
      // date must be valid; a fully blank date is reported as blank, anything else as invalid
      if(valResult != 0)
      {
         // The error is reported as blank only when all three flags are set. Any mix of blank and
         // invalid parts is reported as invalid.
         if( (CommonValidator.checkBit(valResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK)) && (CommonValidator.checkBit(valResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK)) && (CommonValidator.checkBit(valResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK)))
         {
            addMessage(getProperty("ERROR.BLANK.DATE", null));
         }
         else
         {
            addMessage(getProperty("ERROR.INVALID.DATE", null));
         }
         errors = true;
      }

      // PhoneNumber (Optional)
      valResult = CommonValidator.isNumeric(input.getPhoneNumber(), 7, 7, 2);
      // phone can be blank - otherwise 7 digits
      if(valResult != 0)
      {
         if(!CommonValidator.checkBit(valResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK))
         {
            addMessage(getProperty("ERROR.INVALID.PHONE", null));
            errors = true;
         }
      }

      // AreaCodeCode (Optional)
      int areaResult = CommonValidator.isNumeric(input.getAreaCityCode(), 3, 3, 2);
      // areacode is only checked when a phone number is entered
      if( (!CommonValidator.isNull(input.getPhoneNumber())) && (areaResult != 0) )
      {
         if(CommonValidator.checkBit(areaResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK))
         {
            addMessage(getProperty("ERROR.BLANK.AREACODE", null));
         }
         else
         {
            addMessage(getProperty("ERROR.INVALID.AREACODE", null));
         }
         errors = true;
      }

      // Home Address Line 1
      valResult = CommonValidator.isValidString(input.getHomeAddressLine1(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
      // address1 is valid or invalid - needs to be not blank, otherwise invalid
      if(valResult != 0)
      {
         if(CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK))
         {
            addMessage(getProperty("ERROR.BLANK.HOMEADDR1", null));
         }
         else
         {
            addMessage(getProperty("ERROR.INVALID.HOMEADDR1", null));
         }
         errors = true;
      }

      // Home Address Line 2 (blank is ok, invalid is not ok)
      valResult = CommonValidator.isValidString(input.getHomeAddressLine2(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
      // address2 is valid or is invalid with check to see if it's blank
      if(valResult != 0)
      {
         if(!CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK))
         {
            addMessage(getProperty("ERROR.INVALID.HOMEADDR2", null));
            errors = true;
         }
      }

      // Home Address Line 3 (blank is ok, invalid is not ok)
      valResult = CommonValidator.isValidString(input.getHomeAddressLine3(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
      // address3 is valid or is invalid with check to see if it's blank
      if(valResult != 0)
      {
         if(!CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK))
         {
            addMessage(getProperty("ERROR.INVALID.HOMEADDR3", null));
            errors = true;
         }
      }

      // Home Address Line 4 (blank is ok, invalid is not ok)
      valResult = CommonValidator.isValidString(input.getHomeAddressLine4(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
      // address4 is valid or is invalid with check to see if it's blank
      if(valResult != 0)
      {
         if(!CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK))
         {
            addMessage(getProperty("ERROR.INVALID.HOMEADDR4", null));
            errors = true;
         }
      }

      // Home Postal Code
      valResult = CommonValidator.isZip(input.getHomePostalCode(), "BC", "Canada");
      // postal code is valid or invalid or blank - needs to be not blank, otherwise invalid
      if(valResult != 0)
      {
         if(CommonValidator.checkBit(valResult, CommonValidator.POSTALCODE_INVALID_LENGTH_BLANK))
         {
            addMessage(getProperty("ERROR.BLANK.HOMEPOSTALCODE", null));
         }
         else
         {
            addMessage(getProperty("ERROR.INVALID.HOMEPOSTALCODE", null));
         }
         errors = true;
      }

      // Mailing Address Line 1 is not required, but if other mail addr/postal code entry is not blank, this can't be blank
      int mailAddr1Result = CommonValidator.isValidString(input.getMailAddressLine1(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
      int mailAddr2Result = CommonValidator.isValidString(input.getMailAddressLine2(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
      int mailAddr3Result = CommonValidator.isValidString(input.getMailAddressLine3(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
      int mailAddr4Result = CommonValidator.isValidString(input.getMailAddressLine4(), ",<>;:{}()*&^%$#@!~`|\\?_+", null, 0, 25);
      int mailPostalCodeResult = CommonValidator.isZip(input.getMailPostalCode(), "BC", "Canada");

      boolean mailAddr1Empty = CommonValidator.checkBit(mailAddr1Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
      boolean mailAddr2Empty = CommonValidator.checkBit(mailAddr2Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
      boolean mailAddr3Empty = CommonValidator.checkBit(mailAddr3Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
      boolean mailAddr4Empty = CommonValidator.checkBit(mailAddr4Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
      boolean mailPostalCodeEmpty = CommonValidator.checkBit(mailPostalCodeResult, CommonValidator.POSTALCODE_INVALID_LENGTH_BLANK);

      // address1 is valid, invalid, or blank where all entries are blank - if address1 is blank and any other entry is not blank, it's an invalid
      if(mailAddr1Result != 0)
      {
         // A blank line 1 is an error only when another mailing field is filled. This guarantees
         // that createHL7Msg, which keys the mailing address on line 1, never drops entered
         // mailing data.
         if( (mailAddr1Empty) && ( (!mailAddr2Empty) || (!mailAddr3Empty) || (!mailAddr4Empty) || (!mailPostalCodeEmpty) ) )
         {
            addMessage(getProperty("ERROR.BLANK.MAILADDR1", null));
            errors = true;
         }
         else if(!mailAddr1Empty)
         {
            addMessage(getProperty("ERROR.INVALID.MAILADDR1", null));
            errors = true;
         }
      }

      // address2 is valid or is invalid with check to see if it's blank
      if( (mailAddr2Result != 0) && (!mailAddr2Empty) )
      {
         addMessage(getProperty("ERROR.INVALID.MAILADDR2", null));
         errors = true;
      }

      // address3 is valid or is invalid with check to see if it's blank
      if( (mailAddr3Result != 0) && (!mailAddr3Empty) )
      {
         addMessage(getProperty("ERROR.INVALID.MAILADDR3", null));
         errors = true;
      }

      // address4 is valid or is invalid with check to see if it's blank
      if( (mailAddr4Result != 0) && (!mailAddr4Empty) )
      {
         addMessage(getProperty("ERROR.INVALID.MAILADDR4", null));
         errors = true;
      }

      // postal code is valid or invalid, or blank - optional but if not valid, invalid
      int postalCodeResult = CommonValidator.isZip(input.getMailPostalCode(), "", "Canada");
      if(postalCodeResult != 0)
      {
         if(!CommonValidator.checkBit(postalCodeResult, CommonValidator.POSTALCODE_INVALID_LENGTH_BLANK))
         {
            addMessage(getProperty("ERROR.INVALID.MAILPOSTALCODE", null));
            errors = true;
         }
      }

      // Dependant PHN List (0..*)
      for(int i=0; i<input.getDependentPHNCount(); i++)
      {
         // dependant phn may be blank, otherwise it must be a valid PHN
         valResult = CommonValidator.isValidPHN(input.getDependentPHN(i), true);
         // A blank dependent PHN is skipped. The error text is suffixed with the 1-based position,
         // so index 2 reports "3".
         if(!CommonValidator.checkBit(valResult, CommonValidator.PHN_INVALID_LENGTH_BLANK))
         {
            if(i == 0)
            {
               anyPHN1 = true;
            }
            if(valResult != 0)
            {
               addMessage(getProperty("ERROR.INVALID.DEPENDENTPHN", null) + (i+1));
               errors = true;
            }
         }
      }

      // Dependant Relationship Code
      valResult = isValidEntry(input.getRelationship(), VALIDRELATIONSHIPNAME);
      // relationship - if entered, must match one of VALIDRELATIONSHIPNAME
      if(CommonValidator.checkBit(valResult, ENTRY_INVALID_BLANK))
      {
         // only need this if PHN 1 is entered, otherwise ignore
         if(anyPHN1)
         {
            addMessage(getProperty("ERROR.BLANK.RELATIONSHIP", null));
            errors = true;
         }
      }
      else if(valResult != 0)
      {
         addMessage(getProperty("ERROR.INVALID.RELATIONSHIP", null));
         errors = true;
      }
      else
      {
         // The relationship name is replaced by its code here, for example "Spouse" becomes "SP".
         // createHL7Msg then writes this value as it stands, so it expects the code rather than
         // the name.
         input.setRelationship(nameToValue(input.getRelationship(), VALIDRELATIONSHIPNAME, VALIDRELATIONSHIPCODE));
      }

      // check here if validations passed
      if(errors)
      {
         // Every field is checked before throwing, so the user gets all messages at once rather
         // than only the first.
         throw new ValidationException(getMessageType()+" HL7 Service input failed validation");
      }
   }

   /**
    * Checks whether the input is one of the entries in the given list.
    * Returns ENTRY_OK on a match, ENTRY_INVALID_BLANK for blank input or list, ENTRY_INVALID otherwise.
    */
   public static int isValidEntry(String inString, String[] validList)
   {
      // The result stays ENTRY_INVALID unless a list entry matches exactly. The comparison is
      // case-sensitive and is made against the trimmed input.
      int retCode = ENTRY_INVALID;
      CommonValidator cv = null;

      if(inString == null)
      {
         retCode = ENTRY_INVALID_BLANK;
      }
      else if( (CommonValidator.isNull(inString)) || (CommonValidator.isNull(validList[0])) )
      {
         retCode = ENTRY_INVALID_BLANK;
      }
      else
      {
         for(int i=0; i<validList.length; i++)
         {
            if(validList[i].equals(inString))
            {
               retCode = ENTRY_OK;
            }
         }
      }

      return(retCode);
   }

   /**
    * Maps a name to the value at the same position in the value list, or null if there is no match.
    */
   public static String nameToValue(String inString, String[] validNames, String[] validValues)
   {
      String retValue = null;
      CommonValidator cv = null;
      if(inString == null)
      {
         retValue = null;
      }
      else if( (CommonValidator.isNull(validNames[0])) || (CommonValidator.isNull(validValues[0])) )
      {
         retValue = null;
      }
      else
      {
         for(int i=0; i<validNames.length; i++)
         {
            if(validNames[i].equals(inString))
            {
               retValue = validValues[i];
               break;
            }
         }
      }

      return(retValue);
   }
}
