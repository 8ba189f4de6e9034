/*
 * Accepts a file name when it starts with the prefix and ends with the postfix, ignoring case
 * because both sides are lower-cased.
 */
package moh.log;

import java.io.File;
import java.io.FilenameFilter;

public class LogfileFilter implements FilenameFilter {

  private String prefixString;
  private String postfixString;

  public LogfileFilter() {  }

  public LogfileFilter(String prefix, String postfix) {
    prefixString = prefix.toLowerCase();
    postfixString = postfix.toLowerCase();
  }

  public boolean accept(File dir, String name) {
    return (name.toLowerCase().startsWith(prefixString) && name.toLowerCase().endsWith(postfixString));
  }

}
