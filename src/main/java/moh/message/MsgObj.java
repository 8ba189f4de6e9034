package moh.message;

/**
 * MsgObj.java
 * 
 * A class to hold messages.  It can store either an exception or a message string.
 * 
 * A MsgObj is created by passing an Exception object or a Message to 
 * the Constructor.
 * 
 */

public class MsgObj {

    Exception errException; 
    String errString;
    boolean isException;	
	String errID;

    public MsgObj( Exception errException ){
        this.errException = errException;
        isException = true;
    }

    public MsgObj( String errString ){
        this.errString = errString;
        isException = false;
    }

    /**
     * Create a MessageObject using the passed strings
     * @param errID		An ID representing the error.  This field may be used to 
     * 					contain an ID which will map to a robust error message,
     * 					or an error ID for the MessageHandler object.  This is
     * 					left to the programmer.
     * @param errMsg	The descriptive error message.  
     */
    public MsgObj(String errID, String errMsg){
        this(errMsg);
    		this.errID = errID;
    }

    public String getErrID(){
	    	return errID;
    }
    
    public Exception getException(){
        return errException;
    }

    public String getString(){
        return errString;
    }

    public boolean isException(){
        return isException;
    }

    public boolean isString(){
        return !isException;
    }
    
    /**
     * Sets or resets the internal error ID
     * @param newErrID		The new error id
     */
    public void setErrID( String newErrID ){
    		this.errID = newErrID;     	
    }
    

}
