/*
 * Handles an R42 request by group number and policy number: both are cleansed, validated and
 * written into the IN1 segment, and the reply's subscriber and dependents become R42Party entries
 * in R42Out. validateInput checks both fields and reports every problem before throwing one
 * ValidationException. The output party list holds the subscriber first, then each dependent in
 * reply order.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R42In;
import moh.common.business.services.output.R42Out;
import moh.common.business.services.output.R42Party;
import moh.common.business.services.utils.CommonValidator;

public class R42Service extends HL7Service{

	public R42Service() {
	}
    
	public R42Service(MessageFactory sendingMsgFactory,
			          MessageFactory receivingMsgFactory,
	                  Properties prp){
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}
	
    /**
     * Copies the cleansed group and policy numbers into the IN1 segment.
     */
    protected void createHL7Msg(MessageElement messageOut) {
    	R42In input = (R42In)getServiceInput();
		CommonValidator cv = null;
		
		messageOut.getElementAt("IN1/GroupNumber").setValue(input.getGroupNumber());
		messageOut.getElementAt("IN1/PolicyNumber").setValue(input.getPolicyNumber());
	}
	
	protected String getMessageType(){
		return "R42";
	}

	/**
	 * Null fields become empty strings and other values are trimmed, so later reads never see
	 * null.
	 */
	protected void inputCleansing(){
 		R42In input = (R42In)getServiceInput();

		// Clean-up the Group Number
		// ---------------------------------
		if(input.getGroupNumber() == null) input.setGroupNumber("");
		else input.setGroupNumber(input.getGroupNumber().trim());

		// Clean-up the Policy Number
		// ---------------------------------
		if(input.getPolicyNumber() == null) input.setPolicyNumber("");
		else input.setPolicyNumber(input.getPolicyNumber().trim());
		
		}

	/**
	 * Reads the reply only for "AA" and "AE", and only when the GroupZTLPIDZIA group is present.
	 * Without that group no parties are added, not even dependents.
	 */
	protected void packageHL7Response(MessageElement receivedMsg) {
	   R42Out output = (R42Out)getServiceOutput();

		if(output.getACK().equals("AA") || output.getACK().equals("AE")) {
			MessageElement mySubscriber = null;
			MessageElement myDependents = null;
			mySubscriber = receivedMsg.getElementAt("GroupZTLPIDZIA");

			if(mySubscriber.isPresent()) {
				R42Party r42Party = null;
				String tmpStr = null;

				// Subscriber
				r42Party = new R42Party();
				// The subscriber's PHN, birth date and sex come from PID. Birth date and sex are
				// stored as received, with no trimming or code mapping.
				r42Party.setPHN(mySubscriber.getElementAt("PID/ExternalPatientID").getElementAt("IDNumber").getValue());
				r42Party.setBirthDate(mySubscriber.getElementAt("PID").getElementAt("DateTimeOfBirth").getValue());
				// Name parts from the first name repetition are joined by single spaces even when
				// a part is empty.
				tmpStr = mySubscriber.getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("FamilyName").getValue()+
				         " "+
				         mySubscriber.getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("FirstGivenName").getValue()+
				         " "+
				         mySubscriber.getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("SecondGivenName").getValue()+
				         " "+
				         mySubscriber.getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("ThirdGivenName").getValue();
				r42Party.setName(tmpStr);
				r42Party.setGender(mySubscriber.getElementAt("PID").getElementAt("Sex").getValue());
				output.addParty(r42Party);

				// Dependents
				myDependents = receivedMsg.getElementAt("GroupZTLPIDZIA/GroupNK1ZIA");
				int numDependents = myDependents.getElementCount();
				for(int i=0;i<numDependents;i++) {
				   r42Party = new R42Party();
				   // Each dependent's PHN comes from the first associated-party identifier in NK1,
				   // and its birth date and sex also come from NK1 rather than PID.
				   r42Party.setPHN(myDependents.getElementAt(i).getElementAt("NK1/AssociatedPartysIdentifiers").getElementAt(0).getElementAt("IDNumber").getValue());
				   r42Party.setBirthDate(myDependents.getElementAt(i).getElementAt("NK1").getElementAt("DateTimeOfBirth").getValue());
				   tmpStr = myDependents.getElementAt(i).getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("FamilyName").getValue()+
				            " "+
				            myDependents.getElementAt(i).getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("FirstGivenName").getValue()+
				            " "+
				            myDependents.getElementAt(i).getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("SecondGivenName").getValue()+
				            " "+
				            myDependents.getElementAt(i).getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("ThirdGivenName").getValue();
				   r42Party.setName(tmpStr);
				   r42Party.setGender(myDependents.getElementAt(i).getElementAt("NK1").getElementAt("Sex").getValue());
				   output.addParty(r42Party);
				} // for i
			} // if mySubscriber
		}
	}

	protected void validateInput() throws ValidationException{
		super.validateInput();
		boolean errors = false;
		CommonValidator cv = null;
		R42In input = (R42In)getServiceInput();
		int valResult;

		//----------------------------------
		// Group Number
		// ---------------------------------
		valResult = CommonValidator.isValidGroupNumber(input.getGroupNumber(), true);
		// The blank flag selects the blank-field message; any other nonzero result gives the
		// invalid-field message.
		if (valResult != 0) {
		  if(CommonValidator.checkBit(valResult, CommonValidator.GN_INVALID_LENGTH_BLANK))
		     addMessage(getProperty("ERROR.BLANK.GN",null));
		  else addMessage(getProperty("ERROR.INVALID.GN",null));
		  errors = true;
		}

		//----------------------------------
		// Policy Number
		// ---------------------------------
		valResult = CommonValidator.isNumeric(input.getPolicyNumber(), 9, 9, 2);
		if (valResult != 0) {
		  if(CommonValidator.checkBit(valResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK))
		     addMessage(getProperty("ERROR.BLANK.POLICYNUMBER",null));
		  else addMessage(getProperty("ERROR.INVALID.POLICYNUMBER",null));
		  errors = true;
		}

        // Thrown only after both fields are checked, so messages for every failing field are
        // already added.
        if(errors) throw new ValidationException(getMessageType()+" HL7 Service input failed validation");
	}
}
