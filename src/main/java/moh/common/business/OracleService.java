/*
 * Runs one Oracle stored-procedure call as a fixed sequence: process cleans and validates the
 * input, has a subclass build a CallableStatement, executes it, creates an output object chosen by
 * message type, then lets the subclass copy results and error details into that output. Subclasses
 * supply the statement, the message type and the response packaging, while this class executes the
 * statement and closes it. Once the statement is built, it is closed whether the later steps
 * succeed or fail, and any SQLException reaches the caller as ServiceFailedException.
 */
package moh.common.business;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Properties;

/**
 * base service class for Oracle stored-procedure transactions
 */
public abstract class OracleService extends Service {
  protected static final int ORACLE_OK = 0; //  pl/sql procedures return zero for success
  /**
   * Starts equal to ORACLE_OK, so no error is recorded until a subclass sets one.
   */
  protected int oraErrNum = 0;
  protected String oraErrMsg = null;
  /**
   * Holds the statement only for the length of one process call; the finally block resets it to
   * null.
   */
  private CallableStatement cstmt;
  public OracleService() {
    super();
  }

  public OracleService(Properties prp) {
    super(prp);
  }

  /**
  * Validate input from user entered front-end via OracleServiceInput
  * Base-service functionality is to ensure OracleServiceInput does not contain
  * a null Oracle connection
  * @exception ValidationException
  */
  protected void validateInput() throws ValidationException {
    // The cast requires setServiceInput to have been given an OracleServiceInput; any other
    // ServiceInput fails here with ClassCastException.
    OracleServiceInput input = (OracleServiceInput) getServiceInput();
    boolean err = false;
    if (input.getOracleConnection() == null) {
      // The message is recorded before the throw, so callers can read the reason from
      // getMsgCollection as well as from the exception.
      addMessage(
          "Oracle Connection cannot be null (programmer error)");
      err = true;
    }
    if (err) {
      throw new ValidationException("Common Oracle Service input missing");
    }
  }
  /**
   * @throws SQLException
   */
  protected void packageOutput(CallableStatement cstmt) throws SQLException ,ServiceFailedException {
    packageOracleResponse(cstmt);
  }

  protected abstract void packageOracleResponse(CallableStatement cstmt) throws  SQLException,ServiceFailedException;
  protected abstract CallableStatement createOracleStatement(CallableStatement cstmt) throws SQLException;
  public void process() throws ServiceFailedException, ValidationException {
    inputCleansing();
    // Clearing happens after cleansing, so any messages added by inputCleansing are discarded
    // before validation.
    clearMsgCollection();
    // Validation runs outside the try, so a failed check throws before any statement exists and
    // nothing needs closing.
    this.validateInput();
    try {
      cstmt = this.createOracleStatement(cstmt);
      this.executeStatement(cstmt);
      // The output is set before packaging so that packageOracleResponse can fill it through
      // getServiceOutput.
      this.setServiceOutput(createServiceOutput());
      packageOutput(cstmt);
      this.packageErrorOutput(cstmt);
    }
    catch (SQLException ex) {
      ex.printStackTrace();
      // Only the SQL message is kept in the new exception; the stack trace goes to standard error.
      throw new ServiceFailedException("SQL Excpetion: " + ex.getMessage());
    }
    finally {
      try {
        if(cstmt != null) {
          cstmt.close();
          // Resetting the field means the next process call passes null to createOracleStatement.
          cstmt = null;
        }
      }
      catch (SQLException ex) {
        throw new ServiceFailedException("SQL Excpetion: " + ex.getMessage());
      }
    }
  }

  private CallableStatement executeStatement(CallableStatement cstmt) throws ServiceFailedException,SQLException {
    cstmt.execute();
    return cstmt;
  }
  private OracleServiceOutput createServiceOutput() throws ServiceFailedException {
    Class output = null;
    OracleServiceOutput retVal = null;
    OracleServiceInput osi = (OracleServiceInput) this.getServiceInput();
    String outputObjectName = null;
    int i = 0;
    // get the current class name
    outputObjectName = this.getClass().getName();
    // find the last '.' char
    i = outputObjectName.lastIndexOf('.');
    // create name for output object
    if (i > 0) {
      // For a service class a.b.GetPatient whose message type is Patient, this yields
      // a.b.output.PatientOut.
      outputObjectName = outputObjectName.substring(0, i) + ".output." +
          getMessageType() + "Out";
    }
    else {
      outputObjectName = "output." + getMessageType() + "Out";
    }
    // instantiate class definition dynamically
    try {
      output = Class.forName(outputObjectName);
      // instantiate object
      retVal = (OracleServiceOutput) output.newInstance();
      return retVal;
    }
    catch (ClassNotFoundException e) {
      addMessage("Error loading Class definition for " + outputObjectName +
                 ", class is missing or class name invalid");
      throw new ServiceFailedException("Error loading Class definition for " +
                                       outputObjectName +
                                       ", class is missing or class name invalid");
    }
    catch (InstantiationException e) {
      addMessage("Error instantiating output object: " + outputObjectName);
      throw new ServiceFailedException("Error instantiating output object: " +
                                       outputObjectName);
    }
    catch (IllegalAccessException e) {
      addMessage("Illegal Access Exception on class: " + outputObjectName);
      throw new ServiceFailedException("Illegal Access Exception on class: " +
                                       outputObjectName);
    }
  }

  protected abstract String getMessageType();

  /**
   * Satisfies the abstract method in Service; process calls the overload that takes the statement
   * instead.
   */
  protected void packageOutput() {
  }

  /**
   * subclass must implement method if it needs/wants to check or process Oracle
   * for samll errors.  Sub class should check the variable oraErrNum to determine
   * if is processing needs to be performed
   **/
  protected void packageErrorOutput(CallableStatement cstmt) {
  }

  protected String getProperty(String propertyName, String defaultStr) {
    // With message type Patient, a lookup of timeout reads key Patient.timeout; if that key is
    // missing and the default is null, the prefixed key itself is returned.
    return super.getProperty(getMessageType() + "." + propertyName, defaultStr);
  }

  public void setProperties(Properties p) {
    super.setProperties(p);
  }

  public String getOraErrMsg() {
    return oraErrMsg;
  }

  public void setOraErrMsg(String oraErrMsg) {
    this.oraErrMsg = oraErrMsg;
  }

  public int getOraErrNum() {
    return oraErrNum;
  }

  public void setOraErrNum(int oraErrNum) {
    this.oraErrNum = oraErrNum;
  }
}
