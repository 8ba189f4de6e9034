/*
 * Checked exception whose message getErrorMessage returns with an "IHNetException: " prefix.
 */
package seldaRix;

public class IHNetException extends Exception {
	private String iErrorMessage = null;
 
	public IHNetException ( String anError )
	{
		iErrorMessage = anError;
	}
 
	public String getErrorMessage()
	{
		return "IHNetException: " + iErrorMessage;
	}
 
}
