/*
 * Checked parent of the validation and failure exceptions that process declares.
 */
package moh.common.business;

/**
 * base service exception class
 */
public class ServiceException extends Exception {
  public ServiceException() {
    super();
  }

  public ServiceException(String s) {
    super(s);
  }
}
