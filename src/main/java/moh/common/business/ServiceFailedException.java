package moh.common.business;

/**
 * thrown when an exception occurs while service is being executed
 */
public class ServiceFailedException extends ServiceException {
  /**
   * Thrown after validation, when creating, running or closing a statement fails.
   */
  public ServiceFailedException() {
    super();
  }

  public ServiceFailedException(String s) {
    super(s);
  }
}
