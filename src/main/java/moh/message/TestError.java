/*
 * Fills a MessageHandler with one exception entry and one string entry, then prints the count and
 * each entry's text, picking the getter by entry kind.
 */
package moh.message;

public class TestError {

	public static void main(String[] args) {
		MessageHandler me = new MessageHandler();
		me.addMsgObj(new NullPointerException("Test Exception"));
		me.addMsgObj("Error in test");
		System.out.println("Number of errors: "+me.getSize());
		for (int i=0; i<me.getSize(); i++){
			MsgObj msgObj = me.get(i);
			// Exception entries leave their string unset, so getString() would print null for
			// them.
			if ( msgObj.isException){
				System.out.println(msgObj.getException().getMessage());
			} else {
				System.out.println(msgObj.getString());
			}
		}
	}
}
