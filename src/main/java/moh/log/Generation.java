/*
 * Keeps a two-character base-36 counter, starting at "00", that MOHLog uses as the generation part
 * of a log file name. nextGen advances the right character through MOHDigit and carries leftwards
 * on wrap, so "09" becomes "0A" and "0Z" becomes "10".
 */
package moh.log;

import java.io.Serializable;

public class Generation implements Serializable {
  private String currentGen;
  public Generation() {
    currentGen = "00";
  }

  public Generation(String gen) {
    currentGen = gen;
  }

  public String getGen() {
    return currentGen;
  }

  public static void main(String[] args) {
    Generation g = new Generation();
    for (int i = 0; i < 650; i++) {
      System.out.print(g.nextGen() + " ");
      if (i > 0 && i % 10 == 0)
        System.out.println();
    }
  }

  public String nextGen() throws ArithmeticException {
    // "ZZ" has no successor; without this check the carry would run past the left character to
    // position -1.
    if (currentGen.equals("ZZ"))
      throw new MOHLogRuntimeException("Generation at maximum");
    StringBuffer currentGenBuff = new StringBuffer(currentGen);
    currentGen = nextGenHelper(currentGenBuff,1);
    return currentGen;
  }

  private String nextGenHelper(StringBuffer id, int position) {
    if (id == null || id.length() == 0 || position < 0)
      throw new IllegalArgumentException();
    MOHDigit digit = new MOHDigit(id.charAt(position));
    digit.nextDigit();
    id.setCharAt(position,digit.getDigit());
    // a wrap to '0' carries over into the next position to the left
    if (digit.getDigit() == '0')
      return nextGenHelper(id,position - 1);
    String newID = new String(id);
    return newID;
  }

}
