/*
 * Subclasses HL7Service with every hook left bare: no message fields are written, no input is
 * cleaned and no response is packaged. getMessageType returns null, and validateInput only runs
 * the superclass checks.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;

public class Template extends HL7Service
{

	public Template() {
		super();
	}
	
	public Template(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp)
	{
		super(sendingMsgFactory, receivingMsgFactory, prp);
	}
	
	@Override
	protected void createHL7Msg(MessageElement messageOut)
	{
		
	}

	@Override
	protected String getMessageType()
	{
		return null;
	}

	@Override
	protected void inputCleansing()
	{
		
	}

	@Override
	protected void packageHL7Response(MessageElement receivedMsg)
	{
		
	}

	@Override
	protected void validateInput() throws ValidationException
	{
	    super.validateInput();

	}
	
}
