package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R38In;
import moh.common.business.services.utils.CommonValidator;

/**
 * This class is used for updating member demographics.
 * <P>
 * The <code>R38Service</code> class is used to update a members address and telephone.
 * <P>
 * The HL7 event code is R38.
 * 
 */
public class R38Service extends HL7Service {
	   
    private CommonValidator cv = null; 

	/**
	 * Default constructor.
	 */
	public R38Service() {
		super();
	}
	
	/**
	 * Constructor.
	 * @param sendingMsgFactory HL7 message factory used for sending HL7.
	 * @param receivingMsgFactory HL7 message factory used to receive HL7.
	 * @param prp contains the keys and values to HL7 fields.
	 */
	public R38Service(MessageFactory sendingMsgFactory,
			MessageFactory receivingMsgFactory, Properties prp) {
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}
	
	/**
	 * Create the internal HL7 message based on the <code>R38In</code> input.
	 * @see moh.common.business.HL7Service#createHL7Msg(MessageElement)
	 */
	 protected void createHL7Msg(MessageElement messageOut)  {
		
		 MessageElement me = null;
	     // The service input must be an R38In; any other input type fails here with a
	     // ClassCastException.
	     R38In input = (R38In) getServiceInput();
	     
	     //Populate the internal HL7 message with data from the input object.
	     
	     //PID
	     messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
	     messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
	     messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(input.getEmployeePHNNumber());
	     
	     //IN1
	     messageOut.getElementAt("IN1/GroupNumber").setValue(input.getGroupNumber());
	     	  
	     //ZIA extended address
	     if(!CommonValidator.isNull(input.getHomeAddressLine1())){
	    	// Home is appended before mail, so when both are present the home entry comes first.
	    	// AddressType "H" or "M" is what tells the two entries apart. Lines 2 to 4 and the
	    	// postal code are copied even when empty.
	    	me = messageOut.getElementAt("ZIA/ExtendedAddress").appendElement();
	        me.getElementAt("AddressLine1").setValue(input.getHomeAddressLine1());	    	 
	        me.getElementAt("AddressLine2").setValue(input.getHomeAddressLine2());
	        me.getElementAt("AddressLine3").setValue(input.getHomeAddressLine3());
	        me.getElementAt("AddressLine4").setValue(input.getHomeAddressLine4());
	        me.getElementAt("ZipOrPostalCode").setValue(input.getHomePostalCode());
	        me.getElementAt("AddressType").setValue("H");
	     }

	     // The mail entry is written only when mail line 1 is set. Validation rejects mail lines 2
	     // to 4 or a mail postal code without line 1, so nothing valid is lost here.
	     if(!CommonValidator.isNull(input.getMailAddressLine1())){
			    	me = messageOut.getElementAt("ZIA/ExtendedAddress").appendElement();
			        me.getElementAt("AddressLine1").setValue(input.getMailAddressLine1());	    	 
			        me.getElementAt("AddressLine2").setValue(input.getMailAddressLine2());
			        me.getElementAt("AddressLine3").setValue(input.getMailAddressLine3());
			        me.getElementAt("AddressLine4").setValue(input.getMailAddressLine4());
			        me.getElementAt("ZipOrPostalCode").setValue(input.getMailPostalCode());
			        me.getElementAt("AddressType").setValue("M");
	   }
	    	  
	    //ZIA Telephone.
	     if(!CommonValidator.isNull(input.getPhoneNumber())){
	    	// Only one telephone entry is ever appended, and only for a non-empty phone number. An
	    	// area code given without a phone number is dropped.
	    	me = messageOut.getElementAt("ZIA/ExtendedTelephoneNumber").appendElement();
	    	//If input area city code is not set then default to 604 as the area code.
	    	if(!CommonValidator.isNull(input.getAreaCityCode())){
	    	   me.getElementAt("AreaCityCode").setValue(input.getAreaCityCode());
	    	}else{
	    	   me.getElementAt("AreaCityCode").setValue("604");	
	    	}
	    	me.getElementAt("PhoneNumber").setValue(input.getPhoneNumber());
	        me.getElementAt("TelecommunicationUseCode").setValue("PRN");
	        me.getElementAt("TelecommunicationEquipmentType").setValue("PH");	   
	     }

	}//createHL7Msg
	
	/**
	 * Get this <code>HL7Service</code> message type.
	 * @see moh.common.business.HL7Service#getMessageType()
	 */
	 protected String getMessageType() {
		 // This code names the event in the outgoing message and also starts the validation
		 // failure text.
		 return "R38";
	 }

	/**
	 * Contains this service specific input cleansing.
	 * @see moh.common.business.HL7Service#inputCleansing()
	 */
	 protected void inputCleansing() {
		 //Replace null strings with empty ones and trim the rest.
		 
		 R38In input = (R38In) getServiceInput();
		 
		 // Nulls become "" so the validators and setValue calls see strings. The area city code is
		 // not in this list and can still be null afterwards.
		 if(input.getGroupNumber() == null){ 
			 input.setGroupNumber("");
		 }else{
		     input.setGroupNumber((input.getGroupNumber()).trim());
		 }
		 
		 if(input.getEmployeePHNNumber() == null){
			 input.setEmployeePHNNumber("");
		 }else{
			input.setEmployeePHNNumber(input.getEmployeePHNNumber().trim());
		 }
		 
		 if(input.getPhoneNumber() == null){
			 input.setPhoneNumber("");
		 }else{
		    input.setPhoneNumber(input.getPhoneNumber().trim());
		 }
		 
		 if(input.getHomeAddressLine1() == null){
			 input.setHomeAddressLine1("");
		 }else{
		    input.setHomeAddressLine1(input.getHomeAddressLine1().trim());
		 }
		 
		 if(input.getHomeAddressLine2() == null){
			 input.setHomeAddressLine2("");
		 }else{
		    input.setHomeAddressLine2(input.getHomeAddressLine2().trim());
		 }
		 
		 if(input.getHomeAddressLine3() == null){
			 input.setHomeAddressLine3("");
		 }else{
		    input.setHomeAddressLine3(input.getHomeAddressLine3().trim());
		 }
		 
		 if(input.getHomeAddressLine4() == null){
			 input.setHomeAddressLine4("");
		 }else{
		    input.setHomeAddressLine4(input.getHomeAddressLine4().trim());
		 }
		 
         if(input.getHomePostalCode() == null){
        	input.setHomePostalCode("");
         }else{
      	    input.setHomePostalCode(input.getHomePostalCode().trim());
         }

		 if(input.getMailAddressLine1() == null){
			 input.setMailAddressLine1("");
		 }else{
		    input.setMailAddressLine1(input.getMailAddressLine1().trim());
		 }
		 
		 if(input.getMailAddressLine2() == null){
			 input.setMailAddressLine2("");
		 }else{
		    input.setMailAddressLine2(input.getMailAddressLine2().trim());
		 }
		 
		 if(input.getMailAddressLine3() == null){
			 input.setMailAddressLine3("");
		 }else{
		    input.setMailAddressLine3(input.getMailAddressLine3().trim());
		 }
		 
		 if(input.getMailAddressLine4() == null){
			 input.setMailAddressLine4("");
		 }else{
		    input.setMailAddressLine4(input.getMailAddressLine4().trim());
		 }
		 
         if(input.getMailPostalCode() == null){
        	input.setMailPostalCode("");
         }else{
      	    input.setMailPostalCode(input.getMailPostalCode().trim());
         }
		 	
	 }
	 
	 /**
	  * No action; this service has no response data to package.
	  * @see moh.common.business.HL7Service#packageHL7Response(MessageElement)
	  */
	 protected void packageHL7Response(MessageElement receivedMsg) {
	 }
	 	 
	 /**
	  * Validates the service input.
	  * @see moh.common.business.HL7Service#validateInput()
	  */
	 protected void validateInput() throws ValidationException {
		 
		 // The base class validation runs first; if it throws, none of the R38 field checks below
		 // run.
		 super.validateInput();
		 
		 boolean foundError = false;
		 int valResult = 0;
		 R38In input = (R38In)getServiceInput();
		 
		 
		//Group number.
		 valResult = cv.isValidGroupNumber(input.getGroupNumber(),true);
		 if(valResult != 0){
		    if(cv.checkBit(valResult, CommonValidator.GN_INVALID_LENGTH_BLANK)){
		       addMessage(getProperty("ERROR.BLANK.GN", null));
		    }else{
		       addMessage(getProperty("ERROR.INVALID.GN", null));
		    }
		    foundError = true;
		 }
		 
		 //Employee PHN.
		 valResult = cv.isValidPHN(input.getEmployeePHNNumber(), true);
		 if(valResult != 0){
		    if(cv.checkBit(valResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)){
			   addMessage(getProperty("ERROR.BLANK.PHN", null));
		    }else{
			   addMessage(getProperty("ERROR.INVALID.PHN", null));
		    }
		    foundError = true;
		 }
		 
		 //Error: phone number entered, but does not match pattern. (an empty phone number is allowed)
		 valResult = cv.isNumeric(input.getPhoneNumber(), 7, 7, 2);
		 boolean foundPhoneNumberEmpty = cv.checkBit(valResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK);
		 // Bit 4 of a validator result is read as "field empty". Here an empty phone number passes
		 // and only a non-empty, non-matching one fails. The area code is checked and sent
		 // separately from the phone number.
		 if(valResult != 0 && !foundPhoneNumberEmpty){
			   addMessage(getProperty("ERROR.INVALID.PHONE", null));
			   foundError = true;
		 }
		 
		
		 //If area code is not null then it must be numeric.
		 //Check area code only if phone number is not null.
		 valResult = cv.isNumeric(input.getAreaCityCode(), 3, 3, 2);
		 // The area code result is computed even without a phone number, but it is only acted on
		 // when a phone number is present. The area code is not trimmed or defaulted in
		 // inputCleansing, so it is checked as received and may still be null.
		 if(!cv.isNull(input.getPhoneNumber()) && valResult != 0){
	       
			 if(cv.checkBit(valResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK)){
                 addMessage(getProperty("ERROR.BLANK.AREACODE", null));
             }else{
			    addMessage(getProperty("ERROR.INVALID.AREACODE", null));
			    foundError = true;
             }
		 }
		 
		 //Home Address lines 1 - 4. (alphanumeric excluding comma, <, >, ;, :, {, }, (, ), *, &, ^, %, $, #, @, !, ~,
		 //` (backtic), |, \, ?, _, +; at most 25 characters)
		 //Home address line 1 and the home postal code are mandatory.
		 String invalidChars = ",<>;:{}()*&^%$#@!~`|\\?_+";
		 // In the Java literal above, "\\" stands for a single backslash character in the rejected
		 // set. All four home lines share the same 25-character limit.
		 int homeAddressLine1Result = cv.isValidString(input.getHomeAddressLine1(), invalidChars, null, 0, 25);
		 int homeAddressLine2Result = cv.isValidString(input.getHomeAddressLine2(), invalidChars, null, 0, 25);
		 int homeAddressLine3Result = cv.isValidString(input.getHomeAddressLine3(), invalidChars, null, 0, 25);
		 int homeAddressLine4Result = cv.isValidString(input.getHomeAddressLine4(), invalidChars, null, 0, 25);
		
		 //Home postal code.
		 int homePostalCodeResult = cv.isZip(input.getHomePostalCode(), "BC", "Canada");
		 
		 //Create booleans incl postal code.
		 boolean foundHomeAddressLine1Empty = cv.checkBit(homeAddressLine1Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
		 boolean foundHomeAddressLine2Empty = cv.checkBit(homeAddressLine2Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
		 boolean foundHomeAddressLine3Empty = cv.checkBit(homeAddressLine3Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
		 boolean foundHomeAddressLine4Empty = cv.checkBit(homeAddressLine4Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
		 boolean foundHomeAddressPostalCodeEmpty = cv.checkBit(homePostalCodeResult, CommonValidator.POSTALCODE_INVALID_LENGTH_BLANK);
		 
		 //Now determine whether the home address is totally empty.
		 boolean foundHomeTotallyEmpty =  foundHomeAddressLine1Empty &&
		                                  foundHomeAddressLine2Empty &&
		                                  foundHomeAddressLine3Empty &&
		                                  foundHomeAddressLine4Empty &&
		                                  foundHomeAddressPostalCodeEmpty;
		 
		 //Home address line 1: error if empty, or address fails character checking.
		 if(homeAddressLine1Result != 0){
			 // Home line 1 is mandatory, so empty and malformed input give separate messages, and
			 // either one fails validation.
			 if(foundHomeAddressLine1Empty){
				 addMessage(getProperty("ERROR.BLANK.HOMEADDR1", null));
			     foundError = true;
			 }else{
				 addMessage(getProperty("ERROR.INVALID.HOMEADDR1", null));
				 foundError = true;
			 }
		 }
		 
		 //Home address line 2: error if address fails character checking.
		 if(homeAddressLine2Result != 0 && !foundHomeAddressLine2Empty){
		    addMessage(getProperty("ERROR.INVALID.HOMEADDR2", null));
		    foundError = true;
		 }
		    
		//Home address line 3: error if address fails character checking.
		 if(homeAddressLine3Result != 0 && !foundHomeAddressLine3Empty){
		    addMessage(getProperty("ERROR.INVALID.HOMEADDR3", null));
		    foundError = true;
		 }
		    
		 //Home address line 4: error if address fails character checking.
		 if(homeAddressLine4Result != 0 && !foundHomeAddressLine4Empty){
		    addMessage(getProperty("ERROR.INVALID.HOMEADDR4", null));
		    foundError = true;
		 }
		 
		 //Home postal code: error if empty, or fails zip format.
		 if(homePostalCodeResult != 0){
			 if(foundHomeAddressPostalCodeEmpty){
				 addMessage(getProperty("ERROR.BLANK.HOMEPOSTALCODE", null));
			     foundError = true;
			 }else{
			     addMessage(getProperty("ERROR.INVALID.HOMEPOSTALCODE", null));
			     foundError = true;
			 }
		 }

		
		 //Mailing Address lines 1 - 4. (alphanumeric excluding comma, <, >, ;, :, {, }, (, ), *, &, ^, %, $, #, @, !, ~,
		 //` (backtic), |, \, ?, _, +; at most 25 characters)
		 //The mailing address is optional.
		 int mailAddressLine1Result = cv.isValidString(input.getMailAddressLine1(), invalidChars, null, 0, 25);
		 int mailAddressLine2Result = cv.isValidString(input.getMailAddressLine2(), invalidChars, null, 0, 25);
		 int mailAddressLine3Result = cv.isValidString(input.getMailAddressLine3(), invalidChars, null, 0, 25);
		 int mailAddressLine4Result = cv.isValidString(input.getMailAddressLine4(), invalidChars, null, 0, 25);
		
		 //Mail postal code.
		 int mailPostalCodeResult = cv.isZip(input.getMailPostalCode(), "BC", "Canada");
		 
		 //Create booleans.
		 boolean foundMailAddressLine1Empty = cv.checkBit(mailAddressLine1Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
		 boolean foundMailAddressLine2Empty = cv.checkBit(mailAddressLine2Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
		 boolean foundMailAddressLine3Empty = cv.checkBit(mailAddressLine3Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
		 boolean foundMailAddressLine4Empty = cv.checkBit(mailAddressLine4Result, CommonValidator.CHAR_INVALID_LENGTH_BLANK);
		 boolean foundMailAddressPostalCodeEmpty = cv.checkBit(mailPostalCodeResult, CommonValidator.POSTALCODE_INVALID_LENGTH_BLANK);
		 
		 //Now determine whether the mail address lines are totally empty (excluding postal code).
		 boolean foundMailTotallyEmpty =  foundMailAddressLine1Empty &&
		                                  foundMailAddressLine2Empty &&
		                                  foundMailAddressLine3Empty &&
		                                  foundMailAddressLine4Empty;
		 
		 //Mail address line 1: error if address fails character checking, or if it is empty
		 //while any other mail address line or the mail postal code is set.
		 if(mailAddressLine1Result != 0){
			 if(foundMailAddressLine1Empty){
				 // A lone mail postal code, or any of mail lines 2 to 4, with an empty line 1 is
				 // an error. An entirely empty mail address passes and no mail address is sent,
				 // because createHL7Msg adds the mail entry only when mail line 1 is set.
				 if(foundMailAddressLine1Empty && 
						 (!foundMailAddressLine2Empty || !foundMailAddressLine3Empty || 
						 !foundMailAddressLine4Empty || !foundMailAddressPostalCodeEmpty)){
				    addMessage(getProperty("ERROR.BLANK.MAILADDR1", null));
				    foundError = true;
				 }
			 }else{
				 addMessage(getProperty("ERROR.INVALID.MAILADDR1", null));
				 foundError = true;
			 }
		 }
		 
		
		 //Mail address line 2: error if address fails character checking.
		 if(mailAddressLine2Result != 0 && !foundMailAddressLine2Empty){
		    addMessage(getProperty("ERROR.INVALID.MAILADDR2", null));
		    foundError = true;
		 }
		    
		//Mail address line 3: error if address fails character checking.
		 if(mailAddressLine3Result != 0 && !foundMailAddressLine3Empty){
		    addMessage(getProperty("ERROR.INVALID.MAILADDR3", null));
		    foundError = true;
		 }
		    
		 //Mail address line 4: error if address fails character checking.
		 if(mailAddressLine4Result != 0 && !foundMailAddressLine4Empty){
		    addMessage(getProperty("ERROR.INVALID.MAILADDR4", null));
		    foundError = true;
		 }
		 
		 //Mail address postal code: error if postal code is not empty and fails zip format.
		 if(mailPostalCodeResult != 0 && !foundMailAddressPostalCodeEmpty){
			     addMessage(getProperty("ERROR.INVALID.MAILPOSTALCODE", null));
			     foundError = true;
		 }

		 
		 //If there are any errors then throw an exception.
		 if(foundError){
			 // Every check above runs before this, so the caller gets one message per failing
			 // field instead of just the first. The exception text reuses getMessageType(), for
			 // example "R38 HL7 Service input failed validation".
			 throw new ValidationException(getMessageType() + " HL7 Service input failed validation");
		 }
	 }
}
