package moh.common.business.services.utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A general helper class for many business services.
 * It could be extended to include more general purpose methods.
 *
 */

public class Helper {

    /**
     * Returns the java.util.Calendar object of the string arguments for year, month, and day.
     *
     * @param year year as YYYY format
     * @param month month as MM or M format
     * @param day day as DD or D format
     * @return the calendar object, or null if invalid arguments
     *
     */

    public static Calendar getCalendar(String year, String month, String day) {
        Calendar retCalendar = null;
        try {
            int yyyy = Integer.parseInt(year);
            // Calendar months are zero-based, so "1" becomes 0 and "12" becomes 11.
            int mm = Integer.parseInt(month) - 1;
            int dd = Integer.parseInt(day);

            // GregorianCalendar is lenient by default, so out-of-range parts roll over instead of
            // failing. Year "2020", month "13", day "1" becomes January of the next year. Only
            // non-numeric input, including null or blank, yields null.
            GregorianCalendar gc = new GregorianCalendar(yyyy, mm, dd);

            retCalendar = (Calendar) gc;
        } catch (NumberFormatException e) {
            // do nothing
        }

        return retCalendar;
    }

    /**
     * Returns a java.util.Date object for the given string arguments for year, month and day.
     *
     * @param year year as YYYY format
     * @param month month as MM or M format
     * @param day day as DD or D format
     * @return the java.util.Date object, or null if invalid arguments
     *
     */

    public static Date getDate(String year, String month, String day) {
        Date retDate = null;
        try {
            int yyyy = Integer.parseInt(year);
            // Same zero-based month and lenient rollover as getCalendar; the time of day is
            // midnight in the default time zone.
            int mm = Integer.parseInt(month) - 1;
            int dd = Integer.parseInt(day);

            GregorianCalendar gc = new GregorianCalendar(yyyy, mm, dd);

            retDate = gc.getTime();
        } catch (NumberFormatException e) {
            // do nothing
        }
        return retDate;
    }

    /**
     * Returns a java.sql.Date object for the given string arguments for year, month, and day.
     *
     * @param year year as YYYY format
     * @param month month as MM or M format
     * @param day day as DD or D format
     * @return the java.sql.Date object, or null if invalid arguments
     *
     */

    public static java.sql.Date getSQLDate(String year, String month, String day) {
        // Built from getCalendar, so it has the same lenient parsing, the same null for
        // non-numeric parts, and a midnight local time.
        Calendar c =
            getCalendar(year, month, day);
        java.sql.Date sqlDate = null;

        if (c != null) {
            sqlDate = new java.sql.Date(c.getTime().getTime());
        }
        return sqlDate;
    }

    /**
     * Returns the current date as ccyymmdd format.
     *
     * @return the current date
     * @see #getCalendar
     * @see #getDate
     *
     */

    public static String getCurrentDate() {
        // A new formatter is made on each call. The result is always eight digits in the JVM
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        return sdf.format(new Date());
    }

    /**
     * Returns the last day of the month as DD.
     *
     * @param yyyy year as YYYY
     * @param mm month as MM or M
     * @return last day of the month as DD
     *
     */

    public static String getLastDayOfMonth(String yyyy, String mm) {
        // Day 1 always exists, so leniency cannot roll into another month. getActualMaximum then
        // gives 28 or 29 for February depending on the year. Non-numeric parts give null.
        Calendar c = getCalendar(yyyy, mm, "01");

        if (c != null) {
            return "" + c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return null;
    }

    /**
     * Returns 01 because this procedure seems useless to do nothing for the moment.  It could get some argument as input for the
     * compatibility of procedures.  It could be passed to a string formatting procedure.
     *
     * @param yyyy year as YYYY
     * @param mm month as MM or M
     * @return the date as DD
     *
     */

    public static String getFirstDayOfMonth(String yyyy, String mm) {
        // The arguments are ignored; every month begins on day 01.
        return "01";
    }

    /**
     * Compares the given date strings.  Date format has to be YYYYMMDD.
     *
     * @param date1 a date as YYYYMMDD
     * @param date2 a date as YYYYMMDD
     * @return 1 if date2 is later than date1, -1 if date2 is earlier than date1, 0 if they are on the same date,
     * -99 if any of date1 or date2 is null or its length is longer or shorter than 8.
     * @throws NumberFormatException if any of date1 or date2 is not a valid number
     *
     */

    public static int compareDates(String date1, String date2) {
        // check for nulls and length

        if (((date1 == null) || (date2 == null)) ||
            (date1.length() != 8) || (date2.length() != 8)) {
            // Only null and length are checked. Eight characters that are not all digits still
            // throw NumberFormatException below.
            return -99;
        }

        int year = Integer.parseInt(date1.substring(0, 4));
        int month = Integer.parseInt(date1.substring(4, 6)) - 1;
        int day = Integer.parseInt(date1.substring(6, 8));

        GregorianCalendar cal1 = new GregorianCalendar(year, month, day, 0, 0,
                                                       0);
        // Every time field is zero, so two strings for the same day compare neither before nor
        // after and give 0.
        cal1.set(Calendar.MILLISECOND, 0);

        year = Integer.parseInt(date2.substring(0, 4));
        month = Integer.parseInt(date2.substring(4, 6)) - 1;
        day = Integer.parseInt(date2.substring(6, 8));

        GregorianCalendar cal2 = new GregorianCalendar(year, month, day, 0, 0,
                                                       0);
        cal2.set(Calendar.MILLISECOND, 0);

        // The sign is taken from date2's side: date2 later than date1 gives 1, earlier gives -1.
        if (cal2.after(cal1)) {
            return 1;
        } else if (cal2.before(cal1)) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Locates a resource using the CLASSPATH.
     *
     * @param resourceName name of the resource
     * @return the full path name of the resource, or null if does not exist in the CLASSPATH
     * @see #substituteString
     *
     */

    public static String locateResource(String resourceName) {
        String location = null;

        if (resourceName != null) {

            /*********************/
            /*                   */
            /* for troubleshooting only */

            Properties props = System.getProperties();
            for (Enumeration ee =
                                 props.elements(); ee.hasMoreElements(); ) {
                Object o = ee.nextElement();
                System.out.println(o);
            }

            /*                   */
            /*********************/


            String classPath = System.getProperty("java.class.path");
            // The classpath is split on the platform separator (':' or ';'). Empty entries between
            // two separators are skipped by StringTokenizer.
            String pathSeperator = System.getProperty("path.separator");

            classPath = classPath.trim();
            StringTokenizer tokenizer =
                new StringTokenizer(classPath, pathSeperator, false);

            String path = null;
            boolean found = false;
            File f = null;

            while (tokenizer.hasMoreTokens() && !found) {
                path = tokenizer.nextToken();
                path = path.trim();
                if ((path.lastIndexOf("/") == path.length()) ||
                    (path.lastIndexOf("\\") == path.length())) {

                    path = path.substring(0, path.length() - 1);
                }

                // Entries are tried in classpath order, and the first existing file wins. A jar
                // entry is not searched inside; only real files under directory entries match.
                f = new File(path + File.separator + resourceName);

                if (f.exists()) {
                    found = true;
                    try {
                        location = f.getCanonicalPath();
                    } catch (IOException e) {
                        // If the canonical path cannot be resolved, the absolute path is returned
                        // instead, so a found file never gives null.
                        location = f.getAbsolutePath();
                    }
                }
            }
        }

        return location;
    }

    /**
     * Pads a string with 0 to be length at least 2.
     *
     * @param inStr the string to be pad
     * @return inStr padded with 0 if it has atmost length 1
     *
     */

    public static String padString(String inStr) {
        String retStr = null;

        // trim() turns null into "", so null input returns "" and never throws.
        inStr = trim(inStr);

        // Only a single character is padded: "7" gives "07". Both "" and "123" come back unchanged
        // apart from trimming.
        if (inStr.length() == 1) {
            retStr = "0"+inStr;
        } else {
            retStr = inStr;
        }

        return retStr;
    }

    /**
     * Pads a string to have length maxLength by 0 and blank space.
     *
     * @param inStr the string to be pad
     * @param maxLength the maximum length required
     * @param fillEmpty if true, a blank string will be pad, too
     * @return padded inStr, could be blank string if inStr is null
     *
     */

    public static String padString(String inStr, int maxLength, boolean fillEmpty) {
        inStr = trim(inStr);

        String retStr = inStr;
        // With fillEmpty, null or blank becomes maxLength zeros: maxLength 3 gives "000". Without
        // it, blank stays "". Longer strings are never cut: "12345" with maxLength 3 stays
        // "12345".
        if (fillEmpty) {
            while (retStr.length() < maxLength) {
                retStr = "0"+retStr;
            }
        } else if (retStr.length() > 0) {
            while (retStr.length() < maxLength) {
                retStr = "0"+retStr;
            }
        }

        return retStr;
    }

    /**
     * Filters out invalid characters from a given string, invalidChars.
     *
     * @param inStr the string to be filtered
     * @param invalidChars reject all characters in this string
     * @return the string with all invalid characters removed
     * @see #replaceInvalidChars
     *
     */

    public static String removeInvalidChars(String inStr, String invalidChars) {
        String retStr = inStr;
        if ((inStr != null) && (invalidChars != null)) {
            StringBuffer stb = new StringBuffer();
            char curr = '\0';
            for (int i = 0; i < inStr.length(); i++) {
                curr = inStr.charAt(i);
                // Each character is looked up in the whole invalid set. If either argument is
                // null, inStr is returned unchanged.
                if (invalidChars.indexOf(curr) == -1) {
                    stb.append(curr);
                }
            }
            retStr = stb.toString();
        }
        return retStr;
    }

    /**
     * Filters out invalid characters from a given string, invalidChars.
     *
     * @param inStr the string to be filtered
     * @param invalidChars reject all characters in this string
     * @param replace replace all invalid characters with this char
     * @return retStr with all invalid characters replaced, the invalid characters are defined by invalidChars
     * @see #removeInvalidChars
     *
     */

    public static String replaceInvalidChars(String inStr,
                                             String invalidChars,
                                             char replace) {

        String retStr = inStr;
        if ((inStr != null) && (invalidChars != null)) {
            StringBuffer stb = new StringBuffer();
            char curr = '\0';
            for (int i = 0; i < inStr.length(); i++) {
                curr = inStr.charAt(i);
                // Each invalid character is replaced one for one, so the output length always
                // equals the input length.
                if (invalidChars.indexOf(curr) != -1) {
                    stb.append(replace);
                } else {
                    stb.append(curr);
                }
            }
            retStr = stb.toString();
        }
        return retStr;
    }

    /**
     * Replaces all occurrences of substring with replace string in a given string.  If the invalid string starts with '\',
     * e.g. \} or \{, then it won't be replaced.
     *
     * @param inStr the string to be filtered
     * @param subStr the substring to be replaced
     * @param replStr the string to replace the substring
     * @return removed inStr
     * @see #removeInvalidChars
     *
     */

    public static String substituteString(String inStr,
                                          String subStr,
                                          String replStr) {

        String retStr = inStr;
        if (inStr != null && subStr != null && replStr != null) {
            StringBuffer stb = new StringBuffer(inStr);
            int lenRepl = replStr.length();
            int lenSub = subStr.length();
            int curr = (lenSub == 0) ? -1 : inStr.indexOf(subStr);

            while (curr != -1) {
                int next = curr + 1;
                // An occurrence right after a backslash is left in place, and the backslash itself
                // is kept too: "\{" stays "\{".
                if (curr == 0 ||
                    curr - 1 >=0 && stb.charAt(curr - 1) != '\\') {

                    stb = stb.delete(curr, curr + lenSub);
                    stb = stb.insert(curr, replStr);
                    next = curr + lenRepl;
                }

                curr = stb.indexOf(subStr, next);
            }
            retStr = stb.toString();
        }
        return retStr;
    }

    /**
     * Trims a string's white space from the beginning and end.
     *
     * @param inStr the string from which the white space is removed
     * @return inStr with leading and trailing white space removed, or an empty string if inStr is null
     *
     */

    public static String trim(String inStr) {
        return (inStr == null) ? "" : inStr.trim();
    }
}
