/*
 * Turns a packed log file name into a readable label using two lookup tables that are static but
 * filled only when an instance is constructed.
 */
package moh.broker.utils;

import java.util.Hashtable;

public class LogNameConvertor {
private static Hashtable revCC = new Hashtable();
private static Hashtable revMonth = new Hashtable();

 /**
  * Maps '0' to '9' and then 'A' to 'Z' to 20 through 55, so 'A' gives 30, and maps month letters
  * 'A' through 'L' to 1 through 12.
  */
 public LogNameConvertor() {
	int CC = 20; 
	char c= '0'; 
	for (int i=0; i<36; i++) {
		if ((c>'9') && (c<'A'))
			c='A';
		revCC.put(c+"", CC+i+"");
		c++;
	}
	c='A';
	for (int i=0; i<12; i++) {
		revMonth.put(""+c, (i+1)+"");
		c++;
	}
 }


 public static String getLogName (String logname)
 {
	// The name needs at least ten characters or substring throws; a character missing from a
	// table, or tables never filled, prints as "null".
	String year  = "" + revCC.get(logname.substring(0,1)) + logname.substring(1,3);
	String month = revMonth.get(logname.substring(3,4)) + "";
	String day   = logname.substring(4,6);
	String generation = logname.substring(6,8);
	String env	  = logname.substring(8,10);

	return (year + "_" + month + "_" + day + "_G" + generation + env); 


 }

}
