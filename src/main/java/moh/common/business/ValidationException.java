package moh.common.business;

/**
 * thrown when a validation exception occurs
 */
public class ValidationException extends ServiceException {
  /**
   * Thrown by validateInput before any statement is created.
   */
  public ValidationException() {
    super();
  }

  public ValidationException(String s) {
    super(s);
  }
}
