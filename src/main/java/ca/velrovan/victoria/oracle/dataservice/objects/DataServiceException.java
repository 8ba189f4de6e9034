/*
 * Checked exception for the data service that keeps a wrapped exception in its own field, read
 * through getUnderlyingException rather than the standard getCause chain.
 */
package ca.velrovan.victoria.oracle.dataservice.objects;

public class DataServiceException extends Exception {

	private Exception exception = null;
	
	/**
	 * Constructors without an Exception argument leave the wrapped exception null.
	 */
	public DataServiceException() {
	}

	public DataServiceException( String message) {
		super( message );
	}
	
	public DataServiceException( String mesg, Exception e ) {
		this (mesg);
		exception = e;
	}
	
	public DataServiceException( Exception e ) {
		this();
		exception = e;
	}

	/**
	 * @return Returns the exception.
	 */
	public Exception getUnderlyingException() {
		return exception;
	}
	/**
	 * @param exception The exception to set.
	 */
	public void setUnderlyingException(Exception exception) {
		this.exception = exception;
	}	
}
