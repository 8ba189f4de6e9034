/*
 * Runs one HL7 request/reply exchange for a subclass that supplies the message type, the message
 * body and the reply handling. process checks the configuration and the input, picks an outgoing
 * message definition from the sending factory, fills the MSH and ZHD header segments from the
 * HL7ServiceInput, lets the subclass fill the rest, validates the result, sends the encoded text
 * and parses the reply with the receiving factory. The parsed reply is kept in inMessage and
 * copied into a reflectively created HL7ServiceOutput in three steps: acknowledgement and errors,
 * then the MSH fields, then the subclass's packageHL7Response. The steps run in that fixed order
 * because each later step reads state that an earlier one set.
 */
package moh.common.business;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;
import com.orion.symphonia3.ValidationError;
import com.orion.symphonia3.ValidationErrorCollection;

import seldaRix.IHNetException;
import seldaRix.IHNetMessageSender;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

public abstract class HL7Service extends Service {
	
	private static Logger logger = Logger.getLogger(HL7Service.class.getName());
	
	/**
	 * Builds the outgoing message definition by name in process; process rejects a null value
	 * before doing anything else.
	 */
	private MessageFactory sendingMsgFactory;
	/**
	 * Parses the reply text into inMessage in sendHL7Message; process rejects a null value before
	 * doing anything else.
	 */
	private MessageFactory receivingMsgFactory;
	private MessageElement outMessage = null; // Sent message
	/**
	 * sendHL7Message sets this, and packageErrorOutput, packageMSHOutput and packageOutput then
	 * read it, so those methods depend on a send having already happened on this instance.
	 */
	private MessageElement inMessage = null; // Received message
	
	/**
	 * Leaves both factories and the properties unset, so they must be supplied through the setters
	 * before process, which refuses null factories and null properties.
	 */
	public HL7Service() {
	}
	
	public HL7Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties properties) {
		super(properties);
		this.sendingMsgFactory = sendingMsgFactory;
		this.receivingMsgFactory = receivingMsgFactory;
	}
	
	/**
	 * The subclass fills the message body here; process calls it after prepareMSH and prepareZHD
	 * and before validateHL7Msg, so the header values are already in place and the finished
	 * message is checked afterwards.
	 */
	protected abstract void createHL7Msg(MessageElement msg);
	
	/**
	 * Loads a message definition file into a new factory. An IOException reaches the caller; any
	 * other failure is logged and returns null, and process later reports that as a null factory.
	 */
	public static MessageFactory createMessageFactory(String filename)  throws IOException {	
	
		MessageFactory mf = null;
		
		try {

			mf = new MessageFactory();
			mf.loadDefinition(filename);
		} catch (Exception e) {
			if (e instanceof IOException) {
				throw (IOException)e;
			}
			logger.warn("Unexpected exception", e);
			mf = null;
		}		
		return mf;
		
    }

	/**
	 * Derives the output class name from this service's package and message type, then creates an
	 * instance with its no-argument constructor. For example, a service a.b.FooService with
	 * message type R03 loads a.b.output.R03Out. Each lookup or instantiation failure is recorded
	 * as a message and turned into ServiceFailedException. The loaded class must extend
	 * HL7ServiceOutput, or the cast throws ClassCastException.
	 */
	private HL7ServiceOutput createServiceOutput() throws ServiceFailedException {
		Class outputObject = null;
		HL7ServiceOutput retVal = null;
		HL7ServiceInput hl7si = (HL7ServiceInput) getServiceInput();
		String outputObjectName = null;
		int i = 0;
				
		// Get class definition
		outputObjectName  = this.getClass().getName();	
		i = outputObjectName.lastIndexOf('.');
		
		// lastIndexOf returns -1 for a class in the default package; that case takes the else
		// branch and looks the class up in a top-level output package.
		if (i > 0) {
			outputObjectName  = outputObjectName.substring(0, i) + ".output." + getMessageType() + "Out";
		} else {
			logger.warn("Default package should not be used for classes");
			outputObjectName  = "output." +  getMessageType() + "Out";
		}
		
		// Create instance of class
		try {
			outputObject = Class.forName(outputObjectName);
		 	retVal = (HL7ServiceOutput) outputObject.newInstance();
		} catch (ClassNotFoundException e){
			this.addMessage("Error loading Class definition for " + outputObjectName +
					", class is missing or class name invalid");
			throw new ServiceFailedException("Error loading Class definition for " + outputObjectName +
					", class is missing or class name invalid");
		} catch (InstantiationException e){ 
			this.addMessage("Error instantiating output object: " + outputObjectName);
			throw new ServiceFailedException("Error instantiating output object: " + outputObjectName);
		} catch (IllegalAccessException e) {
			this.addMessage("Illegal Access Exception on class: " + outputObjectName);
			throw new ServiceFailedException("Illegal Access Exception on class: " + outputObjectName);
		}
		
		return retVal;
	}
	
	/**
	 * Whitespace-only text counts as empty: null, "" and "  " all give true, while " x " gives
	 * false.
	 */
	private boolean emptyorNull(String inStr) {
		boolean retVal = false;
		
		if (inStr == null) {
			retVal = true;
		} else {
			inStr = inStr.trim();
			if (inStr.equals("")) retVal = true;
		}
		
		return retVal;
	}
	
	protected abstract String getMessageType();

	/**
	 * Every lookup through this method is scoped by message type. With type R03,
	 * "RECEIVING.APPLICATION" reads the key "R03.RECEIVING.APPLICATION", and the default is passed
	 * through unchanged.
	 */
	protected String getProperty(String propertyName, String defaultStr) {
		return super.getProperty(getMessageType() + "." + propertyName, defaultStr);
		
	}
	
	/**
	 * This value comes from configuration, not from the service input; when the property is absent
	 * the empty default makes validateInput report it as missing.
	 */
	protected String getReceivingApplication() {
		return getProperty("RECEIVING.APPLICATION","");
	}
	
	/**
	 * Copies the reply's MSA acknowledgement code into the output, splits the MSA text into an ID
	 * and a message, and records error messages. An AR code ends the service with
	 * ServiceFailedException only after all messages are recorded, so process then skips
	 * packageMSHOutput and packageOutput.
	 */
	protected void packageErrorOutput(MessageElement receivedMsg) throws ServiceFailedException {
		
		HL7ServiceOutput hl7out = (HL7ServiceOutput) getServiceOutput();
		MessageElement errSeg = receivedMsg.getElementAt("ERR");
		int numberOfErrors = errSeg.getElementCount();

		hl7out.setACK(receivedMsg.getElementAt("MSA/AcknowledgementCode").getValue());

		// The MSA text carries an 8-character error ID followed by the message text; e.g.
		// "ABCD1234Bad input" gives ID ABCD1234 and text "Bad input". Shorter text, as in a plain
		// accept, is all ID.
		String msaText = receivedMsg.getElementAt("MSA/TextMessage").getValue();
		int idLength = Math.min(8, msaText.length());
		hl7out.setMSAText(msaText.substring(idLength));
		hl7out.setMSAErrorID(msaText.substring(0,idLength));

		// With no ERR entries, the MSA ID and text are the only error detail and form the single
		// recorded message. When ERR entries exist, one message per entry is recorded instead and
		// the MSA pair is not added.
		if (numberOfErrors == 0) {
			addMessage(hl7out.getMSAErrorID(),hl7out.getMSAText());
		}
		
		String errorID = null; 
		String errorText = null;
	
		for(int i = 0; i < numberOfErrors; i++){
			errorID = errSeg.getElementAt(i).getElementAt("ErrorCodeAndLocation/CodeIdentifyingError/Identifier").getValue();
			errorText = errSeg.getElementAt(i).getElementAt("ErrorCodeAndLocation/CodeIdentifyingError/Text").getValue();
			addMessage(errorID, errorText);
		}

		// Only AR fails here; any other acknowledgement code returns normally, with its messages
		// already recorded.
		if (hl7out.getACK().equals("AR")) {
			throw new ServiceFailedException(this.getClass().getName() + " received AR response");
		}
	}
	
	protected abstract void packageHL7Response(MessageElement receivedMsg);
	
	/**
	 * Copies the reply's MSH header into the service output, so these fields describe the reply as
	 * the remote side sent it; for example, its sending application is the other system. It must
	 * run after sendHL7Message and setServiceOutput.
	 */
	protected void packageMSHOutput(MessageElement receivedMsg){

		HL7ServiceOutput hl7out = (HL7ServiceOutput) getServiceOutput();
		
		hl7out.setSendingApplication(receivedMsg.getElementAt("MSH/SendingApplication").getValue());
		
		hl7out.setSendingFacility(receivedMsg.getElementAt("MSH/SendingFacility").getValue());
		
		hl7out.setReceivingApplication(receivedMsg.getElementAt("MSH/ReceivingApplication").getValue());
		
		hl7out.setReceivingFacility(receivedMsg.getElementAt("MSH/ReceivingFacility").getValue());
		
		hl7out.setDateTimeOfMessage(receivedMsg.getElementAt("MSH/DateTimeOfMessage").getValue());
		
		hl7out.setSecurity(receivedMsg.getElementAt("MSH/Security").getValue());
		
		receivedMsg.getElementAt("MSH/MessageType/MessageType");
		
		hl7out.setMessageType(receivedMsg.getElementAt("MSH/MessageType/MessageType").getValue());

		hl7out.setTriggerEvent(receivedMsg.getElementAt("MSH/MessageType/TriggerEvent").getValue());

		hl7out.setMessageControlID(receivedMsg.getElementAt("MSH/MessageControlID").getValue());
		
		hl7out.setProcessingID(receivedMsg.getElementAt("MSH/ProcessingID").getValue());
		
		hl7out.setVersionID(receivedMsg.getElementAt("MSH/VersionID").getValue());
		
	}

	/**
	 * Hands the parsed reply to the subclass. This is the last step of process and runs only when
	 * the reply was not AR.
	 */
	protected void packageOutput() {
		packageHL7Response(inMessage);
	}
	
	/**
	 * Fills the outgoing MSH header from the service input, except two fields: the receiving
	 * application comes from properties and the message type from the subclass. The time is
	 * formatted as yyyyMMddHHmmss (fourteen digits, to the second), and the same text is also
	 * written as the message control ID.
	 */
	protected void prepareMSH(MessageElement messageOut) {

		HL7ServiceInput hl7si = (HL7ServiceInput) getServiceInput();
		Date currentDateTime = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");


		messageOut.getElementAt("MSH/SendingApplication").
			setValue(hl7si.getSendingApplication());
		
		messageOut.getElementAt("MSH/SendingFacility").
			setValue(hl7si.getSendingFacilityID());
	
		messageOut.getElementAt("MSH/ReceivingApplication").
			setValue(getReceivingApplication());
		
		messageOut.getElementAt("MSH/ReceivingFacility").
			setValue(hl7si.getReceivingFacilityID());
		
		messageOut.getElementAt("MSH/DateTimeOfMessage").
			setValue(df.format(currentDateTime));

		messageOut.getElementAt("MSH/Security").
			setValue(hl7si.getSecurity());

		messageOut.getElementAt("MSH/MessageType/MessageType").
			setValue(getMessageType());
		
		messageOut.getElementAt("MSH/MessageType/TriggerEvent").
			setValue(hl7si.getTriggerEvent());
		
		messageOut.getElementAt("MSH/MessageControlID").
			setValue(df.format(currentDateTime));
		
		messageOut.getElementAt("MSH/ProcessingID").
			setValue(hl7si.getProcessingID());
		
		messageOut.getElementAt("MSH/VersionID").
			setValue(hl7si.getVersion());
		
		hl7si = null;
		
	}

	/**
	 * Fills the ZHD segment from the input's business fields and version. Its timestamp comes from
	 * a separate new Date, so it can differ from the MSH time when the two calls straddle a
	 * second.
	 */
	protected void prepareZHD(MessageElement messageOut) {

		HL7ServiceInput hl7si = (HL7ServiceInput) getServiceInput();
		Date currentDateTime = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

		messageOut.getElementAt("ZHD/BusinessUserGroup").
			setValue(hl7si.getBusinessUserGroup());
		
		messageOut.getElementAt("ZHD/BusinessOrganization/IDNumber").
			setValue(hl7si.getBusinessOrganization());
		
		messageOut.getElementAt("ZHD/BusinessEventDateTime/Timestamp").
			setValue(df.format(currentDateTime));
		
		messageOut.getElementAt("ZHD/SoftwareVersionNumber").
			setValue(hl7si.getVersion());
	}
	
	/**
	 * Runs the definition's own validation on the finished message. Each error is recorded as its
	 * number plus "error:path" before one ServiceFailedException is thrown, so the caller sees all
	 * of them at once.
	 */
	protected void validateHL7Msg(MessageElement messageOut) throws ServiceFailedException {
	
		ValidationErrorCollection errCollection = messageOut.validate();
	
		if (errCollection.count() > 0) {
			ValidationError error = null;
			for(int i = 0; i < errCollection.count(); i++) {
				error = errCollection.item(i);
				addMessage(error.getErrorNumber() + "",error.getError() + ":" + error.getPath());
			}
			throw new ServiceFailedException("Symphonia message contructed incorrectly (Programmer error)");
		}
	}

	/**
	 * Configuration problems throw ServiceFailedException before the input is read, and missing
	 * input fields throw ValidationException from validateInput. After validation the steps depend
	 * on each other's state: sendHL7Message sets inMessage, setServiceOutput must come before the
	 * package methods, and packageErrorOutput can stop the run before the last two.
	 */
	public void process() throws ServiceFailedException, ValidationException {
		// Check correctness of settings
		if (getMessageType() == null) throw new ServiceFailedException("HL7 Service Message Type must not be null (Programmer error)");
		if (getMessageType().equals("")) throw new ServiceFailedException("HL7 Service Message Type must not be blank (Programmer error)");
		if (receivingMsgFactory == null) {
			throw new ServiceFailedException("Receiving Message Factory cannot be null (Programmer error)");
		}
		if (sendingMsgFactory == null) {
			throw new ServiceFailedException("Sending Message Factory cannot be null (Programmer error)");
		} 
		if (getProperties() == null) throw new ServiceFailedException("Properties cannot be null (Programmer error)");
		
		
		HL7ServiceInput hl7si = (HL7ServiceInput) getServiceInput();
		
		if (hl7si != null) {
			
			inputCleansing();
			
			clearMsgCollection();

			// Check Input
			validateInput();
		
			// validateInput has already rejected a null trigger, so trigger is non-null here. An
			// empty trigger selects the plain message type; otherwise, for example, type R03 with
			// trigger A01 asks for R03_A01.
			String trigger = hl7si.getTriggerEvent();
			String messageName = null;
			
			if (!trigger.equals("")) {
				messageName = getMessageType() + "_" + trigger;
			} else {
				messageName = getMessageType();
			}
		
			outMessage = sendingMsgFactory.createMessage(messageName);	
	
			// When the type_trigger name is unknown to the factory, a definition named by the type
			// alone is tried; with an empty trigger this repeats the same name.
			if (outMessage == null) {	
				logger.info(messageName + " was not found, defaulting to old style: " + getMessageType());
				messageName = getMessageType();
				outMessage = sendingMsgFactory.createMessage(messageName);
			}
		
			if(outMessage == null) { 
				logger.fatal("Unknown symphonia message (Programmer error): " + messageName);
				throw new ServiceFailedException(
						"Unknown symphonia message (Programmer error): " + messageName);
			}

			// In validate-only mode the run ends after input validation and message lookup:
			// nothing is built, sent or packaged, and no service output is set.
			if (!hl7si.isValidateOnly()) {
			
				prepareMSH(outMessage);
				prepareZHD(outMessage);
				createHL7Msg(outMessage);
				
				validateHL7Msg(outMessage);
			
				sendHL7Message(outMessage);

				setServiceOutput(createServiceOutput());
				
				packageErrorOutput(inMessage);
								
				packageMSHOutput(inMessage);

				packageOutput();

				
			}
			
		} else {
			throw new ServiceFailedException("HL7 Input cannot be null (Programmer error)");
		}
		
		

	}
	
	/**
	 * Encodes the message, sends it with a sender built from this service's properties and parses
	 * the reply text into inMessage. A transport IHNetException and a reply that parse returns as
	 * null each record a message and become ServiceFailedException.
	 */
	private void sendHL7Message(MessageElement messageOut) throws ServiceFailedException {
		
		String strSentMessage = messageOut.getEncodedValue();
		String strRecMessage = null;	

		Properties HL7Properties = getProperties();
		IHNetMessageSender HL7MsgSender = new IHNetMessageSender(HL7Properties);

		try {
			logger.debug("HL7Request:\n" + strSentMessage);
			strRecMessage = HL7MsgSender.send(strSentMessage);
			logger.debug("HL7Reply:\n" + strRecMessage);	
			inMessage = receivingMsgFactory.parse(strRecMessage);
			if (inMessage == null) {
				addMessage("Response parse error for this transaction");
				throw new ServiceFailedException("Symphonia Error: Incoming message corrupt");
			}
		} catch (IHNetException e) {
			addMessage("No matching response for this transaction");
			throw new ServiceFailedException("Symphonia Error: " + e.getErrorMessage());
		}
		
	}

	/**
	 * Checks every common header field and records one message per missing field before throwing a
	 * single ValidationException, so all gaps are reported together. The trigger event is only
	 * checked for null, because an empty trigger is valid and selects the plain message type.
	 */
	protected void validateInput() throws ValidationException {

		HL7ServiceInput hl7si = (HL7ServiceInput) getServiceInput();
		boolean err = false;

	    if (emptyorNull(hl7si.getSendingApplication())) {
	    	addMessage("Sending Application cannot be Empty/Null (programmer error)");
	    	err = true;
	    }
	    
	    if (emptyorNull(hl7si.getSendingFacilityID())) {
	    	addMessage("Sending Facility ID cannot be Empty/Null (programmer error)");
	    	err = true;
	    }
	    
	    if (emptyorNull(hl7si.getReceivingFacilityID())) {
	    	addMessage("receiving Facility ID cannot be Empty/Null (programmer error)");
	    	err = true;
	    }
	    
		if (emptyorNull(getReceivingApplication())) {
	    	addMessage("Receiving Application cannot be Empty/Null (programmer error)");
	    	err = true;
	    }
		
		if (emptyorNull(hl7si.getSecurity())) {
	    	addMessage("Security information cannot be Empty/Null (programmer error)");
	    	err = true;
	    }
		
		if (emptyorNull(hl7si.getProcessingID())) {
	    	addMessage("Processing ID cannot be Empty/Null (programmer error)");
	    	err = true;
	    }
		
		if (emptyorNull(hl7si.getVersion())) {
	    	addMessage("Version ID cannot be Empty/Null (programmer error)");
	    	err = true;
	    }
	    
	    if (emptyorNull(hl7si.getBusinessOrganization())) {
	    	addMessage("Business Organization cannot be Empty/Null (programmer error)");
	    	err = true;
	    }
	    
	    if (emptyorNull(hl7si.getBusinessUserGroup())) {
	    	addMessage("Business User Group cannot be Empty/Null (programmer error)");
	    	err = true;
	    } 
		
		if (hl7si.getTriggerEvent() == null) {
	    	addMessage("Trigger Event cannot be Null (programmer error)");
	    	err = true;
	    }
		
	    if (err) throw new ValidationException("Common HL7 Service input missing");
	}

	
	public MessageFactory getSendingMsgFactory() {
		return sendingMsgFactory;
	}

	public void setSendingMsgFactory(MessageFactory sendingMsgFactory) {
		this.sendingMsgFactory = sendingMsgFactory;
	}

	public MessageFactory getReceivingMsgFactory() {
		return receivingMsgFactory;
	}

	public void setReceivingMsgFactory(MessageFactory receivingMsgFactory) {
		this.receivingMsgFactory = receivingMsgFactory;
	}

	public void setProperties(Properties properties) {
		super.setProperties(properties);
	}
}
