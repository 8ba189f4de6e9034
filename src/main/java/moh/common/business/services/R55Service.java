/*
 * Builds an outgoing R55 HL7 query that asks for a group's report, optionally limited to one
 * department, sorted by a chosen field and delivered in a chosen format to an HNFTP account.
 * inputCleansing trims each field and sets trigger event Z12. validateInput collects every error
 * before throwing a single ValidationException. createHL7Msg fills the QPD, RCP and ZIO segments.
 * The reply is not read.
 */
package moh.common.business.services;

import com.orion.symphonia3.MessageElement;
import com.orion.symphonia3.MessageFactory;

import java.util.Properties;

import moh.common.business.HL7Service;
import moh.common.business.ValidationException;
import moh.common.business.services.input.R55In;
import moh.common.business.services.utils.CommonValidator;
import moh.common.business.services.utils.Helper;

/**
 * R55Service message.
 */
public class R55Service extends HL7Service {
    
    /**
     * Creates a new instance of R55Service
     */
    public R55Service() {
    }
    
    /**
     * R55Service Constructor.
     */
    public R55Service(MessageFactory sendingMsgFactory, MessageFactory receivingMsgFactory, Properties prp) {
        super(sendingMsgFactory,receivingMsgFactory,prp);
    }
    
    protected void createHL7Msg(MessageElement messageOut) {
        R55In input = (R55In) getServiceInput();
        messageOut.getElementAt("QPD/GroupNumber").setValue(input.getGroupNumber());
        
        // Any value other than Y, in any case and including blank, is sent as N.
        if(input.getIncludeDependents().equalsIgnoreCase("Y")){
            messageOut.getElementAt("QPD/IncludeDependents").setValue("Y");
        } else {
            messageOut.getElementAt("QPD/IncludeDependents").setValue("N");
        }
        messageOut.getElementAt("QPD/DepartmentNumber/IDNumber").setValue(input.getDepartmentNumber());
        
        // The query name identifier and coding system are fixed for every R55 request, and the
        // query tag is sent empty.
        messageOut.getElementAt("QPD/MessageQueryName/Identifier").setValue("RPBSPRL0");
        messageOut.getElementAt("QPD/MessageQueryName/NameOfCodingSystem").setValue("HNET0471");
        messageOut.getElementAt("QPD/QueryTag").setValue("");
        
        messageOut.getElementAt("RCP/SortbyField").setValue(input.getSortBy());
        
        // Grouping by department adds a second sort-field repetition, DEPT, after the user's
        // chosen sort field.
        if(input.getGroupByDept().equalsIgnoreCase("Y")){
            MessageElement me = messageOut.getElementAt("RCP/SortbyField").appendElement();
            me.getElementAt("SortbyField").setValue("DEPT");
        }
        
        messageOut.getElementAt("ZIO/DeliveryFormat").setValue(input.getReportType());
        messageOut.getElementAt("ZIO/ResponseMethod").setValue("HNFTP");
        messageOut.getElementAt("ZIO/ElectronicDeliveryAccount").setValue(input.getHnftpAccount());
    }
    
    protected String getMessageType(){
        return "R55";
    }
    
    /**
     * Cleanse the input data object
     */
    protected void inputCleansing() {
        R55In input = (R55In) getServiceInput();
        
        // Every field is passed through Helper.trim before validateInput and createHL7Msg read it
        // with equals and equalsIgnoreCase.
        input.setGroupNumber(Helper.trim(input.getGroupNumber()));
        input.setDepartmentNumber(Helper.trim(input.getDepartmentNumber()));
        
        input.setGroupByDept(Helper.trim(input.getGroupByDept()));
        input.setSortBy(Helper.trim(input.getSortBy()));
        
        input.setIncludeDependents(Helper.trim(input.getIncludeDependents()));
        
        input.setReportType(Helper.trim(input.getReportType()));
        input.setHnftpAccount(Helper.trim(input.getHnftpAccount()));
        // R55 is always sent with trigger event Z12.
        input.setTriggerEvent("Z12");
        
    }
    
    protected void packageHL7Response(MessageElement receivedMsg) {
        // Nothing is read from the response
    }
    
    /** Validate an R55 input object
     */
    protected void validateInput() throws ValidationException {
        R55In input = (R55In) getServiceInput();
        boolean errors = false;
        
        // Group Number
        int gnResult = CommonValidator.isValidGroupNumber(input.getGroupNumber(), true);
        if(gnResult != 0){
            if (CommonValidator.checkBit(gnResult,CommonValidator.GN_INVALID_LENGTH_BLANK) ) {
                addMessage(getProperty("ERROR.INVALID.BLANK.GROUP.NUM",null));
            } else {
                addMessage(getProperty("ERROR.INVALID.GROUP.NUM",null));
            }
            errors = true;
        }
        //Department Number
        if(!input.getDepartmentNumber().equals("")){
            int deptResult = CommonValidator.isValidString(input.getDepartmentNumber(),"|^&~",null,0, 9);
            if(deptResult != 0){
                addMessage(getProperty("ERROR.INVALID.DEPT.NUM",null));
                errors = true;	
            }
        }
        // A report type must be chosen; a blank value adds an error and execution continues, so
        // all errors are reported together.
        if(input.getReportType().equals("")){
            addMessage(getProperty("ERROR.REPORT.TYPE.NOT.SELECTED",null));
            errors = true;
        }
        if (errors)
            throw new ValidationException( getMessageType() + " HL7 Service input failed validation");
    }
}
