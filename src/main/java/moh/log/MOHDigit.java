/*
 * One base-36 digit, '0'-'9' then 'A'-'Z'; nextDigit skips the characters between them and wraps
 * 'Z' to '0'.
 */
package moh.log;

public class MOHDigit {

  private char c;

  MOHDigit() {
    c = '0';
  }

  MOHDigit(char c) {
    if (c < '0' || c > 'Z' || (c > '9' && c < 'A'))
      throw new IllegalArgumentException();
    this.c = c;
  }

  public char getDigit() {
    return c;
  }

  public char nextDigit() {
    c++;
    if (c > '9' && c < 'A')
      c = 'A';
    else if (c > 'Z')
      c = '0';
    return c;
  }

}
