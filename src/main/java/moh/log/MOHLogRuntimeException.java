/*
 * Unchecked failure for exhausted counters and log-file creation errors.
 */
package moh.log;

public class MOHLogRuntimeException extends RuntimeException {

  public MOHLogRuntimeException() {
    super();
  }

  public MOHLogRuntimeException(String s) {
    super(s);
  }

}
