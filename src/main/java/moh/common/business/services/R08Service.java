/*
 * Builds an R08 HL7 message that sends a date of death for a PHN; the reply is not read.
 * inputCleansing trims the PHN and the three date parts and runs month and day through
 * Helper.padString. validateInput checks the PHN, then validateDOD checks the date itself and,
 * when an eight-character date of birth is present, that death is not before birth. Both failures
 * are collected before a single ValidationException is thrown.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Date;
import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R08In;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

 public class R08Service extends HL7Service {
     private CommonValidator cv = null;
     /**
      * Constructor
      */
     public R08Service() {
     }
     public R08Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
         super(sendingMsgFactory, receivingMsgFactory, prp);
     }
     protected void createHL7Msg(MessageElement messageOut) {
         R08In input = (R08In) getServiceInput();
         messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
         messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
         messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(input.getPHN());
         // The death date is year, month and day concatenated, so each part's width as left by
         // inputCleansing decides the layout of this field.
         messageOut.getElementAt("PID/PatientDeathDateAndTime").setValue(input.getDateOfDeathYYYY() + input.getDateOfDeathMM() + input.getDateOfDeathDD());
     }
     protected String getMessageType() {
         return "R08";
     }
     /**
      * A null PHN becomes "". Null date parts stay null but are still handed to padString.
      */
     protected void inputCleansing() {
         R08In input = (R08In) getServiceInput();
         if (input.getPHN() == null) {
             input.setPHN("");
         } else {
             input.setPHN(input.getPHN().trim());
         }
         if(input.getDateOfDeathYYYY() != null)
             input.setDateOfDeathYYYY(input.getDateOfDeathYYYY().trim());
         if(input.getDateOfDeathMM() != null)
             input.setDateOfDeathMM(input.getDateOfDeathMM().trim());
         if(input.getDateOfDeathDD() != null)
             input.setDateOfDeathDD(input.getDateOfDeathDD().trim());
         
         input.setDateOfDeathMM(Helper.padString(input.getDateOfDeathMM()));
         input.setDateOfDeathDD(Helper.padString(input.getDateOfDeathDD()));
     }
     /**
      * An R08 reply carries nothing that is copied into the output.
      */
     protected void packageHL7Response(MessageElement receivedMsg) {
     }
     /**
      * Returns false after adding exactly one message: blank, invalid or earlier-than-birth.
      */
     private boolean validateDOD(){
         boolean retVal = true;
         R08In input = (R08In) getServiceInput();
         String strdodYYYY = input.getDateOfDeathYYYY();
         String strdodMM = input.getDateOfDeathMM();
         String strdodDD = input.getDateOfDeathDD();
         int dateResult = cv.isValidDate(strdodYYYY, strdodMM, strdodDD, true);
         if(dateResult != 0){
             retVal = false;
             int errors = 0;
             // all three bits set means the date was left blank
             if (cv.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK))
                 errors++;
             if (cv.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK))
                 errors++;
             if ( cv.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK))
                 errors++;
             // Three blank flags mean year, month and day were all blank, which gives
             // ERROR.BLANK.DOD; any other mix of failures gives ERROR.INVALID.DOD.
             if (errors == 3)
                 addMessage(this.getProperty("ERROR.BLANK.DOD", null));                
             else
                 addMessage(this.getProperty("ERROR.INVALID.DOD", null));
         }else{
             // Birth date is read as YYYYMMDD after trimming: "19500102" splits into 1950, 01 and
             // 02. Because before is strict, a death on the birth date passes.
             if(input.getDateOfBirth() != null && (input.getDateOfBirth()).trim().length() == 8 ){
                 String strDobYYYY = input.getDateOfBirth().trim().substring(0, 4);
                 String strDobMM  = input.getDateOfBirth().trim().substring(4, 6);
                 String strDobDD  =  input.getDateOfBirth().trim().substring(6, 8);
                 Date dob = Helper.getDate(strDobYYYY, strDobMM, strDobDD);
                 Date dod = Helper.getDate(strdodYYYY, strdodMM, strdodDD);
                 if(dod.before(dob)){
                     retVal = false;
                     addMessage(this.getProperty("ERROR.LESSTHANDOB.DOD", null)); 
                 }
             }
         }
         return retVal;
     }
     /**
      * The PHN is checked before the date, and both run regardless of each other, so one failed
      * submission can report both problems.
      */
     protected void validateInput() throws ValidationException {
         super.validateInput();
         boolean errors = false;
         R08In input = (R08In) getServiceInput();
         int phnResult = cv.isValidPHN(input.getPHN(), true);
         if (phnResult != 0) {
             if (cv.checkBit(phnResult, CommonValidator.PHN_INVALID_LENGTH_BLANK))
                 addMessage(this.getProperty("ERROR.BLANK.PHN", null));                
             else
                 addMessage(this.getProperty("ERROR.INVALID.PHN", null));
             errors = true;
         }
         boolean boolDOD = validateDOD();
         if(!boolDOD)
             errors = true;
         if (errors)
             throw new ValidationException(getMessageType() + " HL7 Service input failed validation");
     }
 
 }
