package moh.common.business.services.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Static field validators. Each returns 0, its *_OK constant, when the input passes, and otherwise
 * an int whose set bits name every failure found.
 */
public class CommonValidator {
	
	//for PHN checking
	private static final int[] PHNsigDigits = {2, 4, 8, 5, 10, 9, 7, 3};
	
	// for Date checking
	public static final int DATE_OK = 0;
	/**
	 * Codes are separate bits so several failures can be OR-ed into one result; test them with
	 * checkBit rather than ==.
	 */
	public static final int DATE_INVALID_YEAR_LENGTH_LONG = 1 << 0;
	public static final int DATE_INVALID_YEAR_LENGTH_SHORT = 1 << 1;
	public static final int DATE_INVALID_YEAR_LENGTH_BLANK = 1 << 2;
	public static final int DATE_INVALID_YEAR_NULL = 1 << 3;
	public static final int DATE_INVALID_YEAR_NON_NUMERIC = 1 << 4;
	public static final int DATE_INVALID_YEAR_RANGE = 1 << 5;
	public static final int DATE_INVALID_MONTH_LENGTH_LONG = 1 << 6;
	public static final int DATE_INVALID_MONTH_LENGTH_SHORT = 1 << 7;
	public static final int DATE_INVALID_MONTH_LENGTH_BLANK = 1 << 8;
	public static final int DATE_INVALID_MONTH_NULL = 1 << 9;
	public static final int DATE_INVALID_MONTH_NON_NUMERIC = 1 << 10;
	public static final int DATE_INVALID_MONTH_RANGE = 1 << 11;
	public static final int DATE_INVALID_DAY_LENGTH_LONG = 1 << 12;
	public static final int DATE_INVALID_DAY_LENGTH_SHORT = 1 << 13;
	public static final int DATE_INVALID_DAY_LENGTH_BLANK = 1 << 14;
	public static final int DATE_INVALID_DAY_NULL = 1 << 15;
	public static final int DATE_INVALID_DAY_NON_NUMERIC = 1 << 16;
	public static final int DATE_INVALID_DAY_RANGE = 1 << 17;
	public static final int DATE_INVALID_MUST_BE_PP = 1 << 18;
	
	// for Time checking
	public static final int TIME_OK = 0;
	public static final int TIME_INVALID_HOUR_LENGTH_LONG = 1 << 0;
	public static final int TIME_INVALID_HOUR_LENGTH_SHORT = 1 << 1;
	public static final int TIME_INVALID_HOUR_LENGTH_BLANK = 1 << 2;
	public static final int TIME_INVALID_HOUR_NULL = 1 << 3;
	public static final int TIME_INVALID_HOUR_NON_NUMERIC = 1 << 4;
	public static final int TIME_INVALID_HOUR_RANGE = 1 << 5;
	public static final int TIME_INVALID_MINUTE_LENGTH_LONG = 1 << 6;
	public static final int TIME_INVALID_MINUTE_LENGTH_SHORT = 1 << 7;
	public static final int TIME_INVALID_MINUTE_LENGTH_BLANK = 1 << 8;
	public static final int TIME_INVALID_MINUTE_NULL = 1 << 9;
	public static final int TIME_INVALID_MINUTE_NON_NUMERIC = 1 << 10;
	public static final int TIME_INVALID_MINUTE_RANGE = 1 << 11;
	public static final int TIME_INVALID_SECOND_LENGTH_LONG = 1 << 12;
	public static final int TIME_INVALID_SECOND_LENGTH_SHORT = 1 << 13;
	public static final int TIME_INVALID_SECOND_LENGTH_BLANK = 1 << 14;
	public static final int TIME_INVALID_SECOND_NULL = 1 << 15;
	public static final int TIME_INVALID_SECOND_NON_NUMERIC = 1 << 16;
	public static final int TIME_INVALID_SECOND_RANGE = 1 << 17;
	
	// for PHN checking
	public static final int PHN_OK = 0;
	public static final int PHN_INVALID_LENGTH_LONG = 1 << 0;
	public static final int PHN_INVALID_LENGTH_SHORT = 1 << 1;
	public static final int PHN_INVALID_LENGTH_BLANK = 1 << 2;
	public static final int PHN_INVALID_NON_NUMERIC = 1 << 3;
	public static final int PHN_INVALID_NULL = 1 << 4;
	public static final int PHN_INVALID_WRONG_PREFIX = 1 << 5;
	public static final int PHN_INVALID_FAILED_MODCHECK = 1 << 6;
	
	// for GN checking
	public static final int GN_OK = 0;
	public static final int GN_INVALID_LENGTH_LONG = 1 << 0;
	public static final int GN_INVALID_LENGTH_SHORT = 1 << 1;
	public static final int GN_INVALID_LENGTH_BLANK = 1 << 2;
	public static final int GN_INVALID_NON_NUMERIC = 1 << 3;
	public static final int GN_INVALID_NULL = 1 << 4;
	public static final int GN_INVALID_FAILED_MODCHECK = 1 << 6;
	
	// for number checking
	public static final int NUMBER_STD = 0;
	/**
	 * Option bits for isNumeric, combined with OR. With neither sign bit any sign passes, with
	 * both only zero passes; NUMBER_DECIMAL_OK switches parsing from long to double.
	 */
	public static final int NUMBER_NEGATIVE_ONLY = 1 << 0;
	public static final int NUMBER_POSITIVE_ONLY = 1 << 1;
	public static final int NUMBER_DECIMAL_OK = 1 << 2;
	
	// for number return
	public static final int NUMBER_OK = 0;
	public static final int NUMBER_INVALID_LENGTH_LONG = 1 << 0;
	public static final int NUMBER_INVALID_LENGTH_SHORT = 1 << 1;
	public static final int NUMBER_INVALID_LENGTH_BLANK = 1 << 2;
	public static final int NUMBER_INVALID_NON_NUMERIC = 1 << 3;
	public static final int NUMBER_INVALID_NULL = 1 << 4;
	public static final int NUMBER_INVALID_POSITIVE = 1 << 5;
	public static final int NUMBER_INVALID_NEGATIVE = 1 << 6;
	
	// for SIN checking
	public static final int SIN_OK = 0;
	public static final int SIN_INVALID_LENGTH_LONG = 1 << 0;
	public static final int SIN_INVALID_LENGTH_SHORT = 1 << 1;
	public static final int SIN_INVALID_LENGTH_BLANK = 1 << 2;
	public static final int SIN_INVALID_NON_NUMERIC = 1 << 3;
	public static final int SIN_INVALID_NULL = 1 << 4;
	public static final int SIN_INVALID_FAILED_MODCHECK = 1 << 5;
	
	// for date checking
	private static final int DATE_RANGE_LOW = 1800;
	/**
	 * Inclusive default year bounds used by the date overloads that take no limit.
	 */
	private static final int DATE_RANGE_HIGH = 9999;

	// for test status
	public static final int CHAR_OK = 0;
	public static final int STRING_INVALID_LENGTH_LONG = 1 << 0;
	public static final int STRING_INVALID_LENGTH_SHORT = 1 << 1;
	public static final int CHAR_INVALID_LENGTH_BLANK = 1 << 2;
	public static final int CHAR_INVALID_NULL = 1 << 3;
	public static final int CHAR_INVALID = 1 << 4;
	
	// for test against valid name characters
	public static final String VALIDNAMECHAR = ".- '";
	/**
	 * Character lists for the list arguments of isValidString; since letters are always accepted
	 * there, only the non-letters in them matter.
	 */
	public static final String INVALIDNAMECHAR = ",<>;:{}()*&^%$#@!~`|?/_+\\";
	public static final String INVALIDADDRCHAR = ",<>;:{}()*&^%$#@!~`|\\?_+";
	public static final String INVALIDCHAR = ",<>;:{}()*&^%$#@!~`|\\?_";
	public static final String NUMBERSTRINGDASH = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-";
	public static final String CHAR_INVALID_INPUT_STRING = "\"";
	
	//for postal code checking
	public static final int POSTALCODE_OK = 0;
	public static final int POSTALCODE_INVALID_LENGTH_LONG = 1 << 0;
	public static final int POSTALCODE_INVALID_LENGTH_SHORT = 1 << 1;
	public static final int POSTALCODE_INVALID_LENGTH_BLANK = 1 << 2;
	public static final int POSTALCODE_INVALID_NULL = 1 << 3;
	public static final int POSTALCODE_INVALID = 1 << 4;
	
	
	/* Input parameters : resultBits - Contains set bits containing testing results
     *                  : checkBit - A bit with only one of the testing results set
     * Purpose : Used to isolate if a specified run result has occurred  
     * Output : true if the specified run result occurred otherwise false
	 */
	public static boolean checkBit(int resultBits, int checkBit) {
		// True only when every bit of checkBit is present in resultBits; a checkBit of 0 always
		// gives true.
		if ((resultBits & checkBit) == (checkBit))
			return true;

		return false;
	}
	
	
	/* Input parameters : Month String
     * Purpose : Is used to check that a String contains a valid Month
     * Output : A set bit value containing result of numeric checks performed
	 */
	private static int checkMM(String mm) {
		// Month must be 1 or 2 characters parsing as a non-negative integer, then 1 to 12. The
		// Integer.parseInt below cannot fail because isNumeric already accepted the text at two
		// characters at most.
		int result = 0;
			
		int numResult = isNumeric(mm,1,2,NUMBER_POSITIVE_ONLY);
    	
    	if (numResult != NUMBER_OK) {
    		// invalid character length
    		if (checkBit(numResult,NUMBER_INVALID_NON_NUMERIC))
    			result |= DATE_INVALID_MONTH_NON_NUMERIC;

    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_LONG))
    			result |= DATE_INVALID_MONTH_LENGTH_LONG;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_SHORT))
    			result |= DATE_INVALID_MONTH_LENGTH_SHORT;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_BLANK))
    			result |= DATE_INVALID_MONTH_LENGTH_BLANK;

    		if (checkBit(numResult,NUMBER_INVALID_NULL))
    			result |= DATE_INVALID_MONTH_NULL;
    		if (checkBit(numResult,NUMBER_INVALID_NEGATIVE))
    			result |= DATE_INVALID_MONTH_RANGE;
    	}
    	else {
    		// we have a number of correct lentgh and type let's see if is
			// in range
			int month = Integer.parseInt(mm);
    		if (month < 1 || month > 12)
    			result |= DATE_INVALID_MONTH_RANGE;
    	}
		
		return result;
	}

	
	/* Input parameters : Year String and valid low and high years
     * Purpose : Is used to check that a String contains a valid Year
     * Output : A set bit value containing result of numeric checks performed
	 */
	public static int checkYYYY(String yyyy, int lowYear, int hiYear) {
		int result = 0;
			
		// Year must be exactly 4 characters; lowYear and hiYear are both inclusive.
		int numResult = isNumeric(yyyy,4,4,NUMBER_POSITIVE_ONLY);
    	
    	if (numResult != NUMBER_OK) {
    		// invalid character length
    		if (checkBit(numResult,NUMBER_INVALID_NON_NUMERIC))
    			result |= DATE_INVALID_YEAR_NON_NUMERIC;

    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_LONG))
    			result |= DATE_INVALID_YEAR_LENGTH_LONG;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_SHORT))
    			result |= DATE_INVALID_YEAR_LENGTH_SHORT;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_BLANK))
    			result |= DATE_INVALID_YEAR_LENGTH_BLANK;

    		if (checkBit(numResult,NUMBER_INVALID_NULL))
    			result |= DATE_INVALID_YEAR_NULL;
    		if (checkBit(numResult,NUMBER_INVALID_NEGATIVE))
    			result |= DATE_INVALID_YEAR_RANGE;
    	}
    	else {
    		// we have a number of correct lentgh and type let's see if is
			// in range
			int year = Integer.parseInt(yyyy);
    		if (year < lowYear || year > hiYear)
    			result |= DATE_INVALID_YEAR_RANGE;
    	}
		
		return result;
	}

	private static int checkHour(String hh) {
		int result = 0;
			
		int numResult = isNumeric(hh,1,2,NUMBER_POSITIVE_ONLY);
    	
    	if (numResult != NUMBER_OK) {
    		// invalid character length
    		if (checkBit(numResult,NUMBER_INVALID_NON_NUMERIC))
    			result |= TIME_INVALID_HOUR_NON_NUMERIC;

    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_LONG))
    			result |= TIME_INVALID_HOUR_LENGTH_LONG;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_SHORT))
    			result |= TIME_INVALID_HOUR_LENGTH_SHORT;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_BLANK))
    			result |= TIME_INVALID_HOUR_LENGTH_BLANK;

    		if (checkBit(numResult,NUMBER_INVALID_NULL))
    			result |= TIME_INVALID_HOUR_NULL;
    		if (checkBit(numResult,NUMBER_INVALID_NEGATIVE))
    			result |= TIME_INVALID_HOUR_RANGE;
    	}
    	else {
    		// we have a number of correct lentgh and type let's see if is
			// in range
			int hour = Integer.parseInt(hh);
    		// No lower-bound test is needed because negatives were already flagged through
    		// NUMBER_INVALID_NEGATIVE; 0 to 23 passes.
    		if (hour > 23)
    			result |= TIME_INVALID_HOUR_RANGE;
    	}
		
		return result;
	}

	private static int checkMinute(String mm) {
		int result = 0;
			
		int numResult = isNumeric(mm,1,2,NUMBER_POSITIVE_ONLY);
    	
    	if (numResult != NUMBER_OK) {
    		// invalid character length
    		if (checkBit(numResult,NUMBER_INVALID_NON_NUMERIC))
    			result |= TIME_INVALID_MINUTE_NON_NUMERIC;

    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_LONG))
    			result |= TIME_INVALID_MINUTE_LENGTH_LONG;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_SHORT))
    			result |= TIME_INVALID_MINUTE_LENGTH_SHORT;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_BLANK))
    			result |= TIME_INVALID_MINUTE_LENGTH_BLANK;

    		if (checkBit(numResult,NUMBER_INVALID_NULL))
    			result |= TIME_INVALID_MINUTE_NULL;
    		if (checkBit(numResult,NUMBER_INVALID_NEGATIVE))
    			result |= TIME_INVALID_MINUTE_RANGE;
    	}
    	else {
    		// we have a number of correct lentgh and type let's see if is
			// in range
			int minute = Integer.parseInt(mm);
    		// 0 to 59 passes; negatives were already flagged by isNumeric.
    		if (minute > 59)
    			result |= TIME_INVALID_MINUTE_RANGE;
    	}
		
		return result;
	}

	private static int checkSecond(String ss) {
		int result = 0;
			
		int numResult = isNumeric(ss,1,2,NUMBER_POSITIVE_ONLY);
    	
    	if (numResult != NUMBER_OK) {
    		// invalid character length
    		if (checkBit(numResult,NUMBER_INVALID_NON_NUMERIC))
    			result |= TIME_INVALID_SECOND_NON_NUMERIC;

    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_LONG))
    			result |= TIME_INVALID_SECOND_LENGTH_LONG;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_SHORT))
    			result |= TIME_INVALID_SECOND_LENGTH_SHORT;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_BLANK))
    			result |= TIME_INVALID_SECOND_LENGTH_BLANK;

    		if (checkBit(numResult,NUMBER_INVALID_NULL))
    			result |= TIME_INVALID_SECOND_NULL;
    		if (checkBit(numResult,NUMBER_INVALID_NEGATIVE))
    			result |= TIME_INVALID_SECOND_RANGE;
    	}
    	else {
    		// we have a number of correct lentgh and type let's see if is
			// in range
			int second = Integer.parseInt(ss);
    		// 0 to 59 passes; negatives were already flagged by isNumeric.
    		if (second > 59)
    			result |= TIME_INVALID_SECOND_RANGE;
    	}
		
		return result;
	}

    /*
     * Input parameters : aPOSTALCODE: a candiate POSTAL CODE
     * The canadian postal code design is A1A 1A1 where A is
     * alphabetical and 1 is numeric
     *
     * Purpose: To validate if the candate postal code is valid.
     *          Only the format of the POSTAL CODE is checked.
     *
     *  Notes: Assumes lenght of 6 after removal of Spaces and Dashes
     *
     * Output : POSTALCODE_OK if valid else return a bit-set
     * corresponding the invalidation
     **/

    public static int isPostalCode(String aPOSTALCODE) {
    	// Only surrounding whitespace is trimmed; an inner space or dash breaks the letter-digit
    	// alternation and yields POSTALCODE_INVALID, so callers strip those first.
    	int retCode=POSTALCODE_OK;

    	if (aPOSTALCODE==null) {
    		retCode = POSTALCODE_INVALID_LENGTH_BLANK | POSTALCODE_INVALID_NULL;
    	}
    	else {
    		aPOSTALCODE = aPOSTALCODE.trim();
    		if (aPOSTALCODE.equals("")) {
    			retCode=POSTALCODE_INVALID_LENGTH_BLANK;
    		}
    		else {
    			// Length bits do not stop the scan, so "A1A1A1A" reports only
    			// POSTALCODE_INVALID_LENGTH_LONG and "A1A" only POSTALCODE_INVALID_LENGTH_SHORT.
    			if (aPOSTALCODE.length()>6) {
    				retCode|=POSTALCODE_INVALID_LENGTH_LONG;
    			}
    			if (aPOSTALCODE.length()<6) {
    				retCode|=POSTALCODE_INVALID_LENGTH_SHORT;
    			}

    			boolean aSwitch = true; // expect a letter

    			// Characters must alternate letter, digit, letter and so on, starting with a
    			// letter; the first mismatch returns at once with any length bits already set.
    			// Character.isLetter and isDigit accept Unicode letters and digits, not just
    			// ASCII.
    			for (int i=0;i<aPOSTALCODE.length();i++) {
    				if (aSwitch) {
    					if (!Character.isLetter(aPOSTALCODE.charAt(i))) {
    						retCode|=POSTALCODE_INVALID;
    				      return retCode;
    					}
    				}
    				else
    					if (!Character.isDigit(aPOSTALCODE.charAt(i))) {
    						retCode|=POSTALCODE_INVALID;
    						return retCode;
    					}
    				aSwitch = !aSwitch;
    			}
    		}
    	}
    	return(retCode);
    }


    /*
    * Input parameters : aPOSTALCODE: a candiate POSTAL CODE
    * The canadian postal code design is A1A 1A1 where A is
    * alphabetical and 1 is numeric. Among the alphabetical letters,
    * British Columbia start with V.
    *
    * Purpose: To validate if the candate postal code is valid.
    *
    *  Notes: Assumes the following are valid (a) and (b)
    *
    *   (a) Length of 6 after removal of Spaces and Dashes
    *   (b) Must be in Formet of  A1A 1A1 where A=alpha,1=numberic
    *
    * Output : POSTALCODE_OK if valid else returns retCode
    * which contains an error code
    **/
     public static int isBCPostalCode(String aPOSTALCODE) {
    	 int retCode=POSTALCODE_OK;

    	 retCode = isPostalCode(aPOSTALCODE);
    	 if (retCode == POSTALCODE_OK) {
    		// charAt(0) is reached only when the result is OK, which implies a non-null, non-blank
    		// input; the V test ignores case.
    		if (Character.toUpperCase(aPOSTALCODE.charAt(0))!='V')
    			retCode = POSTALCODE_INVALID;
    	 }

         return(retCode);
     }


    /*
     * Input Parameters: String - A null string
     * Purpose: To check if a string is null
     * Output: true if null
     */
	public static boolean isNull(String str) {
		boolean checknull = false;

		if (str!=null) {
			// Whitespace-only strings also count as null.
			int length = str.trim().length();

			checknull = (length == 0) ? true : false;
		} else {
			checknull = true;
		}

		return checknull;

	}

    /* Input parameters : aNumber - A String presumed to represent a number
     *                    options - A set of user preferences defined in
     *                              CommonValidator ie. (value of 1 << 0 specifies a
     *                              negative number only, 1 << 1 a positive only number,
     *                              and 1 << 2 a decimal number)
     * Purpose : Is used to check that an inpout String strictly contains a valid
     *           number
     * Output : A set bit value containing result of numeric checks performed
     */
	public static int isNumeric(String aNumber,int options) {
		// No length limits apply: minimum 0 and maximum -1.
		return isNumeric(aNumber,0,-1,options);
	}

    /* Input parameters : aNumber - A String presumed to represent a number
     *                    minLength - Minimum number of characters presumed in String (use 0 to ignore)
     *                    maxLength - Maximum number of characters presumed in String (use -1 to ignore)
     *                    options - A set of user preferences defined in
     *                              CommonValidator ie. (value of 1 << 0 specifies a
     *                              negative number only, 1 << 1 a positive only number,
     *                              and 1 << 2 a decimal number)
     * Purpose : Is used to check that an input String strictly contains a number that's
     *           within certain length parameters
     * Output : A set bit value containing result of numeric checks performed
	 */
	public static int isNumeric(String aNumber,int minLength, int maxLength,int options) {

    	// Bits accumulate instead of stopping at the first failure, so one string can be both too
    	// long and non-numeric. An empty string also sets NUMBER_INVALID_NON_NUMERIC because the
    	// parse fails.
    	int retCode = 0x0;  // set all Bits to zero as the start

    	if (minLength < 0)
    		minLength = 0;

    	// -1 means no upper limit; any other negative becomes 0, which makes every non-empty
    	// string too long.
    	if (maxLength < 0 && maxLength != -1)
    		maxLength = 0;

    	if (aNumber != null) {
    		int length = aNumber.length();

    		if (length == 0) {
    			retCode |= NUMBER_INVALID_LENGTH_BLANK;
    		}
    		if (length < minLength)
    			retCode |= NUMBER_INVALID_LENGTH_SHORT;
    		if (length > maxLength && maxLength != -1)
    			retCode |= NUMBER_INVALID_LENGTH_LONG;
    		try {

	    		// Zero passes both sign options because both tests are strict. A leading '+' or
	    		// '-' parses and counts toward the length; Double.parseDouble also accepts
	    		// exponents, surrounding whitespace, "NaN" and "Infinity".
	    		if (checkBit(options,NUMBER_DECIMAL_OK)) {
	    			double d = Double.parseDouble(aNumber);
	    			if (checkBit(options,NUMBER_NEGATIVE_ONLY) && d > 0)
	    				retCode |= NUMBER_INVALID_POSITIVE;
	    			if (checkBit(options,NUMBER_POSITIVE_ONLY) && d < 0)
	    				retCode |= NUMBER_INVALID_NEGATIVE;
	    		}
	    		else {
	    			// Integer mode parses as long, so a value outside the long range is reported
	    			// as non-numeric rather than too large.
	    			long l = Long.parseLong(aNumber);
	    			if (checkBit(options,NUMBER_NEGATIVE_ONLY) && l > 0)
	    				retCode |= NUMBER_INVALID_POSITIVE;
	    			if (checkBit(options,NUMBER_POSITIVE_ONLY) && l < 0)
	    				retCode |= NUMBER_INVALID_NEGATIVE;
	    		}
    		} catch (NumberFormatException e) {
	    		retCode |= NUMBER_INVALID_NON_NUMERIC;
    		}
    	}
    	else {
    		retCode |= NUMBER_INVALID_NULL | NUMBER_INVALID_LENGTH_BLANK;
    	}

    	return retCode;
	}

    /* Input parameters : yyyy - A YEAR String in format YYYY
     *                    mm = A MONTH String in format MM
     *                    mm = A DAY String in format DD
     * Purpose : Is used to check that a String contains a valid date.
     * Output : A set bit value containing result of date checks performed
     * Notes: Defaults to DATE_RANGE_LOW, DATE_RANGE_HIGH as low and high years
     * Current data restrictions:
     * Necessary restrction: day part of date not be invalid length,
     * be numeric, and be in a certain range
     * Sufficient restriciton: be >=0 and <=31
	 */
	public static int isValidDate(String year, String month, String day) {
		// Years 1800 to 9999; future dates are accepted.
		return isValidDate(year, month, day,DATE_RANGE_LOW,DATE_RANGE_HIGH,false);
	}


	/* Input parameters : yyyy - A YEAR String in format YYYY
     *                    mm = A MONTH String in format MM
     *                    mm = A DAY String in format DD
     *                    lowerLimitYear - Lower range of valid year numbers
     *                    upperLimitYear - higher range of valid year numbers
     *                    mustbepastorpresent - if true only allow past or present date to be valid false allows future date to be
     *                         considered valid
     * Purpose : Is used to check that a String contains a valid date.
     * Output : A set bit value containing result of date checks performed
     * Current data restrictions:
     * Necessary restriction: day part of date not be invalid length,
     * be numeric, and be in a certain range
     * Sufficient restriciton: be >=01 and <=31
     * notes: for checking Mouth and Year we rely on general routine
     */	
	public static int isValidDate(String yyyy, String mm, String dd,int lowerLimitYear,int hiLimitYear, boolean mustbepastorpresent) {

		// Step 1 - check the YEAR part of the date for validity
		int result = checkYYYY(yyyy,lowerLimitYear,hiLimitYear);

		// Step 2 - check the MONTH part of the date for validity
		result  |= checkMM(mm);

		// Step 3 - check the DAY part of the date for validity
		// The following checks handle the basic checks but not, for example
		// February 31

		// For DAYS we restrict maximum at 31
		int numResult = isNumeric(dd,1,2,NUMBER_POSITIVE_ONLY);

    	// The day needs 1 or 2 characters; its range is checked only after year and month so the
    	// month length can be used.
    	if (numResult != NUMBER_OK) {
    		// invalid character length
    		if (checkBit(numResult,NUMBER_INVALID_NON_NUMERIC))
    			result |= DATE_INVALID_DAY_NON_NUMERIC;

    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_LONG))
    			result |= DATE_INVALID_DAY_LENGTH_LONG;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_SHORT))
    			result |= DATE_INVALID_DAY_LENGTH_SHORT;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_BLANK))
    			result |= DATE_INVALID_DAY_LENGTH_BLANK;

    		if (checkBit(numResult,NUMBER_INVALID_NULL))
    			result |= DATE_INVALID_DAY_NULL;
    		if (checkBit(numResult,NUMBER_INVALID_NEGATIVE))
    			result |= DATE_INVALID_DAY_RANGE;

    	}
    	else {

			// would ideally like to use already generated values
			// but don't yet have that data available here
			int day = Integer.parseInt(dd);

			// The calendar is consulted only when year and month both passed, since parsing them
			// otherwise could throw or build a meaningless date; the fallback only bounds the day
			// to 1 to 31.
			if (result != DATE_OK) {
				// At least one of the previous date subfields has an error
				// so perform a safe check
				if (day < 1 || day > 31) {
					result |= DATE_INVALID_DAY_RANGE;
				}
			}
			else {
				// Now sensitive to Feb days and present year
				int year = Integer.parseInt(yyyy);
				// GregorianCalendar months are zero-based, so "02" becomes 1. February 2024 gives
				// a maximum of 29, February 2023 gives 28.
				int month = Integer.parseInt(mm) -1;
				GregorianCalendar gc = new GregorianCalendar(year,month,1);
				int maxDay = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
				if (day < 1 || day > maxDay) {
					result |= DATE_INVALID_DAY_RANGE;
				}
			}
		
    	}

		// Step 4 - If no errors check for future even
		if (result == DATE_OK && mustbepastorpresent) {
			// Runs only on an otherwise valid date; only a date after the current instant, as
			// compared by Date.before, sets DATE_INVALID_MUST_BE_PP.
			Date inDate = Helper.getDate(yyyy,mm,dd);
			Date currentDate = new Date();
			if (currentDate.before(inDate)) {
				result |= DATE_INVALID_MUST_BE_PP;
			}
		}


		return result;
	}


	/* Input parameters : yyyy - A YEAR String in format YYYY
     *                    mm = A MONTH String in format MM
     *                    mm = A DAY String in format DD
     *                    lowerLimitYear - Lower range of valid year numbers
     *                    mustbepastorPresent - set true if must be past or present
     * Purpose : Is used to check that a String contains a valid date.
     * Output : A set bit value containing result of date checks performed
     * Current data restrictions:
     * Necessary restriction: day part of date not be invalid length,
     * be numeric, and be in a certain range
     * Sufficient restriciton: be >=01 and <=31
     * notes: for checking Mouth and Year we rely on general routine
     */
	public static int isValidDate(String year, String month, String day, int lowLimitYear,boolean mustbePastorPresent) {
		// The upper year bound defaults to 9999.
		return isValidDate(year,month, day,lowLimitYear,DATE_RANGE_HIGH,mustbePastorPresent);
	}
	
	/* Input parameters : yyyy - A YEAR String in format YYYY
     *                    mm = A MONTH String in format MM
     *                    mm = A DAY String in format DD
     * Purpose : Is used to check that a String contains a valid date.
     * Output : A set bit value containing result of date checks performed
     * Current data restrictions:
     * Necessary restriction: day part of date not be invalid length,
     * be numeric, and be in a certain range
     * Sufficient restriciton: be >=01 and <=31
     * notes: for checking Mouth and Year we rely on general routine
     */
	public static int isValidDate(String year, String month, String day, boolean mustbePastorPresent) {
		// Year bounds default to 1800 to 9999.
		return isValidDate(year,month,day,DATE_RANGE_LOW, mustbePastorPresent);
	}

	
	   /* Input parameters : hh - A String in Format HH
	    *                    mm - A String in format MM
	    *                    ss - A String in format SS
	    * Purpose : Is used to check that a String contains a valid time.
	    * Output : A set bit value containing result of time checks performed
	    * Current data restrictions:
	    * hour must be numeric and <=23, minute and second numeric and <=59
	    */
		public static int isValidTime(String hh, String mm, String ss) {
			
			// Step 1 - check the HOUR part of the time for validity
			int result = checkHour(hh);

			// Step 2 - check the MINUTE part of the time for validity
			result  |= checkMinute(mm);

			// Step 3 - check the SECOND part of the time for validity
			result  |= checkSecond(ss);
			
			// Each part has its own bits, so all three are checked and reported even when the hour
			// fails.
			return result;
		}

	/* Input parameters : mod10Str: a numberic string of undetermined length
     * converts the input numberic string into an integer according
     * to the modulus 10 specification and return the integer.
     * Test the resulting value with the resulting integer to check
     * result is divisible by 10.
     * returns true if divisible by 10 otherwise false
     */

	private static boolean isValidMod10(String mod10Str) {

		// take all the odd digits and add them to obtain i1
		// take all the even digits and and double each of them.
		// the sum is i (modulo 10), the control mod 10 is 10 -i

		int numDigits = mod10Str.length();
		// Every character is read with Character.getNumericValue, so the sum is meaningful only
		// for strings of decimal digits; an empty string sums to 0 and passes.
		int sum=0;
		int tmpDigit=0;

		// With an even length the doubled digits sit at even indices, with an odd length at odd
		// indices.
		if (mod10Str.length()%2==0) {
			// even algorithm
			for (int i=0;i<numDigits;i=i+2) {
				tmpDigit=Character.getNumericValue(mod10Str.charAt(i));
				// (d*2)%9 equals the digit sum of 2d for d from 0 to 8, e.g. 7 gives 14 % 9 = 5 =
				// 1+4; 9 is handled separately because 18 % 9 would give 0 instead of 9.
				sum += (tmpDigit==9) ? 9 : (tmpDigit*2)%9;
				sum += Character.getNumericValue(mod10Str.charAt(i + 1));
			}
		}
		else {
			// odd algorithm
			for (int i=1;i<numDigits;i=i+2) {
				sum += Character.getNumericValue(mod10Str.charAt(i -1));
				tmpDigit=Character.getNumericValue(mod10Str.charAt(i));
				sum += (tmpDigit==9) ? 9 : (tmpDigit*2)%9;
			}
			// The rightmost digit is always added undoubled, so doubling starts from the second
			// digit from the right whatever the length. Worked example for "046454286": the
			// undoubled digits give 0+6+5+2 = 13, the doubled 4, 4, 4, 8 give 8+8+8+7 = 31, and
			// the last 6 makes 50, which passes because 50 % 10 == 0.
			sum += Character.getNumericValue(mod10Str.charAt(numDigits -1));
		}

		if ((sum%10)==0)
			return true;

		return false;
	}

	/* Input parameters : phn = a Provincial Health Number String in the format 9DDDDDDDDD
     *                    modCheck = true if prefix and modulus 11 validation is required
     * Purpose : Is used to check that a String strictly contains a valid PHN
     * Output : A set bit value containing result of PHN checks performed
	 */
	public static int isValidPHN(String phn, boolean modCheck) {

		// Step 1 Length
		int retCode = PHN_OK;
		int checksum = 0;
		int digit = 0;

		// A PHN must be exactly 10 characters; a negative value is reported as
		// PHN_INVALID_NON_NUMERIC because there is no PHN range bit.
		int numResult = isNumeric(phn,10,10,NUMBER_POSITIVE_ONLY);

    	if (numResult != NUMBER_OK) {
    		// invalid character length
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_LONG))
    			retCode |= PHN_INVALID_LENGTH_LONG;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_SHORT))
    			retCode |= PHN_INVALID_LENGTH_SHORT;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_BLANK))
    			retCode |= PHN_INVALID_LENGTH_BLANK;
    		if (checkBit(numResult,NUMBER_INVALID_NULL))
    			retCode |= PHN_INVALID_NULL;
    		if (checkBit(numResult,NUMBER_INVALID_NON_NUMERIC))
    			retCode |= PHN_INVALID_NON_NUMERIC;
    	
    		// invalid character data type
    		if (checkBit(numResult,NUMBER_INVALID_NEGATIVE))
    			retCode |= PHN_INVALID_NON_NUMERIC;
    	
    	}
    	else {
    			
			// Step 3 First character is 9
			if (modCheck) {
	    		// Reached only after isNumeric accepted exactly 10 characters parsing as a
	    		// non-negative long. With modCheck false, any such value passes whatever its first
	    		// character.
	    		if (phn.charAt(0) == '9') {

	    			// Step 4 perform Modulus 11 check
	    			for (int i=1; i<9;i++) {
	    				digit = Character.getNumericValue(phn.charAt(i));
	    				// Digits at indices 1 to 8 are weighted 2, 4, 8, 5, 10, 9, 7, 3 in that
	    				// order; reducing each product mod 11 before adding leaves the final
	    				// remainder unchanged.
	    				checksum+= ((digit * PHNsigDigits[i-1]) % 11);
	    			}

	    			// A remainder of 0 or 1 gives 11 or 10 here, which no single check digit can
	    			// equal, so such numbers always fail. Worked example for "9876543218": the
	    			// weighted products mod 11 are 5, 6, 4, 3, 7, 5, 3, 3, summing to 36; 36 % 11
	    			// = 3 and 11 - 3 = 8, which matches the last digit.
	    			checksum = 11 - (checksum % 11);
    			
	    			if (Character.getNumericValue(phn.charAt(9)) != checksum)
	    				retCode |= PHN_INVALID_FAILED_MODCHECK;
	    		}
	    		else {
	    			retCode |= PHN_INVALID_WRONG_PREFIX;
	    		}
	    	}
    	}

		return retCode;
	}


    /*
     * Input Parameters: sinNumber - a sin number as String
     *                   modCheck = true if modulus 10 validation is required
     * Purpose: To validate SIN Number
     * Output: A set bit value containing containing result of SIN checks performed
	 */
	public static int isValidSIN(String sinNumber, boolean modCheck) {
		// Present implementation not sophisticated enough to differentiate between different
		// invalid SIN numbers but it does locate them

		int retCode = SIN_OK;

		// A SIN must be exactly 9 characters parsing as a non-negative long; a minus sign is
		// reported as SIN_INVALID_NON_NUMERIC.
		int numResult = isNumeric(sinNumber,9,9,NUMBER_POSITIVE_ONLY);

    	if (numResult != NUMBER_OK) {
    		// invalid character length
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_LONG))
    			retCode |= SIN_INVALID_LENGTH_LONG;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_SHORT))
    			retCode |= SIN_INVALID_LENGTH_SHORT;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_BLANK))
    			retCode |= SIN_INVALID_LENGTH_BLANK;
    		if (checkBit(numResult,NUMBER_INVALID_NULL))
    			retCode |= SIN_INVALID_NULL;
    		if (checkBit(numResult,NUMBER_INVALID_NON_NUMERIC))
    			retCode |= SIN_INVALID_NON_NUMERIC;
    	
    		// invalid character data type
    		if (checkBit(numResult,NUMBER_INVALID_NEGATIVE))
    			retCode |= SIN_INVALID_NON_NUMERIC;
    	
    	}
    	else {
		if (modCheck) {
			// An all-zero SIN sums to 0 and would pass the mod 10 test, so it is rejected
			// explicitly.
			if (sinNumber.equals("000000000")) {
				retCode=SIN_INVALID_FAILED_MODCHECK;
			}
			else {
				if(!isValidMod10(sinNumber))
					retCode = SIN_INVALID_FAILED_MODCHECK;
			}
		}
    	}

		return retCode;
	}


    /*
     * Input Parameters: inString - String containing characters
     *                   invalidList - String containing sequence of invalid characters or null to ignore
     *                   validList - String containing sequence of valid or null to ignore
     * Purpose: To validate a String
     * Output: A set bit value containing containing result of String checks performed
	 */
	public static int isValidString(String inString, String invalidList, String validList) {
		return isValidString(inString,invalidList,validList,0,-1);
	}

    /*
     * Input Parameters: inString - String containing characters
     *                   invalidList - String containing sequence of invalid characters or null to ignore
     *                   validList - String containing sequence of valid or null to ignore
     *                   minlen - minimum allowable length of String
     *                   maxlen - maximum allowable length of String or -1 to ignore
     * Purpose: To validate a String
     * Output: A set bit value containing containing result of String checks performed
	 */
	public static int isValidString(String inString, String invalidList, String validList, int minlen, int maxlen) {
		// A null input sets both the blank and null bits, a whitespace-only one only the blank
		// bit. Lengths are measured on the untrimmed string; minlen 0 and maxlen -1 disable the
		// limits.
		int retCode = CHAR_OK;
		boolean valid = false;

    	if (inString == null) {
    		retCode = CHAR_INVALID_LENGTH_BLANK | CHAR_INVALID_NULL;
    	}
    	else
    	if (!isNull(inString)) {
    		if (maxlen != -1 && maxlen < inString.length()) {
    			retCode|=STRING_INVALID_LENGTH_LONG;
    		}
    		if (minlen > inString.length()) {
    			retCode|=STRING_INVALID_LENGTH_SHORT;
    		}

    		for (int i=0;i<inString.length();i++) {
    			// Letters are always accepted. Any other character, digits and spaces included,
    			// must appear in validList when one is given and must not appear in invalidList;
    			// with both lists null or blank every non-letter is invalid.
    			if (!Character.isLetter(inString.charAt(i))) {
    				if (isNull(invalidList) && isNull(validList)) {
    					retCode|=CHAR_INVALID;
    				}
    				else {
    					if (!isNull(validList) && validList.indexOf(inString.charAt(i))==-1) {
    						retCode |= CHAR_INVALID;
    					}
        				if (!isNull(invalidList) && invalidList.indexOf(inString.charAt(i))!=-1) {
        					retCode |= CHAR_INVALID;
        	    	    }
    				}
    			}
    			if (retCode==CHAR_INVALID)
    				return retCode;
    		}
    	}
    	else {
    		retCode =  CHAR_INVALID_LENGTH_BLANK;
    	}

		return retCode;
	}


    /*
     * Input Parameters: aZIP - a zip number presumably in the format A1A 1A1
     *                   for Canada or 12345-6789 for USA
     *                   aProvince -a Province of Alberta, BC, etc
     *                   aCountrya Country string "Canada" "CAN" "USA"
     * Purpose: To validate the Zip
     * Output: POSTALCODE_OK if valid else a bit-set with the postal code errors
     */
	public static int isZip(String aZIP, String aProvince, String aCountry)
	{
		// Only a country of "Canada" or "CAN" is format-checked, case-sensitively; for any other
		// country a non-blank zip returns POSTALCODE_OK.
		int retCode=POSTALCODE_OK;
		Helper hp = null;

		if (aZIP==null) {
			retCode = POSTALCODE_INVALID_LENGTH_BLANK | POSTALCODE_INVALID_NULL;
		} else if (isNull(aZIP)) {
			retCode = POSTALCODE_INVALID_LENGTH_BLANK;
		} else if (aCountry.equals("Canada") || aCountry.equals("CAN")) {
			// For BC the first raw character must be V in either case; this is tested before
			// spaces are removed and before the format check.
			if ((aProvince.equals("BC") || aProvince.equals("B.C.")) &&
				Character.toUpperCase(aZIP.charAt(0))!='V') {
				retCode = POSTALCODE_INVALID;
			} else {
				// Spaces are permitted so remove them from the postal code
				retCode = isPostalCode(Helper.removeInvalidChars(aZIP," "));
			}
		}

		return(retCode);
	}

	/*
     * Input Parameters: payeeID - Payee ID as String
     * Purpose: To validate Payee ID.
     * Ouput: A set bit value containing result of payee id checks performed
	 */
	public static int isValidPayeeID(String payeeID){
		// Payee ID must be exactly 5 characters parsing as a non-negative long; a minus sign is
		// reported as NUMBER_INVALID_NON_NUMERIC. No checksum applies.
		int retCode = NUMBER_OK;

		int numResult = isNumeric(payeeID,5,5,NUMBER_POSITIVE_ONLY);

    	if (numResult != NUMBER_OK) {
    		// invalid character length
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_LONG))
    			retCode |= NUMBER_INVALID_LENGTH_LONG;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_SHORT))
    			retCode |= NUMBER_INVALID_LENGTH_SHORT;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_BLANK))
    			retCode |= NUMBER_INVALID_LENGTH_BLANK;
    		if (checkBit(numResult,NUMBER_INVALID_NULL))
    			retCode |= NUMBER_INVALID_NULL;
    		if (checkBit(numResult,NUMBER_INVALID_NON_NUMERIC))
    			retCode |= NUMBER_INVALID_NON_NUMERIC;
    	
    		// invalid character data type
    		if (checkBit(numResult,NUMBER_INVALID_NEGATIVE))
    			retCode |= NUMBER_INVALID_NON_NUMERIC;
    	
    	}

		return retCode;
	}
	
	/*
     * Input Parameters: gNum -A GROUP NUMBER String of 7 digits
     *
     * Purpose: Is used to check that a String strictly contains a valid GN
     *
     * Output: A set bit value containing result of GN checks performed
	 */
	public static int isValidGroupNumber(String gNum, boolean modCheck){

		// Group numbers must be exactly 7 characters; being odd in length, the mod 10 test doubles
		// the 2nd, 4th and 6th digits.
		int retCode = GN_OK;
		int checksum = 0;
		int digit = 0;

		int numResult = isNumeric(gNum,7,7,NUMBER_POSITIVE_ONLY);

    	if (numResult != NUMBER_OK) {
    		// invalid character length
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_LONG))
    			retCode |= GN_INVALID_LENGTH_LONG;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_SHORT))
    			retCode |= GN_INVALID_LENGTH_SHORT;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_BLANK))
    			retCode |= GN_INVALID_LENGTH_BLANK;
    		if (checkBit(numResult,NUMBER_INVALID_NULL))
    			retCode |= GN_INVALID_NULL;
    		if (checkBit(numResult,NUMBER_INVALID_NON_NUMERIC))
    			retCode |= GN_INVALID_NON_NUMERIC;
    	
    		// invalid character data type
    		if (checkBit(numResult,NUMBER_INVALID_NEGATIVE))
    			retCode |= GN_INVALID_NON_NUMERIC;
    	
    	}

    	// The mod 10 test runs whenever gNum is non-null, even after the numeric check failed, so
    	// format bits and GN_INVALID_FAILED_MODCHECK can be set together.
    	if (modCheck && gNum != null) {
    		// if do a mod 10 check
    		if (!isValidMod10(gNum))
    			retCode |= GN_INVALID_FAILED_MODCHECK;
    	}

		return retCode;
	}
	
	/* Input parameters : yyyy - A YEAR String in format YYYY
     *                    mm = A MONTH String in format MM
     *                    dd = A DAY String in format DD
     *                    lowerLimitYear - Lower range of valid year numbers
     *                    pp - set true if must be present or past
     * Purpose : Is used to check that a String contains a valid cancel date.
     * Output : A set bit value containing result of date checks performed
     * notes: for checking Mouth and Year we rely on general routine
     */
	public static int isValidCancelDay(String year, String month, String day, int lowLimitYear,boolean pp) {
		// The upper year bound defaults to 9999.
		return isValidCancelDay(year,month, day,lowLimitYear,DATE_RANGE_HIGH,pp);
	}
	
	/* Input parameters : yyyy - A YEAR String in format YYYY
     *                    mm = A MONTH String in format MM
     *                    dd = A DAY String in format DD
     *                    lowerLimitYear - Lower range of valid year numbers
     *                    hiLimitYear - higher range of valid year numbers
     *                    pp - if true the date is only valid if it is past or present
     * Purpose : Is used to check that a String contains a valid cancel date,
     *           which must be the last day of its month.
     * Output : A set bit value containing result of date checks performed
     * notes: for checking Mouth and Year we rely on general routine
     */
	public static int isValidCancelDay(String yyyy, String mm, String dd,int lowerLimitYear,int hiLimitYear, boolean pp){
		
		// Step 1 - check the YEAR part of the date for validity
		int result = checkYYYY(yyyy,lowerLimitYear,hiLimitYear);

		// Step 2 - check the MONTH part of the date for validity
		result  |= checkMM(mm);

		// Step 3 - check the DAY part of the date for validity

		// For DAYS we restrict maximum at 31
		int numResult = isNumeric(dd,1,2,NUMBER_POSITIVE_ONLY);

    	// Same field checks as isValidDate, but a valid date must also fall on the last day of its
    	// month.
    	if (numResult != NUMBER_OK) {
    		// invalid character length
    		if (checkBit(numResult,NUMBER_INVALID_NON_NUMERIC))
    			result |= DATE_INVALID_DAY_NON_NUMERIC;

    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_LONG))
    			result |= DATE_INVALID_DAY_LENGTH_LONG;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_SHORT))
    			result |= DATE_INVALID_DAY_LENGTH_SHORT;
    		if (checkBit(numResult,NUMBER_INVALID_LENGTH_BLANK))
    			result |= DATE_INVALID_DAY_LENGTH_BLANK;

    		if (checkBit(numResult,NUMBER_INVALID_NULL))
    			result |= DATE_INVALID_DAY_NULL;
    		if (checkBit(numResult,NUMBER_INVALID_NEGATIVE))
    			result |= DATE_INVALID_DAY_RANGE;

    	}
    	else {

			// would ideally like to use already generated values
			// but don't yet have that data available here
			int day = Integer.parseInt(dd);
			GregorianCalendar cal = (result == DATE_OK) ? new GregorianCalendar(Integer.parseInt(yyyy),Integer.parseInt(mm)-1,1) : null;
		
		
			// isLeapYear follows Gregorian rules, so 1900 is not a leap year and 2000 is.
			boolean leapYear =  (result == DATE_OK) && cal.isLeapYear(Integer.parseInt(yyyy));

			if (result != DATE_OK) {
				// At least one of the previous date subfields has an error
				// so perform a safe check
				if (day < 1 || day > 31) {
					result |= DATE_INVALID_DAY_RANGE;
				}
			} else  {
				//if month does not have 31 days
					  if (!(mm.equals("01")) && !(mm.equals("03")) && !(mm.equals("05")) && !(mm.equals("07")) && !(mm.equals("08")) && !(mm.equals("10")) &&
					  !(mm.equals("12"))) {
							
							// Months are matched as exact two-digit text; a month written as "2"
							// matches none of these lists and reaches the branch below that
							// accepts any day from 1 to the month length.
							if (!(mm.equals("04")) && !(mm.equals("06")) && !(mm.equals("09")) && !(mm.equals("11"))){
								
								// February must equal the calendar maximum: 29 in a leap year such
								// as 2024, otherwise 28; both branches get it from
								// getActualMaximum.
								if(leapYear && mm.equals("02")){
									int year = Integer.parseInt(yyyy);
									int month = Integer.parseInt(mm) -1;
									int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
									if (day!= maxDay) {
										result |= DATE_INVALID_DAY_RANGE;
									}
								
								}else if(!leapYear && mm.equals("02")){
								
									int year = Integer.parseInt(yyyy);
									int month = Integer.parseInt(mm) -1;
									int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
									if (day!= maxDay) {
									result |= DATE_INVALID_DAY_RANGE;
									}
								
								}else{
									
								// Now sensitive to Feb days and present year
								int year = Integer.parseInt(yyyy);
								int month = Integer.parseInt(mm) -1;
								GregorianCalendar gc = new GregorianCalendar(year,month,1);
								int maxDay = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
								if (day < 1 || day > maxDay) {
									result |= DATE_INVALID_DAY_RANGE;
								}
						   }
						}else{
									int year = Integer.parseInt(yyyy);
									int month = Integer.parseInt(mm) -1;
									GregorianCalendar gc = new GregorianCalendar(year,month,1);
									int maxDay = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
									// The 30-day months 04, 06, 09 and 11 require day 30.
									if (day!= maxDay) {
										result |= DATE_INVALID_DAY_RANGE;
									}
						}
					 }else{

									int year = Integer.parseInt(yyyy);
									int month = Integer.parseInt(mm) -1;
									GregorianCalendar gc = new GregorianCalendar(year,month,1);
									int maxDay = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
									// The 31-day months require day 31.
									if (day != maxDay) {
									result |= DATE_INVALID_DAY_RANGE;
									}

					 }
			
			}
		
    	}

		// Step 4 - If no errors check for future even
		if (result == DATE_OK && pp) {
		// Runs only on an otherwise valid date; only a date after the current instant sets
		// DATE_INVALID_MUST_BE_PP.
		Date inDate = Helper.getDate(yyyy,mm,dd);
			Date currentDate = new Date();
			if (currentDate.before(inDate)) {
			result |= DATE_INVALID_MUST_BE_PP;
			}
		}


		return result;
	}

}
