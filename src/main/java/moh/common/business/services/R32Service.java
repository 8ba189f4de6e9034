package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R32In;
import moh.common.business.services.output.R32Dependent;
import moh.common.business.services.output.R32Out;
import moh.common.business.services.output.R32Owner;
import moh.common.business.services.utils.CommonValidator;

/**
 * Class R32Service: this is a basic implementation of the HL7 Service
 * for R32.
 *
 */
public class R32Service extends HL7Service
{

	public R32Service()
	{
       // Empty constructor
    }

	public R32Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp)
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
		R32In input = (R32In)getServiceInput();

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

	}

	/**
	 * Implementation of the abstract method, as defined in HL7Service
	 */
	@Override
	protected String getMessageType()
	{
	    // This value also prefixes the ValidationException text.
	    return "R32";
	}

	/**
	 * Implementation of the abstract method, as defined in HL7Service
	 * @see HL7Service#inputCleansing()
	 */
	@Override
	protected void inputCleansing()
	{
		// create an input reference to the message specific input fields
		R32In input = (R32In)getServiceInput();

	    // PHN
		if ( input.getPHN() == null )
		{  input.setPHN(""); }
		else
		{  input.setPHN(input.getPHN().trim()); }

	}

	/**
	 * Implementation of the abstract method, as defined in HL7Service
	 * @see HL7Service#packageHL7Response(MessageElement)
	 */
	@Override
	protected void packageHL7Response(MessageElement receivedMsg)
	{
		// create a reference to the output fields
		R32Out output = (R32Out)getServiceOutput();

		// check the status of the message, only parse if AA
		if ( output.getACK().equals("AA") )
		{
			// declare the message elements
			MessageElement groupSeg = null;
			// These references are reused across iterations; a new owner and dependent object is
			// created for each row.
			MessageElement group2Seg = null;
			R32Owner ownerSegment = null;
			R32Dependent dependentSegment = null;

			// give the owner group a shorter name
			groupSeg = receivedMsg.getElementAt("GroupZIAPID");

			// get the number of owners in the message and add each to the service output, along with dependents
			int numOwners = groupSeg.getElementCount();
			// Each repetition of GroupZIAPID becomes one owner in the output.
			for ( int i = 0; i < numOwners; i++ )
			{
				ownerSegment = new R32Owner();
				ownerSegment.setPHN(groupSeg.getElementAt(i).getElementAt("PID/ExternalPatientID/IDNumber").getValue());
				// Only the first ExtendedPersonName repetition is read for the owner's names.
				ownerSegment.setFamilyName(groupSeg.getElementAt(i).getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("FamilyName").getValue());
				ownerSegment.setFirstName(groupSeg.getElementAt(i).getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("FirstGivenName").getValue());
				ownerSegment.setSecondName(groupSeg.getElementAt(i).getElementAt("ZIA/ExtendedPersonName").getElementAt(0).getElementAt("SecondGivenName").getValue());
				
				// group the subsequent rows
				group2Seg = groupSeg.getElementAt(i).getElementAt("GroupPIDNK1IN1ZIH");
				
				// get the number of dependents
				int numDependents = group2Seg.getElementCount();
				// The rows nested under an owner become that owner's dependents, and an owner with
				// none is still added.
				for ( int j = 0; j < numDependents; j++ )
				{
					dependentSegment = new R32Dependent();
					dependentSegment.setPHN(group2Seg.getElementAt(j).getElementAt("PID/ExternalPatientID/IDNumber").getValue());
					String aRelationship = group2Seg.getElementAt(j).getElementAt("NK1/Relationship/Identifier").getValue();
					// SB and SP get their own labels. Every other code, including the DP that R31
					// sends, becomes DEPENDENT.
					if ( aRelationship.equals("SB"))
					{
						dependentSegment.setRelationship("EMPLOYEE");
					}
					else if ( aRelationship.equals("SP"))
					{
						dependentSegment.setRelationship("SPOUSE");
					}
					else // all others just label them as dependent
					{
						dependentSegment.setRelationship("DEPENDENT");
					}
					dependentSegment.setGroupNumber(group2Seg.getElementAt(j).getElementAt("IN1/GroupNumber").getValue());
					
					// build the Date parts for the effective date and the end date
					StringBuffer aDate = new StringBuffer();
					// Year, month and day are concatenated as returned. All three zero-filled, as
					// "0000" "00" "00", give "00000000", which is treated as no date.
					aDate.append(group2Seg.getElementAt(j).getElementAt("IN1/PlanEffectiveDate/Year").getValue());
					aDate.append(group2Seg.getElementAt(j).getElementAt("IN1/PlanEffectiveDate/Month").getValue());
					aDate.append(group2Seg.getElementAt(j).getElementAt("IN1/PlanEffectiveDate/Day").getValue());
					if ( aDate.toString().equals("00000000"))
					{
						// no date returned
						dependentSegment.setEffectiveDate("");
					}
					else
					{
						dependentSegment.setEffectiveDate(aDate.toString());						
					}
					
					// build the expire (cancel) Date 
					aDate = new StringBuffer();
					aDate.append(group2Seg.getElementAt(j).getElementAt("IN1/PlanExpirationDate/Year").getValue());
					aDate.append(group2Seg.getElementAt(j).getElementAt("IN1/PlanExpirationDate/Month").getValue());
					aDate.append(group2Seg.getElementAt(j).getElementAt("IN1/PlanExpirationDate/Day").getValue());

					// Same all-zero test as the effective date: "00000000" means no expiration
					// date.
					if ( aDate.toString().equals("00000000"))
					{
						// no date returned - this is blank
						dependentSegment.setEndDate("");
					}
					else
					{
						dependentSegment.setEndDate(aDate.toString());						
					}

					// get the cancel reason
					String aCancelReason = group2Seg.getElementAt(j).getElementAt("ZIH/DisplayCancelReason").getValue();
					if ( aCancelReason.equals("E"))
					{
						dependentSegment.setCancelReason("ELIGIBLE");						
					}
					else if ( aCancelReason.equals("I"))
					{
						dependentSegment.setCancelReason("INELIGIBLE");						
					}
					else if ( aCancelReason.equals("D"))
					{
						dependentSegment.setCancelReason("DECEASED");						
					}

					// Each dependent is attached to its owner before that owner is added to the
					// output.
					ownerSegment.addDependent(dependentSegment);
				}
				
				output.addOwner(ownerSegment);
			}
				
			
		}
		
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
		R32In input = (R32In)getServiceInput();

		// the PHN
		int valResult = CommonValidator.isValidPHN(input.getPHN(), true);
		// Bit 4 of the result selects the blank message; any other nonzero result reports the PHN
		// as invalid.
		if ( valResult != 0 )
		{
			// branch on the type of error and write the right message
			if ( CommonValidator.checkBit(valResult, CommonValidator.PHN_INVALID_LENGTH_BLANK) )
			{  addMessage(getProperty("ERROR.BLANK.PHN", null)); }
			else
			{  addMessage(getProperty("ERROR.INVALID.PHN", null)); }
			errors = true;
		}

		// done, throw if error
		if ( errors )
		{
			throw new ValidationException(getMessageType() + " HL7 Service input failed validation");
		}
	}


}
