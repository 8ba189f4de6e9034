/*
 * Stores one log entry (creation time, transaction ID, level, origin and message) and renders it
 * as text. toString gives a single line; toStringVector splits the message at carriage returns and
 * wraps each piece into LINE_LENGTH chunks. Each chunk is prefixed with HH:MM:SS, the ID and the
 * origin, and ends with CRLF.
 */
package moh.log;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

public class Transaction implements Serializable {

  private Date tTime;
  private String tid;
  private char lType; // 'L'ong, 'S'hort or 'T'rans debug transaction
  private char lFrom; // ('W' for web, 'H' for host)
  private String lMessage;

  public Transaction() {}

  public Transaction(String tid, char type, char from, String message) {
    tTime = new Date();
    this.tid = tid;
    this.lType = type;
    this.lFrom = from;
    this.lMessage = message;
  }

  /**
   * Zero-pads time fields to two digits: 7 gives "07", 12 stays "12".
   */
  public static String digi_to_str(int digit) {
    Integer intDigit = new Integer(digit);
    return (digit < 10) ? ("0" + intDigit.toString()) : intDigit.toString();
  }

  public char getLType() {
    return this.lType;
  }

  public String getTid() {
    return this.tid;
  }

  public String toString() {
    // The calendar uses the JVM's default time zone for the hour shown.
    GregorianCalendar tDate = new GregorianCalendar();
    tDate.setTime(tTime);
    String hour = digi_to_str(tDate.get(Calendar.HOUR_OF_DAY));
    String minute = digi_to_str(tDate.get(Calendar.MINUTE));
    String second = digi_to_str(tDate.get(Calendar.SECOND));
    String leadString = hour + ":" + minute + ":" + second + " " + tid + " " + lFrom + " ";
    String transactionString = leadString + lMessage;
    return transactionString;
  }

  public Vector toStringVector() {
    GregorianCalendar tDate = new GregorianCalendar();
    tDate.setTime(tTime);
    String hour = digi_to_str(tDate.get(Calendar.HOUR_OF_DAY));
    String minute = digi_to_str(tDate.get(Calendar.MINUTE));
    String second = digi_to_str(tDate.get(Calendar.SECOND));
    String leadString = hour + ":" + minute + ":" + second + " " + tid + " " + lFrom + " ";
    // Only carriage returns split lines, and empty pieces are skipped, so every token has at least
    // one character.
    StringTokenizer strToks = new StringTokenizer(lMessage,"\r",false);
    Vector stringVector = new Vector(strToks.countTokens());
    while (strToks.hasMoreTokens()) {
      String tok = strToks.nextToken();
      String line;
      int startIndex;
      int endIndex;
      // each message line is wrapped into chunks of at most LINE_LENGTH characters
      int length = tok.length()-1;
      // Subtracting one keeps an exact multiple from producing an empty chunk: 80 characters give
      // 79/80+1 = 1 line, and 81 give 80/80+1 = 2 lines covering 0-80 and 80-81.
      int numLines = (length / LINE_LENGTH) + 1;
      for (int i = 0; i < numLines; i++) {
        startIndex = i*LINE_LENGTH;
        endIndex = Math.min(tok.length(),(i+1)*LINE_LENGTH);
        line = tok.substring(startIndex,endIndex);
        stringVector.add(leadString+line+NEWLINE);
      }
    }
    return stringVector;
  }
  private static String NEWLINE = "\r\n";
  public static int LINE_LENGTH = 80;
}
