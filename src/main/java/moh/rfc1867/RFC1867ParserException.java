package moh.rfc1867;

/**
 * This is a storage type exception class; it only wraps the super code and should never really be altered
 * <br /><br />
 */

public class RFC1867ParserException extends Exception {

	private int errCode = 0;
	public final static int RFC1867_SERVLET_READ_ERROR = -1;
	public final static int RFC1867_POSTDATA_NOT_MULTIPART = 1000;
	
    public RFC1867ParserException() { super(); }
    
    /**
     *
     * @param s User defined return string
     */
    public RFC1867ParserException( String s ) { super(s); }

    /**
     * 
     * @param s User defined return string
     * @param errCode an error code representing the error.  This is up to the caller/subclass to implement
     */
    public RFC1867ParserException( String s, int errCode ) { 
    	this(s);
    	this.errCode = errCode;
    }
    
    public int getErrCode(){
    	return errCode;
    }
    
}
