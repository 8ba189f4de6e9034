package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R09In;
import moh.common.business.services.output.R09Data;
import moh.common.business.services.output.R09Out;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * R09 HL7 Service object in the common business domain. This object extends HL7Service. 
 * R09 works with the input bean {@link moh.common.business.services.input.R09In}R09In. 
 * Services output are stored to an array of {@link  moh.common.business.services.output.R09Data}R09Data'. 
 * This array is stored in {@link moh.common.business.services.output.R09Out}R09Out.  
 * 
 */
public class R09Service extends HL7Service {

	/**
	 * CommonValidator's methods are called statically below, so this field is never needed to
	 * reach them.
	 */
	private CommonValidator cv = null;

    /**
     * Default constructor. This constructor works with the load method of the
     * service manager.
     * 
     */
	public R09Service() {
	}

    /**
     * HL7 constructor. This constructor works with the getServiceInstance method
     * of the service manager.
     * 
     * @param sendingMsgFactory
     *            MessageFactory object for the sending HL7 message.
     * @param receivingMsgFactory
     *            MessageFactory object for the receiving HL7 message.
     * @param prp
     *            Properties object to be used by this service.
	 */
	public R09Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}

    /**
     * This method construct the HL7 message by setting all the message elements
     * with corresponding service input value.
     * 
     * @param messageOut
     *            Message object needs to be built in this method.
     */
	protected void createHL7Msg(MessageElement messageOut) {
	    // Every getter used here must return non-null: a null date part would be joined as the
	    // text "null", and a null search type would throw at equalsIgnoreCase.
	    R09In input = (R09In) getServiceInput();

		// Assigning authority and identifier type are fixed on every request and never come from
		// the input.
		messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
		messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
	    
      messageOut.getElementAt("PID/sex").setValue(input.getSex());
      // Parts are joined as they stand, year then month then day: "1970", "05", "09" gives
      // "19700509". The 01 month and day that validateDOB assumes for a year-only date stay local
      // to it, so a year-only input sends just the year.
      messageOut.getElementAt("PID/DateTimeOfBirth").setValue(input.getDateOfBirthYYYY()+input.getDateOfBirthMM()+input.getDateOfBirthDD());
      // appendElement adds a new repeating entry, and the three names below are set on that entry.
      MessageElement meZIA = messageOut.getElementAt("ZIA/ExtendedPersonName").appendElement();
      meZIA.getElementAt("FamilyName").setValue(input.getFamilyName());
      meZIA.getElementAt("FirstGivenName").setValue(input.getFirstGivenName());
      meZIA.getElementAt("SecondGivenName").setValue(input.getSecondGivenName());
      MessageElement meQRD = messageOut.getElementAt("QRD/WhatSubjectFilter").appendElement();
      System.out.println("subject"+input.getWhatSubjectFilter());
      // Only "Narrow", ignoring case, selects PSN; every other value, blank included, selects PSW.
      if (input.getWhatSubjectFilter().equalsIgnoreCase("Narrow"))
    	  meQRD.getElementAt("IDNumber").setValue("PSN"); 
      else
    	  meQRD.getElementAt("IDNumber").setValue("PSW"); 
      messageOut.getElementAt("QRD/QuantityLimitedRequest/Units").setValue("RD");
	}

    /**
     * This method implements the abstarct method defined in HL7Service class,
     * which must be implemented by this class. It identifies this service to a
     * string with value R09.
     * 
     * @return This method return the string R09.
     */
	protected String getMessageType() {
		return "R09";
	}

    /**
     * This method is used to ensure a consistent data state throughout a
     * transaction flow.
     */
	protected void inputCleansing() {
        // Only replaces nulls with empty strings. Names, sex and search type are not trimmed, so
        // surrounding spaces reach validation and the message; validateDOB trims its own copies of
        // the date parts.
        R09In input = (R09In) getServiceInput();

        if (input.getFamilyName() == null) {
            input.setFamilyName("");
        }
        if (input.getFirstGivenName() == null) {
            input.setFirstGivenName("");
        }
        if (input.getSecondGivenName() == null) {
            input.setSecondGivenName("");
        }
 
        if (input.getDateOfBirthYYYY() == null) {
            input.setDateOfBirthYYYY("");
        }
        if (input.getDateOfBirthMM() == null) {
            input.setDateOfBirthMM("");
        }
        if (input.getDateOfBirthDD() == null) {
            input.setDateOfBirthDD("");
        }
        // Sex and search type must be non-null afterwards, because validateInput and createHL7Msg
        // call equalsIgnoreCase on them.
        if (input.getSex() == null) {
            input.setSex("");
        }
        if (input.getWhatSubjectFilter() == null) {
            input.setWhatSubjectFilter("");
        }
	}

    /**
     * This method translate the receivingMsg bean read in from HL7 queue;
     * package and store the (service OPERATION) response into this service
     * output bean.
     * 
     * @param receivedMsg
     *            The HL7 response from (service OPERATION).
     */
	
	protected void packageHL7Response(MessageElement receivedMsg) {
        R09Out output = (R09Out) getServiceOutput();
        int elementCount = 0, i = 0;
        R09Data r09Data = null;
        MessageElement PID_ZIA = null;
        
            String tmpStr = null;
            //PID/ZIA 
    		PID_ZIA = receivedMsg.getElementAt("GroupPIDZIA");
    		// With no groups the output gets no data; otherwise each group adds one R09Data, in
    		// received order.
    		elementCount = PID_ZIA.getElementCount();
    		//At least one match has been found 
    		if (elementCount > 0)
    		{
                for(i = 0; i < elementCount; i++ ) {
               	 r09Data = new R09Data();
                    // Collect services output
               	 //setID
               	 r09Data.setSetID(PID_ZIA.getElementAt(i).getElementAt("ZIA/SetId").getValue());
               	 
               	 //Patient Name
               	 r09Data.setLastName(PID_ZIA.getElementAt(i).getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("FamilyName").getValue());
               	 r09Data.setFirstName(PID_ZIA.getElementAt(i).getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("FirstGivenName").getValue());
               	 r09Data.setSecondName(PID_ZIA.getElementAt(i).getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("SecondGivenName").getValue());
               	 r09Data.setThirdName(PID_ZIA.getElementAt(i).getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("ThirdGivenName").getValue());
               	 r09Data.setNameTypeCode(PID_ZIA.getElementAt(i).getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("NameTypeCode").getValue());
               	
               	 //PID STRUCT
	                tmpStr = PID_ZIA.getElementAt(i).getElementAt("PID").getElementAt("Sex").getValue();
	               	// The sex code is mapped through a SEX.<code> property, falling back to the
	               	// code itself: "M" looks up SEX.M.
	               	r09Data.setSex(getProperty("SEX."+tmpStr,tmpStr));
	               	r09Data.setDateOfBirth(PID_ZIA.getElementAt(i).getElementAt("PID").getElementAt("DateTimeOfBirth").getValue());
	               	r09Data.setPhn(PID_ZIA.getElementAt(i).getElementAt("PID/ExternalPatientID").getElementAt("IDNumber").getValue());
	               	r09Data.setIssuingJurisdiction(PID_ZIA.getElementAt(i).getElementAt("PID/ExternalPatientID").getElementAt("AssigningAuthority").getElementAt("namespaceID").getValue());
	               	r09Data.setAddress(PID_ZIA.getElementAt(i).getElementAt("ZIA/patientDisplayAddress").getValue());
	               	r09Data.setIdentifierTypeCode(PID_ZIA.getElementAt(i).getElementAt("PID/ExternalPatientID").getElementAt("IdentifierTypeCode").getValue());               	
	               	                	 
	               	//Add Person to Array List
	               	output.addData(r09Data);
                }
    		}

	}
	
	/**
	 * Adds exactly one message and returns false when the date is rejected. The three date parts
	 * must be non-null, since each is trimmed.
	 */
	private boolean validateDOB()
	{
		//PRE: DOBYYYY, DOBMM, DOBDD set
		//Collect Messages, ADD to list
		 	boolean retVal = true;
		 	
	        CommonValidator cv = null;
	        R09In input = (R09In) getServiceInput();
	        
	        //!!!!Need Strings IN ORDER!!!
	        String strdobYYYY = input.getDateOfBirthYYYY().trim();
	        String strdobMM =  input.getDateOfBirthMM().trim();
	        String strdobDD = input.getDateOfBirthDD().trim();
	        
		    //For DOB validation, if MM and DD are blank but a year is given, set them to 01
		    if ( Helper.padString(strdobDD).equals("") && Helper.padString(strdobMM).equals("") && !Helper.padString(strdobYYYY).equals(""))
		    {
		    	strdobDD = "01";
		    	strdobMM = "01";
		    }
	        
		    int dateResult = CommonValidator.isValidDate(strdobYYYY,strdobMM,strdobDD,true);
	        if(dateResult != 0) 
	        {
	        	retVal = false;
	            int errors = 0;
	            
	        	  // Counts which of these three bits are set; only when all three are is the blank
	        	  // message used, and any other failure gets the invalid message.
	        	  if((CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK))) 
	        	  { errors++; }
	        	  if((CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK))) 
					{ errors++; }             
					if((CommonValidator.checkBit(dateResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK)))
					{ errors++; }
					
					if(errors == 3 ) {
						addMessage(getProperty("ERROR.BLANK.DOB",null));
					}
				    else
				    {
				       	addMessage(getProperty("ERROR.INVALID.DOB",null));
				    }
	        }
	        return retVal;
	}

	/* (non-Javadoc)
	 * @see moh.common.business.HL7Service#validateInput()
	 */
	protected void validateInput() throws ValidationException {
        // ensure that the base class validateInput is called
        super.validateInput();

        // Every check runs and adds its message before a single exception is thrown at the end, so
        // all problems are reported together.
        boolean errors = false;
        int valResult;
        R09In input = (R09In) getServiceInput();
        CommonValidator cv = null;
        boolean boolDOB = false;

        //ExtendedPersonName.FAMILY_NAME
        valResult = CommonValidator.isValidString(input.getFamilyName(),null,".- '",0,35);
		
		if(valResult != 0) {
			if((CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) || (CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_NULL))) {
			addMessage(getProperty("ERROR.BLANK.SURNAME",null));
			} else {
			     addMessage(getProperty("ERROR.INVALID.SURNAME",null));
	          }
	     errors = true;
		}
		
	    //ExtendedPersonName.FirstGivenName
		valResult = CommonValidator.isValidString(input.getFirstGivenName(),null,".- '",0,15);
		
		if(valResult != 0) {
			 // Unlike the surname, a result with bit 4 set adds no message and no error, whatever
			 // other bits are set; the second given name follows the same rule.
			 if(!(CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK))) { 
			    	addMessage(getProperty("ERROR.INVALID.FIRSTNAME",null));
			    	errors = true;
			 }           
	   }
		
	    //SecondGivenName
		valResult = CommonValidator.isValidString(input.getSecondGivenName(),null,".- '",0,15);
		
		if(valResult != 0) {
			 if(!(CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK))) { 
			    	addMessage(getProperty("ERROR.INVALID.SECONDNAME",null));
			    	errors = true;
			 }           
	   }
		
		
	    //DOB
		//Collect Messages, ADD to list
		boolDOB = validateDOB();
		// validateDOB has already added its own message.
		if (boolDOB == false) { errors = true;}
	        
		//Sex
		if ((!input.getSex().equalsIgnoreCase("M")) 
	    	&& (!input.getSex().equalsIgnoreCase("F"))
	    	&& (!input.getSex().equalsIgnoreCase("U")))
		{
			valResult = CommonValidator.isValidString(input.getSex(),null,".- '");
			
			   if(CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK) || CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_NULL)) {
				   addMessage(getProperty("ERROR.BLANK.GENDER",null));
			   } else  {
			    	addMessage(getProperty("ERROR.INVALID.GENDER",null));
			   }
			   errors = true;
		}
		else if ((input.getSex().equalsIgnoreCase("U")))
		{
			 // U is replaced in the input itself by a single space, which createHL7Msg then sends
			 // as PID/sex.
			 input.setSex(" ");
		}
		
		//Search Iput
		valResult = CommonValidator.isValidString(input.getWhatSubjectFilter(),null,".- '");
		if(valResult != 0) {
			   if(CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK) || CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_NULL)) 
			   {
				   addMessage(getProperty("ERROR.BLANK.SEARCHTYPE",null));
			   }  
			   else  
				{
				    addMessage(getProperty("ERROR.INVALID.SEARCHTYPE",null));
				}
				errors = true;
		}
							
		 if(errors)
		 { throw new ValidationException(getMessageType()
                + " HL7 Service input failed validation"); }
	}
}
