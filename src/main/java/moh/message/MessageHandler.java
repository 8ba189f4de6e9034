package moh.message;

import java.util.LinkedList;

public class MessageHandler {

	LinkedList ll = new LinkedList(); // holds message objects

	public MessageHandler() { }
	
	/**
	 * Creates a MessageHandler object and adds an
	 * exception as the first MsgObj
	 * @param errException
	 * @see				MessageHandler()
	 * @see 			addMsgObj( Exception e)
	 */
	public MessageHandler(Exception errException){
		this();
		addMsgObj(errException);
	}

	/**
	 * Creates a MessageHandler object and adds an
	 * error string as the first MsgObj
	 * @see		MessageHandler()
	 * @see 	addMsgObj(String s)
	 * @param errString
	 */
	public MessageHandler(String errString){
		this();
		addMsgObj(errString);
	}

	/**
	 * Creates a MessageHandler object and adds a
	 * MsgObj as the first MsgObj
	 * @param msgObj
	 * @see				MessageHandler()
	 * @see 			addMsgObj( MsgObj o)
	 */
	public MessageHandler(MsgObj msgObj){
		this();
		addMsgObj(msgObj);
	}

	/**
	 * Creates a MsgObj using the supplied exception and 
	 * adds it to the LinkedList.
	 * @param errException
	 */
	public void addMsgObj( Exception errException){
		ll.addLast(new MsgObj(errException));
	}

	/**
	 * Creates a MsgObj using the error string and adds it to the LinkedList.
	 * @param errString
	 * @see 	get(int i)
	 */
	public void addMsgObj(String errString){
		ll.addLast(new MsgObj(errString));
	}

	/**
	 * Adds the supplied MsgObj to the end LinkedList.
	 * @param msgObj
	 * @see 	get(int i)
	 */
	public void addMsgObj(MsgObj msgObj){
		ll.addLast(msgObj);
	}

	/**
	 * Gets a MsgObj at the supplied position (index).
	 * 
	 * @param index
	 */
	public MsgObj get( int index ){
		return (MsgObj) ll.get(index);
	}
	
	/**
	 * Gets the first MsgObj.
	 * @return		The first MsgObj
	 */
	public MsgObj getFirst(){
		return (MsgObj) ll.getFirst();
	}
	
	/**
	 * Gets the last MsgObj 
	 * @return		The last MsgObj
	 */
	public MsgObj getLast(){
		return (MsgObj) ll.getLast();
	}
	
	/**
	 * returns the number of MsgObj objects.
	 * @return		The number of MsgObj objects in the linkedlist
	 */
	public int getSize(){
		return ll.size();
	}
	
	/**
	 * Clears the linkedlist of MsgObj objects.
	 */
	public void clear(){
		ll.clear();
	}

	/**
	 * Creates a MessageHandler object and adds a
	 * MsgObj built from the ID and message as the first MsgObj
	 * @param errID
	 * @param errString
	 * @see				MessageHandler()
	 * @see 			addMsgObj( String id, String msg)
	 */
	public MessageHandler(String errID, String errString){
		this();
		addMsgObj(errID, errString);
	}

	/**
	 * Creates a MsgObj using the supplied message and 
	 * adds it to the LinkedList.
	 * @param errID			An ID representing the error.  This field may be used to 
	 * 						contain an ID which will map to a robust error message,
	 * 						or an error ID for the MessageHandler object.  This is
	 * 						left to the programmer.
	 * @param errMessage	The descriptive error message.  
	 */
	public void addMsgObj( String errID, String errMessage){
		ll.addLast(new MsgObj(errID, errMessage));
	}

}
