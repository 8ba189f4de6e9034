/*
 * Handles an R41 request for several PHNs: each PHN is sent as its own PID repetition, and each
 * person group in the reply becomes an R41Data entry in R41Out. The input list is walked two
 * entries at a time. The PHN sits at each even index, and the entry after it is appended to that
 * PHN's error message in validateInput. inputCleansing, validateInput and createHL7Msg all step
 * this way, so the odd entries are never trimmed or sent.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R41In;
import moh.common.business.services.output.R41Data;
import moh.common.business.services.output.R41Out;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

public class R41Service extends HL7Service{

	public R41Service() {
	}
    
	public R41Service(MessageFactory sendingMsgFactory,
			          MessageFactory receivingMsgFactory,
	                  Properties prp){
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}
	
    /**
     * Appends one PID repetition per PHN with the fixed namespace "BC" and type "PH", then sets
     * the IN1 plan effective date to the current date from Helper.
     */
    protected void createHL7Msg(MessageElement messageOut) {
		R41In input = (R41In)getServiceInput();
		MessageElement me = null;
		CommonValidator cv = null;
		
		for(int i=0;i<input.getPHNCount();i=i+2){
			me = messageOut.getElementAt("PID").appendElement();
			me.getElementAt("ExternalPatientID/IDNumber").setValue(input.getPHN(i));
			me.getElementAt("ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
			me.getElementAt("ExternalPatientID/IdentifierTypeCode").setValue("PH");

			}
		
        // Plan effective date is the current system date.
        messageOut.getElementAt("IN1/PlanEffectiveDate").setValue(Helper.getCurrentDate());
	}
	
	protected String getMessageType(){
		return "R41";
	}

	protected void inputCleansing(){
 		R41In input = (R41In)getServiceInput();

		// Clean-up the PHN
		// ---------------------------------
		for(int i=0;i<input.getPHNCount();i=i+2){
			if(input.getPHN(i) == null) input.setPHN(i,"");
			else input.setPHN(i,input.getPHN(i).trim());
		}
	}

	/**
	 * Reads the reply for every acknowledgement except "AR", so "AE" replies still yield data.
	 * Each GroupPIDZIANK1IN1ZIH repetition becomes one R41Data, added in reply order.
	 */
	protected void packageHL7Response(MessageElement receivedMsg){
		R41Out output = (R41Out) getServiceOutput();

		if (!output.getACK().equals("AR")) {		   
		   MessageElement groupSeg = null;
		   boolean periodsToBeDisplayed = false;
		   groupSeg = receivedMsg.getElementAt("GroupPIDZIANK1IN1ZIH");
		   R41Data dataSegment = null;
		   StringBuffer name = null;
		   String tmpStr = null;
		   for(int i=0;i<groupSeg.getElementCount();i++){
				dataSegment = new R41Data();
				
				// PHN
				dataSegment.setPHN(groupSeg.getElementAt(i).getElementAt("PID/ExternalPatientID/IDNumber").getValue());
				
				// Birth Date
				dataSegment.setDOB(groupSeg.getElementAt(i).getElementAt("PID/DateTimeOfBirth/Timestamp").getValue());

				// Gender
				tmpStr = groupSeg.getElementAt(i).getElementAt("PID/Sex").getValue();
				// Gender, student and eligibility codes are looked up in the properties under a
				// prefix such as "SEX." plus the code, with the raw code passed as the default.
				dataSegment.setGender(getProperty("SEX."+tmpStr,tmpStr));

				// Name
				name = new StringBuffer();
				// Name parts come from the first name repetition, joined by single spaces even
				// when a part is empty.
				name.append(groupSeg.getElementAt(i).getElementAt("ZIA/ExtendedPersonName[0]/FamilyName").getValue()); 
				name.append(" ");
				name.append(groupSeg.getElementAt(i).getElementAt("ZIA/ExtendedPersonName[0]/FirstGivenName").getValue());
				name.append(" ");
				name.append(groupSeg.getElementAt(i).getElementAt("ZIA/ExtendedPersonName[0]/SecondGivenName").getValue());
				name.append(" ");
				name.append(groupSeg.getElementAt(i).getElementAt("ZIA/ExtendedPersonName[0]/ThirdGivenName").getValue());
				dataSegment.setName(name.toString());

				// Student Indicator
				tmpStr = groupSeg.getElementAt(i).getElementAt("NK1/StudentIndicator").getValue();
				dataSegment.setStudent(getProperty("STUDENT."+tmpStr,tmpStr));

				// Elegibility Status
				tmpStr = groupSeg.getElementAt(i).getElementAt("IN1/RptOfEligibilityFlag").getValue();
				dataSegment.setEligible(getProperty("ELIGIBILITY."+tmpStr,tmpStr));

				output.addData(dataSegment);  
		   }
		   
		}	  
	}

	protected void validateInput() throws ValidationException{
		super.validateInput();
		CommonValidator cv = null;
		R41In input = (R41In)getServiceInput();
		boolean error = false;
		int phnResult = 0;

		//----------------------------------
		// PHN
		// ---------------------------------
		if(input.getPHNCount() == 0){
		   addMessage(getProperty("ERROR.BLANK.PHN",null));
		   error = true;
		} else {
		   phnResult = 0;
		   for(int i=0;i<input.getPHNCount();i=i+2){
			   phnResult = CommonValidator.isValidPHN(input.getPHN(i), true);
			   if (!(phnResult == 0 || CommonValidator.checkBit(phnResult, CommonValidator.PHN_INVALID_LENGTH_BLANK))) {
				  addMessage(getProperty("ERROR.INVALID.PHN",null)+input.getPHN(i+1));
				  error = true;
			   }
		   }
		}
        
		if(error) throw new ValidationException(getMessageType()+" HL7 Service input failed validation");
	}
}
