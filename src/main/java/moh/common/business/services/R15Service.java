package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.GregorianCalendar;
import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R15In;
import moh.common.business.services.output.R15Data;
import moh.common.business.services.output.R15Out;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * R15 HL7 Service object in the common business domain. This object extends HL7Service. 
 * R15 works with the input bean {@link moh.common.business.services.input.R15In}R15In. 
 * Services output are stored to an array of {@link  moh.common.business.services.output.R15Data}R15Data'. 
 * This array is stored in {@link moh.common.business.services.output.R15Out}R15Out.  
 * 
 */
public class R15Service extends HL7Service {
	/**
     * Default constructor. This constructor works with the load method of the
     * service manager.
     * 
     */
	public R15Service() {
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
	public R15Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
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
	    // Year, month and day are joined as they stand; when all three arrive blank,
	    // inputCleansing has filled them with today's date.
	    R15In input = (R15In) getServiceInput();
	    
	    messageOut.getElementAt("IN1/PlanEffectiveDate").setValue(input.getPlanEffectiveDate_YYYY()+input.getPlanEffectiveDate_MM()+input.getPlanEffectiveDate_DD());
	    messageOut.getElementAt("PID/ExternalPatientID/IDNumber").setValue(input.getPHN());
		
	    // Assigning authority and identifier type are fixed, not taken from the input.
	    messageOut.getElementAt("PID/ExternalPatientID/AssigningAuthority/NamespaceID").setValue("BC");
		messageOut.getElementAt("PID/ExternalPatientID/IdentifierTypeCode").setValue("PH");
	}

    /**
     * This method implements the abstarct method defined in HL7Service class,
     * which must be implemented by this class. It identifies this service to a
     * string with value R15.
     * 
     * @return This method return the string R15.
     */
	protected String getMessageType() {
		return "R15";
	}
	
    /**
     * This method is used to ensure a consistent data state throughout a
     * transaction flow.
     */
	protected void inputCleansing() {
        R15In input = (R15In) getServiceInput();
        GregorianCalendar gc;
        
        //Trim leading/ending spaces from numerical input
        if(input.getPlanEffectiveDate_YYYY() != null)
        	input.setPlanEffectiveDate_YYYY(input.getPlanEffectiveDate_YYYY().trim());
        else
        	input.setPlanEffectiveDate_YYYY("");
        if(input.getPlanEffectiveDate_MM() != null)
        	input.setPlanEffectiveDate_MM(input.getPlanEffectiveDate_MM().trim());
        if(input.getPlanEffectiveDate_DD() != null)
        	input.setPlanEffectiveDate_DD(input.getPlanEffectiveDate_DD().trim());

        //Constrain month and day
        input.setPlanEffectiveDate_DD(Helper.padString(input.getPlanEffectiveDate_DD()));
    	input.setPlanEffectiveDate_MM(Helper.padString(input.getPlanEffectiveDate_MM()));
        
    	//If  year, month and day blanks, use current date
        if (input.getPlanEffectiveDate_YYYY().equals("") && 
        		input.getPlanEffectiveDate_MM().equals("") && 
        		input.getPlanEffectiveDate_DD().equals("")) {
        	// Today's date comes from the default time zone.
        	gc = new GregorianCalendar();
        	input.setPlanEffectiveDate_YYYY(gc.get(GregorianCalendar.YEAR) + "");
        	// Calendar months count from 0, so March is 2 and is stored as 3.
        	input.setPlanEffectiveDate_MM(Helper.padString((gc.get(GregorianCalendar.MONTH) + 1) + ""));
        	input.setPlanEffectiveDate_DD(Helper.padString(gc.get(GregorianCalendar.DATE) + ""));
        }
        
        if (input.getPHN() == null) {
        	input.setPHN("");
        }
        else
        	input.setPHN(input.getPHN().trim());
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
        R15Out output = (R15Out) getServiceOutput();

        //Default to not eligible until the response says otherwise
        output.setEligibilityFlag("N");
        
        int elementCount = 0, i = 0;
        R15Data r15Data = null;
        MessageElement IN1_ZIH = null;
        String reasonCode = null;
        
        IN1_ZIH = receivedMsg.getElementAt("GroupIN1ZIH");
        
        elementCount = IN1_ZIH.getElementCount();
        if (elementCount >  0){
        	// Only the first group's flag decides eligibility; it is mapped through
        	// ELIGIBILITY.<flag>, defaulting to N when no such property exists.
        	String eligibility = IN1_ZIH.getElementAt(0).getElementAt("IN1/RptOfEligibilityFlag").getValue();
        	output.setEligibilityFlag(getProperty("ELIGIBILITY." + eligibility, "N"));
        	// The raw flag, not the mapped one, is tested, case-sensitively; "Y" returns without
        	// any R15Data, so coverage details are collected only otherwise.
        	if (eligibility.equals("Y"))
        		return;
        	// Each group, the first included, adds one R15Data in received order.
        	for(i = 0; i < elementCount; i++ ) {
        		r15Data = new R15Data();
                r15Data.setCoverageEndDate(IN1_ZIH.getElementAt(i).getElementAt("IN1/PlanExpirationDate").getValue());
                r15Data.setExclusionDate(IN1_ZIH.getElementAt(i).getElementAt("ZIH/EndDate").getValue());
                r15Data.setClientInstruction(IN1_ZIH.getElementAt(i).getElementAt("ZIH/ClientInstruction").getValue());
                reasonCode = IN1_ZIH.getElementAt(i).getElementAt("ZIH/EndReason").getValue();
                // Reason codes are mapped through REASON.<code>, falling back to the code itself.
                r15Data.setEndReason(getProperty("REASON." + reasonCode, reasonCode));
                output.addData(r15Data);
        	}
        }
	}

	/* (non-Javadoc)
	 * @see moh.common.business.HL7Service#validateInput()
	 */
	protected void validateInput() throws ValidationException {
        // ensure that the base class validateInput is called
        super.validateInput();

        boolean errors = false;
        R15In input = (R15In) getServiceInput();
        CommonValidator cv = null;
        int phnResult = CommonValidator.isValidPHN(input.getPHN(), true);
        // Bit 4 selects the blank message; any other failure gets the invalid one.
        if(phnResult != 0) {
            if(CommonValidator.checkBit(phnResult, CommonValidator.PHN_INVALID_LENGTH_BLANK)) 
                addMessage(getProperty("ERROR.BLANK.PHN",null));
            else
                addMessage(getProperty("ERROR.INVALID.PHN",null));

            errors = true;
        }
        
        //Validate PlanEffectiveDate_YYYY, the optional parms be blank
        StringBuffer aDate = new StringBuffer();
        aDate.append(input.getPlanEffectiveDate_YYYY());
        aDate.append(input.getPlanEffectiveDate_MM());
        aDate.append(input.getPlanEffectiveDate_DD());
        // Any nonzero result gives the same single message, with no breakdown by year, month or
        // day.
        int dateResult =  CommonValidator.isValidDate(input.getPlanEffectiveDate_YYYY(), input.getPlanEffectiveDate_MM(), input.getPlanEffectiveDate_DD());
        if(dateResult != 0) {
        	addMessage(getProperty("ERROR.INVALID.DATE",null));
        	errors = true;
        }
        
        // PHN and date messages are both added before the one exception.
        if(errors)
            throw new ValidationException(getMessageType()
                    + " HL7 Service input failed validation");

	}

}
