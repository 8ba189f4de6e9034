package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R34In;
import moh.common.business.services.utils.CommonValidator;

/**
 * Class R34Service: this is a basic implementation of the HL7 Service
 * for R34.
 *
 */
public class R34Service extends HL7Service
{
	/**
	 * Constants
	 */
	public static final String INVALIDCHARHL7 = "&^|\\";
	/**
	 * Six hyphens. A value containing this anywhere asks for the field to be cleared rather than
	 * set.
	 */
	public static final String DELETE_INDICATOR = "------";

	public R34Service()
	{
       // Empty constructor
    }

	public R34Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp)
	{
	   super(sendingMsgFactory, receivingMsgFactory, prp);
	}

	/**
	 * Implementation of the abstract method as defined in HL7Service
	 * @see HL7Service#createHL7Msg(MessageElement)
	 */
	@Override
	protected void createHL7Msg(MessageElement messageOut)
	{
		// create an input reference to the message specific service input fields
		R34In input = (R34In)getServiceInput();

		// create a validator reference
		CommonValidator cv = null;

	    // This is where you want to lay the data in to the HL7 message
	    // This information is extracted from the service input

	    // populate the HL7 Message with the data fields
	    // populate the PHN
	    messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(input.getPHN());
	    // show AssigningAuthority
	    messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
	    // show IDNumber type
	    messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
	    // populate the Group Number
	    messageOut.getElementAt("IN1/GroupNumber").setValue(input.getGroupNumber());
	    // populate the employee number if present
	    if ( ! CommonValidator.isNull(input.getEmployeeNumber()) )
	    {
		    // A value containing the delete marker is sent as a single space; the marker itself
		    // never reaches the message.
		    if ( input.getEmployeeNumber().indexOf(DELETE_INDICATOR) >= 0 )
		    	{ messageOut.getElementAt("IN1/InsuredsGroupEmpID/IDNumber").setValue(" "); }
		    else 
		    { messageOut.getElementAt("IN1/InsuredsGroupEmpID/IDNumber").setValue(input.getEmployeeNumber()); }
	    }
	    // populate the department number if present
	    if ( ! CommonValidator.isNull(input.getDepartmentNumber()) )
	    {
		    // The department number goes into InsuredsGroupEmpName/IDNumber, with the same delete
		    // handling as the employee number.
		    if ( input.getDepartmentNumber().indexOf(DELETE_INDICATOR) >= 0 )
		    	{ messageOut.getElementAt("IN1/InsuredsGroupEmpName/IDNumber").setValue(" "); }
		    else 
		    { messageOut.getElementAt("IN1/InsuredsGroupEmpName/IDNumber").setValue(input.getDepartmentNumber()); }
	    }
	}

	/**
	 * Implementation of the abstract method, as defined in HL7Service
	 */
	@Override
	protected String getMessageType()
	{
	    return "R34";
	}

	/**
	 * Implementation of the abstract method, as defined in HL7Service
	 * @see HL7Service#inputCleansing()
	 */
	@Override
	protected void inputCleansing()
	{
		// create an input reference to the message specific input fields
		R34In input = (R34In)getServiceInput();

	    // group number
		if ( input.getGroupNumber() == null )
		{  input.setGroupNumber(""); }
		else
		{  input.setGroupNumber(input.getGroupNumber().trim()); }

	    // PHN
		if ( input.getPHN() == null )
		{  input.setPHN(""); }
		else
		{  input.setPHN(input.getPHN().trim()); }

	    // employee number
		if ( input.getEmployeeNumber() == null )
		{  input.setEmployeeNumber(""); }
		else
		{  input.setEmployeeNumber(input.getEmployeeNumber().trim()); }

		// department number
		if ( input.getDepartmentNumber() == null )
		{  input.setDepartmentNumber(""); }
		else
		{  input.setDepartmentNumber(input.getDepartmentNumber().trim()); }
	}

	/**
	 * Implementation of the abstract method, as defined in HL7Service
	 * @see HL7Service#packageHL7Response(MessageElement)
	 */
	@Override
	protected void packageHL7Response(MessageElement receivedMsg)
	{
	}

	/**
	 * Overrides the validation defined in HL7Service
	 *
	 * @throws ValidationException
	 */
	@Override
	protected void validateInput() throws ValidationException
	{
		// First validate the service input fields inherited from the parent
		super.validateInput();

		// flagged to indicate errors
		boolean errors = false;
		
		// if both employee number and department number are blank
		boolean bothEnDnBlank = true;

		// create a validator reference
		CommonValidator cv = null;

		// create an input reference to the message specific input fields
		R34In input = (R34In)getServiceInput();

		// group number
		int valResult = CommonValidator.isValidGroupNumber(input.getGroupNumber(), true);
		if ( valResult != 0 )
		{
			// branch on the type of error and write the right message
			if ( CommonValidator.checkBit(valResult, CommonValidator.GN_INVALID_LENGTH_BLANK) )
			{  addMessage(getProperty("ERROR.BLANK.GN", null)); }
			else
			{  addMessage(getProperty("ERROR.INVALID.GN", null)); }
			errors = true;
		}

		// the PHN
		valResult = CommonValidator.isValidPHN(input.getPHN(), true);
		if ( valResult != 0 )
		{
			// branch on the type of error and write the right message
			if ( CommonValidator.checkBit(valResult, CommonValidator.PHN_INVALID_LENGTH_BLANK) )
			{  addMessage(getProperty("ERROR.BLANK.PHN", null)); }
			else
			{  addMessage(getProperty("ERROR.INVALID.PHN", null)); }
			errors = true;
		}

		// the employee number - tricky, this could be blank.  It is a validate string
		// however we have the deletion value to deal with, so run standard first
		valResult = CommonValidator.isValidString(input.getEmployeeNumber(), null, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-", 0, 9);
		// A blank employee number is not an error by itself; it only leaves bothEnDnBlank set.
		if ( !CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK) )
		{
			bothEnDnBlank = false;
			if ( valResult == 0 || input.getEmployeeNumber() == null )
			{ /* all good! */ }
			else 
			{
				// A value that fails the standard check is still accepted if it contains the
				// delete marker.
				if ( (input.getEmployeeNumber()).indexOf(DELETE_INDICATOR) >= 0 )
				{ /* it is the delete ------ value, all good! */ }
				else
				{
					addMessage(getProperty("ERROR.INVALID.EMPLOYEE",null));
					errors = true;
				}
			}
		}
		
		// the department number - tricky, this could be blank.  It is a validate string
		// however we have the deletion value to deal with, so run standard first
		valResult = CommonValidator.isValidString(input.getDepartmentNumber(), null, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-", 0, 6);
		// Same rules as the employee number, but with a maximum length of 6, the length of the
		// delete marker.
		if ( !CommonValidator.checkBit(valResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK) )
		{
			bothEnDnBlank = false;
			if ( valResult == 0 || input.getDepartmentNumber() == null )
			{ /* all good! */ }
			else 
			{
				if ( (input.getDepartmentNumber()).indexOf(DELETE_INDICATOR) >= 0 )
				{ /* it is the delete ------ value, all good! */ }
				else
				{ addMessage(getProperty("ERROR.INVALID.DEPARTMENT",null)); errors = true; }
			}
		}
		
		// At least one of employee number or department number is required.
		if ( bothEnDnBlank )
		{ addMessage(getProperty("ERROR.BLANK.EMPLOYEEDEPARTMENT",null)); errors = true; }

		// done, throw if error
		if ( errors )
		{
			// Thrown once, after every field is checked, so all messages are collected first.
			throw new ValidationException(getMessageType() + " HL7 Service input failed validation");
		}
	}
}
