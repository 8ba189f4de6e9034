/*
 * Abstract base for a request that is processed in one call: it holds the input, the output, a
 * message collection and configuration properties. Subclasses implement process and the cleansing,
 * validation and packaging steps, and report problems through addMessage, which also logs them at
 * debug level.
 */
package moh.common.business;

import java.util.Properties;

import moh.message.MessageHandler;

import org.apache.log4j.Logger;

/**
 * base service request class
 */
public abstract class Service {
  private static Logger logger = Logger.getLogger(Service.class.getName());
  private MessageHandler mh = new MessageHandler();
  private ServiceInput si = null;
  private ServiceOutput so = null;
  private Properties prp;

  public Service() {}
  public Service(Properties prp) {
    this();
    this.prp = prp;
  }

  protected void addMessage(Exception e) {
    mh.addMsgObj(e);
    logger.debug("Exception added to Service Output: ", e);
  }

  protected void addMessage(String message) {
    logger.debug("Error Message added to Service Output: " +message);
    mh.addMsgObj(message);
  }

  protected void addMessage(String errId, String errMsg) {
    mh.addMsgObj(errId, errMsg);
  }

  public MessageHandler getMsgCollection() {
    return mh;
  }

  public void clearMsgCollection() {
    mh.clear();
  }

  Properties getProperties() {
    return prp;
  }

  protected void setProperties(Properties p) {
    prp = p;
  }

  protected String getProperty(String propertyName, String defaultStr) {
    // Requires properties to have been set, through the constructor or setProperties. A missing
    // key yields the given default, or the key name itself when the default is null.
    String retStr = prp.getProperty(propertyName);
    if (retStr == null) {
      if (defaultStr == null)
        defaultStr = propertyName;
      retStr = defaultStr;
    }
    return retStr;
  }


  /**
   *
   * @return ServiceInput
   */
  public ServiceInput getServiceInput() {
    return si;
  }

  /**
   *
   * @return ServiceOutput
   */
  public ServiceOutput getServiceOutput() {
    return so;
  }

  protected abstract void inputCleansing();
  protected abstract void packageOutput();

  /**
   *
   * @throws ServiceFailedException, ValidationException
   */
  public abstract void process() throws ServiceFailedException,
      ValidationException;

  public void setServiceInput(ServiceInput si) {
    this.si = si;
  }

  /**
   * Package-private, so only classes in this package, such as OracleService, can set the output.
   */
  void setServiceOutput(ServiceOutput so) {
    this.so = so;
  }

  protected abstract void validateInput() throws ValidationException;
}
