package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Calendar;
import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R31In;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * Class R31Service: this is a basic implementation of the HL7 Service
 * for R31.
 *
 */
public class R31Service extends HL7Service
{
	/**
	 * Constants
	 */
	public static final int ENTRY_OK = 0;
	/**
	 * The blank and invalid codes must stay distinct, because validateInput passes
	 * ENTRY_INVALID_BLANK to checkBit to pick the blank message over the invalid one.
	 */
	public static final int ENTRY_INVALID_BLANK = 1;
	public static final int ENTRY_INVALID = 2;

	/**
	 * Parallel to VALIDRELATIONSHIPNAME: the code at index i is the one for the name at index i,
	 * so "Spouse" becomes "SP". Reordering one array without the other maps names to the wrong
	 * codes.
	 */
	public static final String[] VALIDRELATIONSHIPCODE = {"SP","DP"};
	/**
	 * Users enter these names, and the match is exact and case-sensitive. The array must not be
	 * empty, since isValidEntry and nameToValue both read element 0 before looping.
	 */
	public static final String[] VALIDRELATIONSHIPNAME = {"Spouse","Dependent"};

	public R31Service()
	{
       // Empty constructor
    }

	public R31Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp)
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
		R31In input = (R31In)getServiceInput();

		// create a validator reference
		CommonValidator cv = null;

	    // This is where you want to lay the data in to the HL7 message
	    // This information is extracted from the service input

	    // populate the HL7 Message with the data fields
	    // populate the employee PHN
	    messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(input.getEmployeePHN());
	    // show AssigningAuthority
	    messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
	    // show IDNumber type
	    messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
	    // populate the Group Number
	    messageOut.getElementAt("IN1/GroupNumber").setValue(input.getGroupNumber());
		// populate plan effective date
		messageOut.getElementAt("IN1/PlanEffectiveDate").setValue(input.getDateyyyy() + input.getDatemm() + input.getDatedd());

		// populate relationship
		messageOut.getElementAt("NK1/Relationship").setValue(input.getRelationship());

		// build the student indicator
		if ( input.getStudentIndicator().equals("Y") )
		{
			// Only "Y" becomes C. Every other value, including "N" and blank, is sent as X.
			messageOut.getElementAt("NK1/StudentIndicator").setValue("C");
		}
		else
		{
			messageOut.getElementAt("NK1/StudentIndicator").setValue("X");
		}

		// populate student date
		messageOut.getElementAt("NK1/EndDate").setValue(input.getStudiesEndDateYYYY() + input.getStudiesEndDateMM());

		// populate the dependent
		MessageElement me = messageOut.getElementAt("NK1/AssociatedPartysIdentifiers").appendElement();
		// The dependent goes into a new repetition of AssociatedPartysIdentifiers and carries the
		// same BC / PH identifier qualifiers as the employee.
		me.getElementAt("IDNumber").setValue(input.getDependentPHN());
		me.getElementAt("AssigningAuthority/NamespaceID").setValue("BC");
		me.getElementAt("IdentifierTypeCode").setValue("PH");

	}

	/**
	 * Implementation of the abstract method, as defined in HL7Service
	 */
	@Override
	protected String getMessageType()
	{
	    // This value also prefixes the ValidationException text.
	    return "R31";
	}

	/**
	 * Implementation of the abstract method, as defined in HL7Service
	 * @see HL7Service#inputCleansing()
	 */
	@Override
	protected void inputCleansing()
	{
		// create an input reference to the message specific input fields
		R31In input = (R31In)getServiceInput();

	    // group number
		if ( input.getGroupNumber() == null )
		{  input.setGroupNumber(""); }
		else
		{  input.setGroupNumber(input.getGroupNumber().trim()); }

	    // employee PHN
		if ( input.getEmployeePHN() == null )
		{  input.setEmployeePHN(""); }
		else
		{  input.setEmployeePHN(input.getEmployeePHN().trim()); }
	    // dependent PHN
		if ( input.getDependentPHN() == null )
		{  input.setDependentPHN(""); }
		else
		{  input.setDependentPHN(input.getDependentPHN().trim()); }

		// relationship
		if ( input.getRelationship() == null )
		{  input.setRelationship(""); }
		else
		{  input.setRelationship(input.getRelationship().trim()); }

	    // dateyyyy
		if ( input.getDateyyyy() == null )
	    {   input.setDateyyyy(""); }
	    else
	    {   input.setDateyyyy(input.getDateyyyy().trim()); }

	    // datemm
		if ( input.getDatemm() == null )
	    {   input.setDatemm(""); }
	    else
	    {
	        // pad to two characters
			input.setDatemm(moh.common.business.services.utils.Helper.padString(input.getDatemm().trim(),2,false));
	   }

		// datedd
		if ( input.getDatedd() == null )
	    {   input.setDatedd(""); }
	    else
	    {
	        // pad to two characters
			input.setDatedd(moh.common.business.services.utils.Helper.padString(input.getDatedd().trim(),2,false));
	   }

		// student indicator
		if ( input.getStudentIndicator() == null )
		{ input.setStudentIndicator(""); }

	    // studiesEndDateYYYY
		if ( input.getStudiesEndDateYYYY() == null )
	    {   input.setStudiesEndDateYYYY(""); }
	    else
	    {   input.setStudiesEndDateYYYY(input.getStudiesEndDateYYYY().trim()); }

	    // studiesEndDateMM
		if ( input.getStudiesEndDateMM() == null )
	    {   input.setStudiesEndDateMM(""); }
	    else
	    {
	        // pad to two characters
			input.setStudiesEndDateMM(moh.common.business.services.utils.Helper.padString(input.getStudiesEndDateMM().trim(),2,false));
	   }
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

		// create a validator reference
		CommonValidator cv = null;

		// create an input reference to the message specific input fields
		R31In input = (R31In)getServiceInput();

		// group number
		int valResult = CommonValidator.isValidGroupNumber(input.getGroupNumber(), true);
		// Bit 4 of the result selects the blank message; any other nonzero result reports the
		// group number as invalid.
		if ( valResult != 0 )
		{
			// branch on the type of error and write the right message
			if ( CommonValidator.checkBit(valResult, CommonValidator.GN_INVALID_LENGTH_BLANK) )
			{  addMessage(getProperty("ERROR.BLANK.GN", null)); }
			else
			{  addMessage(getProperty("ERROR.INVALID.GN", null)); }
			errors = true;
		}

	    // the employee PHN
		valResult = CommonValidator.isValidPHN(input.getEmployeePHN(), true);
		if ( valResult != 0 )
		{
			// branch on the type of error and write the right message
			if ( CommonValidator.checkBit(valResult, CommonValidator.PHN_INVALID_LENGTH_BLANK) )
			{  addMessage(getProperty("ERROR.BLANK.PHN", null)); }
			else
			{  addMessage(getProperty("ERROR.INVALID.PHN", null)); }
			errors = true;
		}

		// the dependent PHN
		valResult = CommonValidator.isValidPHN(input.getDependentPHN(), true);
		if ( valResult != 0 )
		{
			// branch on the type of error and write the right message
			if ( CommonValidator.checkBit(valResult, CommonValidator.PHN_INVALID_LENGTH_BLANK) )
			{  addMessage(getProperty("ERROR.BLANK.DEPENDENTPHN", null)); }
			else
			{  addMessage(getProperty("ERROR.INVALID.DEPENDENTPHN", null)); }
			errors = true;
		}

		// relationship - validate it and then map it to the code
		valResult = isValidEntry(input.getRelationship(), VALIDRELATIONSHIPNAME);
		// Compared against the display names, not the codes.
		if ( valResult != ENTRY_OK )
		{
			// branch on the type of error and write the right message
			if ( CommonValidator.checkBit(valResult, ENTRY_INVALID_BLANK) )
			{  addMessage(getProperty("ERROR.BLANK.RELATIONSHIP", null)); }
			else
			{  addMessage(getProperty("ERROR.INVALID.RELATIONSHIP", null)); }
			errors = true;
		}
		else  // handle the mapping
		{

			// Replaces the entered name with its code, so after this call the input holds "SP" or
			// "DP". A second validation pass would then reject the value, because codes are not in
			// the name list.
			input.setRelationship(nameToValue(input.getRelationship(), VALIDRELATIONSHIPNAME, VALIDRELATIONSHIPCODE));
		}

		// the plan effective date
		valResult = CommonValidator.isValidDate(input.getDateyyyy(),input.getDatemm(),input.getDatedd());
		if ( valResult != 0 )
		{
			// if the date is all blank, after the blank cleansing
			if ( CommonValidator.checkBit(valResult, CommonValidator.DATE_INVALID_YEAR_LENGTH_BLANK)
					&& CommonValidator.checkBit(valResult, CommonValidator.DATE_INVALID_MONTH_LENGTH_BLANK)
					&& CommonValidator.checkBit(valResult, CommonValidator.DATE_INVALID_DAY_LENGTH_BLANK) )
			{
				addMessage(getProperty("ERROR.BLANK.DATE", null));
			}
			else
			{
				addMessage(getProperty("ERROR.INVALID.DATE", null));
			}
			errors = true;
		}

		// The student indicator should have a value of Y or N
		if ( !input.getStudentIndicator().equals("Y") && !input.getStudentIndicator().equals("N"))
		{
			// Any value other than exactly "Y" or "N" gets the blank message, including lowercase
			// or padded values, because cleansing does not trim this field.
			addMessage(getProperty("ERROR.BLANK.STUDENTINDICATOR", null));
			errors = true;
		}

		// if the student indicator is Y
		else if ( input.getStudentIndicator().equals("Y"))
		{
			// the student end date must be a valid date
			// we use the day value of 01 as it does not have a direct effect on the validity
			valResult = CommonValidator.isValidDate(input.getStudiesEndDateYYYY(),input.getStudiesEndDateMM(),"01");
			// Day "01" is fixed so that only the year and month decide validity.
			if ( valResult != 0 )
			{
				addMessage(getProperty("ERROR.STUDENTDATE", null));
				errors = true;
			}
			else
			{
				// the end year cannot be before the current year
				Calendar current = Calendar.getInstance();
				// Reached only after isValidDate accepted this year.
				int inputYear = Integer.parseInt(input.getStudiesEndDateYYYY());
				int currentYear = current.get(Calendar.YEAR);
				// Only the year is compared, so an end month already past in the current year
				// still passes.
				if ( inputYear < currentYear )
				{
					addMessage(getProperty("ERROR.STUDENTDATE", null));
					errors = true;
				}
			}
		}
		else  // should not have a student end date
		{
			// With "N", any end-date part left over from the form is rejected rather than silently
			// dropped.
			if ( !input.getStudiesEndDateMM().equals("") || !input.getStudiesEndDateYYYY().equals("") )
			{
				addMessage(getProperty("ERROR.STUDENTDATE.NOTREQUIRED", null));
				errors = true;
			}
		}



		// done, throw if error
		if ( errors )
		{
			// Thrown once, after every field is checked, so all messages are collected first.
			throw new ValidationException(getMessageType() + " HL7 Service input failed validation");
		}
	}

	/**
	 * Check for blank or if the data is in the valid list
	 * @param inString String, the value from the user
	 * @param validList String[], a list of valid entries
	 * @return int, the result
	 */
	public static int isValidEntry(String inString, String[] validList)
	{
		// flag for return value
		int retCode = ENTRY_INVALID;

		// create a validator reference
		CommonValidator cv = null;

		// split on NULL
		if ( inString == null )
		{
			// Null is reported as blank, never as invalid.
			retCode = ENTRY_INVALID_BLANK;
			return retCode;
		}

		else if ( CommonValidator.isNull(inString) || CommonValidator.isNull(validList[0]) )
		{
			// A list whose first entry is blank makes every input report as blank.
			retCode = ENTRY_INVALID_BLANK;
			return retCode;
		}

		// compare the in string to the valid list
		else
		{
			// The loop does not stop at a match, so duplicate entries are harmless.
			for (int i = 0; i < validList.length; i++)
			{
				if ( validList[i].equals(inString))
				{
					retCode = ENTRY_OK;
				}
			}
		}

        return retCode;
	}

	/**
	 * Lookup a value in a choice field
	 * @param inString String, the string to lookup
	 * @param validNames String[], a list of valid entries
	 * @param validValues String[], a list of codes or values for the entries
	 * @return String, the value for the code
	 */
	public static String nameToValue(String inString, String[] validNames, String[] validValues)
	{
		// flag for return value
		String retValue = null;

		// create a validator reference
		CommonValidator cv = null;

		// split on NULL - return null - let the calling process deal with blanks
		if ( inString == null )
		{
			// Null in gives null out; the caller decides how to treat a missing value.
			return retValue;
		}

		else if ( CommonValidator.isNull(validNames[0]) || CommonValidator.isNull(validValues[0]) )
		{
			return retValue;
		}

		// compare the in string to the valid list
		else
		{
			// The first matching name wins. validValues must be at least as long as validNames, or
			// a match near the end overruns it.
			for (int i = 0; i < validNames.length; i++)
			{
				if ( validNames[i].equals(inString))
				{
					retValue = validValues[i];
					return retValue;
				}
			}
		}

        // No match returns null.
        return retValue;
	}


}
