/*
 * Reads request parameters for JSP pages, turning missing values into false, an empty string or an
 * empty array and trimming whitespace from the ones present.
 */
package moh.broker.utils;

import javax.servlet.http.HttpServletRequest;

public class JSPUtility {
	
	public static boolean getParmBoolean(HttpServletRequest req, String parmName) {
		boolean tmpbool = false;
		String tmpStr = req.getParameter(parmName);
		// Boolean.valueOf ignores case and returns false for null, so "TRUE" gives true while a
		// missing or "yes" value gives false.
		tmpbool = Boolean.valueOf(tmpStr).booleanValue();
		return tmpbool;
	}
	
	public static String getParmString(HttpServletRequest req, String parmName) {
		String tmpStr = req.getParameter(parmName);
		if (tmpStr != null){
			tmpStr = tmpStr.trim();
		} else {
			tmpStr = "";
		}
		return tmpStr;
	}
	
	public static String[] getParmValues(HttpServletRequest req, String parmName) {
	   String[] result = req.getParameterValues(parmName);
	   if (result == null) {
		   return new String[0];
	   }
	   for (int i=0; i<result.length; i++) {
		   if (result[i] != null) {
				result[i] = result[i].trim();
		   } else {
				result[i] = "";
		   }
	   }
	   return result;
	}
}
