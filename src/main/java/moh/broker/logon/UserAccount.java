package moh.broker.logon;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class UserAccount {
  private int failCount;
  private long failTimestamp = getNowTimestamp();

  public UserAccount() {
    failCount = 0;
  }
  /* Get the password invalid failure count
   */
  public int getFailCount() {
    return failCount;
  }

  // Get the password invalid failure timestamp
  public long getFailTimestamp() {
    return failTimestamp;
  }

  public static long getNowTimestamp() {
    return System.currentTimeMillis();
  }
  /*
   * Return the timestamp in a format suitable
   * for logging purposes.  Includes
   * milliseconds.
   */
  public static String getTimestamp() {
    String timestamp = "";
    String value = "";
    Calendar calendar = new GregorianCalendar();
    Date currentTime = new Date();
    calendar.setTime(currentTime);

    value = String.valueOf(calendar.get(Calendar.DATE));
    if (value.length() == 1) {
      value = "0" + value;
    }
    timestamp += value + ".";

    // Calendar.MONTH is zero-based
    value = String.valueOf(calendar.get(Calendar.MONTH) + 1);
    if (value.length() == 1) {
      value = "0" + value;
    }
    timestamp += value + ".";

    timestamp += calendar.get(Calendar.YEAR) + " ";

    value = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
    if (value.length() == 1) {
      value = "0" + value;
    }
    timestamp += value + ":";

    value = String.valueOf(calendar.get(Calendar.MINUTE));
    if (value.length() == 1) {
      value = "0" + value;
    }
    timestamp += value + ":";

    value = String.valueOf(calendar.get(Calendar.SECOND));
    if (value.length() == 1) {
      value = "0" + value;

    }
    timestamp += value + ":";

    value = String.valueOf(calendar.get(Calendar.MILLISECOND));
    if (value.length() == 1) {
      value = "00" + value;
    } else if (value.length() == 2) {
      value = "0" + value;
    }
    timestamp += value;

    return timestamp;

  }
  /*
   * Increment the password invalid failure count
   * for this account.
   *
   * @return integer incremented failure count
   */
  public synchronized int incrementFailCount() {
    ++failCount;
    failTimestamp = getNowTimestamp();
    return failCount;
  }
  /*
   * Reset the password invalid failure count
   * for this account to zero.
   */
  public synchronized void resetFailCount() {
    failCount = 0;
    failTimestamp = 0;
  }

}
