/*
 * Hands out three-character base-36 IDs for MOHLog transactions. It starts at LOG_NOID, so the
 * first nextID returns "000". Later calls step the last character through MOHDigit with carry to
 * the left, for example "00Z" to "010", until "ZZZ", after which nextID throws.
 */
package moh.log;

import java.io.Serializable;

public class TransactionID implements Serializable {

  private String currentID;

  public TransactionID() {
    currentID = MOHLog.LOG_NOID;
  }

  public static void main(String[] args) {
    TransactionID id = new TransactionID();
    for (int i = 0; i < 650; i++) {
      System.out.print(id.nextID() + " ");
      if (i > 0 && i % 10 == 0)
        System.out.println();
    }
  }

  public String nextID() throws ArithmeticException {
    // The blank starting value is not a valid MOHDigit sequence, so it is replaced instead of
    // incremented.
    if (currentID.equals(MOHLog.LOG_NOID))
      currentID = "000";
    else {
      if (currentID.equals("ZZZ"))
        throw new MOHLogRuntimeException("ID at maximum");
      StringBuffer currentIDBuff = new StringBuffer(currentID);
      currentID = nextIDHelper(currentIDBuff,2);
    }
    return currentID;
  }

  private String nextIDHelper(StringBuffer id, int position) {
    if (id == null || id.length() == 0 || position < 0)
      throw new IllegalArgumentException();
    MOHDigit digit = new MOHDigit(id.charAt(position));
    digit.nextDigit();
    id.setCharAt(position,digit.getDigit());
    // a wrap to '0' carries over into the next position to the left
    if (digit.getDigit() == '0')
      return nextIDHelper(id,position - 1);
    String newID = new String(id);
    return newID;
  }

}
