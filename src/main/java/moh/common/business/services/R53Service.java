/*
 * Looks up the employees of a group by group number and employee number, and collects the reply
 * into R53Out. inputCleansing trims both inputs and sets trigger event Z11. validateInput rejects
 * blank or malformed values. createHL7Msg writes the two values into IN1. packageHL7Response turns
 * each repetition of the reply's GroupPIDIN1ZIA group into one R53Employee.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R53In;
import moh.common.business.services.output.R53Employee;
import moh.common.business.services.output.R53Out;
import moh.common.business.services.utils.CommonValidator;

/**
 * This class performs the R53 services  
 */
public class R53Service extends HL7Service {

	/**
	 * Constructor
	 */
	public R53Service() {
		super();
	}
	
	/**
	 * Constructor
	 * @param sendingMsgFactory
	 * @param receivingMsgFactory
	 */
	public R53Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}
	
	/**
	 * Builds the hl7 request message for the web service
	 */
	@Override
	protected void createHL7Msg(MessageElement messageOut) {
		R53In input = (R53In)this.getServiceInput();	

		messageOut.getElementAt("IN1/GroupNumber").setValue(input.getGroupNumber());
		messageOut.getElementAt("IN1/InsuredsGroupEmpID/IDNumber").setValue(input.getEmployeeNumber());
	}

	@Override
	protected String getMessageType() {
		return "R53";
	}

	@Override
	protected void inputCleansing() {
		R53In input = (R53In)this.getServiceInput();
		
		input.setGroupNumber(this.trim(input.getGroupNumber()));
		input.setEmployeeNumber(this.trim(input.getEmployeeNumber()));
		
		// The trigger event is set here on every call, whatever value the input held before.
		input.setTriggerEvent("Z11");
	}

	@Override
	protected void packageHL7Response(MessageElement receivedMsg) {
		// When the group is absent, no employees are added and the output is left as it was.
		MessageElement groupPIDIN1ZIA = receivedMsg.getElementAt("GroupPIDIN1ZIA");
		if (groupPIDIN1ZIA.isPresent()) {
			R53Out out = (R53Out)this.getServiceOutput();
			
			R53Employee employee = null;
			MessageElement current = null;
			MessageElement name = null;
			
			for(int i=0; i<groupPIDIN1ZIA.getElementCount(); i++) {
				employee = new R53Employee();
				current = groupPIDIN1ZIA.getElementAt(i);
				employee.setPHN(current.getElementAt("PID/ExternalPatientID/IDNumber").getValue());
				employee.setBirthDate(current.getElementAt("PID/DateTimeOfBirth").getValue());
				// The gender is looked up as a property keyed by SEX. plus the returned code. The
				// raw code is passed as getProperty's second argument, where the other lookups
				// pass null.
				employee.setGender(this.getProperty("SEX." + current.getElementAt("PID/Sex").getValue(),current.getElementAt("PID/Sex").getValue()));
				employee.setGroupNumber(current.getElementAt("IN1/GroupNumber").getValue());
				employee.setEmployeeNumber(current.getElementAt("IN1/InsuredsGroupEmpID/IDNumber").getValue());
				employee.setDepartment(current.getElementAt("IN1/InsuredsGroupEmpName/IDNumber").getValue());
				// Only the first ExtendedPersonName repetition is read, so any further names for
				// the same employee are dropped.
				name = current.getElementAt("ZIA/ExtendedPersonName").getElementAt(0);
				employee.setLastName(name.getElementAt("FamilyName").getValue());
				employee.setFirstName(name.getElementAt("FirstGivenName").getValue());
				employee.setSecondName(name.getElementAt("SecondGivenName").getValue());
				employee.setThirdName(name.getElementAt("ThirdGivenName").getValue());
				
				out.addEmployee(employee);
			}
		}
	}

	@Override
	protected void validateInput() throws ValidationException {
		R53In input = (R53In)this.getServiceInput();
		
		boolean errors = false;
		
		int gnResult = CommonValidator.isValidGroupNumber(input.getGroupNumber(), true);
		if (gnResult != 0) {
			if (CommonValidator.checkBit(gnResult, CommonValidator.GN_INVALID_LENGTH_BLANK)) {
				this.addMessage(this.getProperty("ERROR.INVALID.BLANK.GROUP.NUM", null));
			} else {
				this.addMessage(this.getProperty("ERROR.INVALID.GROUP.NUM", null));
			}
			errors = true;		
		}

		// The employee number is checked against the HL7 delimiter characters |^&~ and the limits
		// 0 and 9. A blank result gets its own message; any other failing bit gets the general
		// one.
		int empResult = CommonValidator.isValidString(input.getEmployeeNumber(), "|^&~", null, 0, 9);
		if (empResult != 0) {
			if (CommonValidator.checkBit(empResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK)) {
				this.addMessage(this.getProperty("ERROR.INVALID.BLANK.EMPLOYEE.NUMBER", null));
				errors = true;				
			} else {
				this.addMessage(this.getProperty("ERROR.INVALID.EMPLOYEE.NUMBER", null));
				errors = true;
			}
		}
		
		if (errors) {
			throw new ValidationException(this.getMessageType() + " HL7 Service input failed validation");
		}
	}
	
	/**
	 * Returns an empty string for null, so the cleansed fields are never null when validation and
	 * message building read them.
	 */
	private String trim(String inStr) {
		String retVal = inStr;
		if (inStr == null)
			retVal = "";
		else
			retVal = inStr.trim();
		
		return retVal;
	}
}
