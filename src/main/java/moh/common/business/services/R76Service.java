/*
 * Builds an R76 HL7 query message from an R76In input by overriding the HL7Service hooks.
 * inputCleansing replaces null fields with empty strings and trims the rest, padding the payee ID
 * to five characters. validateInput checks those values and gathers every error message before
 * throwing one ValidationException. createHL7Msg copies the values into the QPD, RCP, CTD and ZIO
 * segments alongside fixed codes. All of these methods work on the same input object from
 * getServiceInput, so whatever cleansing changes is what later calls see.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Calendar;
import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R76In;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * - Prepares other information for R76 HL7 service
 *
 */
public class R76Service extends HL7Service
{
	/** Length the Payee ID field is padded to */
	private static final int PAYEE_ID_LENGTH = 5;

	public R76Service() {
		super();
	}
	
	public R76Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp)
	{
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}
	
	/**
	 * Changes the shared input in place. After it runs, none of the five fields it handles is
	 * null.
	 */
	protected void inputCleansing()
	{
		R76In input = (R76In) getServiceInput();
		
		//Replace null fields with empty strings, otherwise remove whitespace 
		if (input.getHnftpAc() == null) input.setHnftpAc("");				
		else input.setHnftpAc(input.getHnftpAc().trim());
		if (input.getRptCode() == null) input.setRptCode("");
		else input.setRptCode(input.getRptCode().trim());
		// The payee ID is trimmed before padding, so surrounding spaces do not count toward the
		// five characters. A null ID becomes empty and is not padded.
		if (input.getPayeeID() == null) input.setPayeeID("");
		else input.setPayeeID(Helper.padString(input.getPayeeID().trim(), 
                                               PAYEE_ID_LENGTH, false));
		if (input.getRptFmt() == null) input.setRptFmt("");
		else input.setRptFmt(input.getRptFmt().trim());
        if (input.getEmail() == null) input.setEmail("");
        else input.setEmail(input.getEmail().trim());

	}

	@Override
	protected void packageHL7Response(MessageElement receivedMsg)
	{
	}

	@Override
	protected String getMessageType()
	{
		return "R76";
	}


	/**
	 * The report code, payee ID, e-mail, delivery account and format come from the input. Every
	 * other value written is a fixed code.
	 */
	@Override
	protected void createHL7Msg(MessageElement messageOut)
	{
		R76In in = (R76In) getServiceInput();
        
		messageOut.getElementAt("QPD/MessageQueryName/Identifier").setValue(
                                                 in.getRptCode());
		messageOut.getElementAt("QPD/MessageQueryName/NameofCodingSystem").setValue(
						"HNET0471");
		
		messageOut.getElementAt("QPD/QueryTag").setValue("");
		
		messageOut.getElementAt("QPD/PatientIdentifierList/IDNumber").setValue(
                                                in.getPayeeID());
		messageOut.getElementAt("QPD/PatientIdentifierList/AssigningAuthority/NamespaceID").setValue(
				"BC");
		messageOut.getElementAt("QPD/PatientIdentifierList/IdentifierTypeCode").setValue(
				"XX");
		messageOut.getElementAt("QPD/PatientIdentifierList/AssigningFacility/NamespaceID").setValue(
				"MOH");

		messageOut.getElementAt("RCP/QueryPriority").setValue("D");
		// The delivery time is the current year, month and day joined with no time of day.
		// Calendar.MONTH counts from zero, so one is added: January is index 0 and is sent as 1.
		// The month and day each then pass through padString.
		Calendar rightNow = Calendar.getInstance();
		messageOut.getElementAt("RCP/ExecutionandDeliveryTime").setValue(
						new Integer(rightNow.get(Calendar.YEAR)).toString()
								+ Helper.padString(new Integer(rightNow
										.get(Calendar.MONTH) + 1).toString())
								+ Helper.padString(new Integer(rightNow
										.get(Calendar.DAY_OF_MONTH))
										.toString()));

        // The contact role and e-mail are written only when their CTD elements are present in the
        // message. Only the first repetition [0] is filled, so an e-mail in the input goes unsent
        // when that element is absent.
        if (messageOut.getElementAt("CTD/ContactRole").isPresent())
        {
            messageOut.getElementAt("CTD/ContactRole[0]/Identifier").setValue("CP");
            messageOut.getElementAt("CTD/ContactRole[0]/NameofCodingSystem").setValue("HNET0131");
        }
        
        if (messageOut.getElementAt("CTD/ContactCommunicationInformation").isPresent())
        {
            messageOut.getElementAt("CTD/ContactCommunicationInformation[0]/TelecommunicationUseCode").setValue("NET");
            messageOut.getElementAt("CTD/ContactCommunicationInformation[0]/TelecommunicationEquipmentType").setValue("Internet");
            messageOut.getElementAt("CTD/ContactCommunicationInformation[0]/EmailAddress").setValue(in.getEmail());
        }
        
		messageOut.getElementAt("ZIO/ResponseMethod").setValue("HNFTP");
		messageOut.getElementAt("ZIO/ElectronicDeliveryAccount").setValue(
                                               in.getHnftpAc());
		messageOut.getElementAt("ZIO/DeliveryFormat").setValue(
                                               in.getRptFmt());
	}

	/**
	 * The superclass checks run first, and if they throw, no R76 check runs. Each later check runs
	 * even after an earlier one fails, so all messages are added before the single exception.
	 */
	@Override
	protected void validateInput() throws ValidationException
	{
		super.validateInput();
		
		boolean errors = false;
		int validationResult = 0;
		R76In input = (R76In) getServiceInput();

		CommonValidator cv = null;
		// A nonzero result marks a failure. The blank flag chooses the blank message over the
		// general one. The account is checked against the digit set with the bounds 1 and 8.
		validationResult = CommonValidator.isValidString(input.getHnftpAc(), null, "0123456789", 1, 8);
		if (validationResult != 0)
		{
			if (CommonValidator.checkBit(validationResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK))
			{
				addMessage(getProperty("ERROR.BLANK.HNFTPAC", null));
				errors = true;
			}
			else
			{
				addMessage(getProperty("ERROR.INVALID.HNFTPAC", null));
				errors = true;
			}
		}

		
		// The report code uses the same digit set with the bounds 0 and 10, and the same
		// blank-or-invalid split.
		validationResult = CommonValidator.isValidString(input.getRptCode(), null, "0123456789", 0, 10);
		if (validationResult != 0)
		{
			if (CommonValidator.checkBit(validationResult, CommonValidator.CHAR_INVALID_LENGTH_BLANK))
			{
				addMessage(getProperty("ERROR.BLANK.RPTCODE", null));
				errors = true;
			}
			else
			{
				addMessage(getProperty("ERROR.INVALID.RPTCODE", null));
				errors = true;
			}
		}


		// This reads the ID already padded by inputCleansing. Its blank case is signalled by
		// NUMBER_INVALID_LENGTH_BLANK rather than the string flag.
		validationResult = CommonValidator.isValidPayeeID(input.getPayeeID());
		if (validationResult != 0)
		{
			if (CommonValidator.checkBit(validationResult, CommonValidator.NUMBER_INVALID_LENGTH_BLANK))
			{
				addMessage(getProperty("ERROR.BLANK.PAYEE", null));
				errors = true;
			}
			else
			{
				addMessage(getProperty("ERROR.INVALID.PAYEE", null));
				errors = true;
			}
		}

		// Only the exact, case-sensitive values TEXT and AP pass, so "text" gets the invalid
		// message. A null or empty value gets the blank message.
		if ((input.getRptFmt() != null)	&& (input.getRptFmt().length() != 0))
		{
			if (!((input.getRptFmt().equals("TEXT")) || (input.getRptFmt().equals("AP"))))
			{
				addMessage(getProperty("ERROR.INVALID.RPTFMT", null));
				errors = true;
			}
		}
		else
		{
			addMessage(getProperty("ERROR.BLANK.RPTFMT", null));
			errors = true;
		}

		if (errors) throw new ValidationException(getMessageType()
				+ " HL7 Service input failed validation");
	}
}
