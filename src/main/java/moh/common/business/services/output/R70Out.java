package moh.common.business.services.output;

import java.util.Vector;

import moh.common.business.HL7ServiceOutput;
import moh.common.business.services.utils.Helper;

/**
 * Class to store data from a R70 HL7 message
 */
public class R70Out extends HL7ServiceOutput {
	/**
	 * Payee ID
	 */
	private String payeeID= "";
	
	/**
	 * Payee name
	 */
	private String payeeName= "";
	
	/**
	 * Patient identification number
	 */
	private String PHN= "";

	/**
	 * Flag for the HL7 file once it has been parsed
	 */
	private boolean endTx= true;

	/**
	 * Contains the family name of a client
	 */
	private String familyName= "";

	/**
	 * Contains the first name of a client
	 */
	private String firstName= "";

	/**
	 * Contains the second name of a client
	 */
	private String secondName= "";

	/**
	 * Contains the third name of a client
	 */
	private String thirdName= "";

	/**
	 * Contains the Birth date of a client
	 */
	private String birthDate= "";
	
	/**
	 * Contains the Death date of a client
	 */
	private String deathDate= "";

	/**
	 * Contains the gender code of a client: M - Male, F - Female, N - Other
	 */
	private String gender= "";

	/**
	 * List of registrations
	 */
	private Vector registrationList= new Vector();

	/**
	 * Indicates if the received R70 message was valid (true) or invalid (false).
	 */
	private boolean valid= true;

	/**
	 * Gets payee ID
	 * @returns The payee ID
	 */
	public String getPayeeID() {
		return payeeID;
	}

	/**
	 * Sets the payee ID
	 * @param payeeID The payee ID
	 */
	public void setPayeeID(String payeeID) {
		// Every string setter in this class trims its argument, so stored values carry no
		// surrounding whitespace. A null argument throws NullPointerException before the field
		// changes, so fields are never null.
		this.payeeID= payeeID.trim();
	}

	/**
	 * Gets payee name
	 * @returns The payee name
	 */
	public String getPayeeName() {
		return payeeName;
	}

	/**
	 * Sets the payee name
	 * @param payeeName The payee name
	 */
	public void setPayeeName(String payeeName) {
		this.payeeName= payeeName.trim();
	}

	/**
	 * Gets patient identification number
	 *
	 * @returns The patient identification number
	 */
	public String getPHN() {
		return PHN;
	}

	/**
	 * Sets the patient identification number
	 *
	 * @param PHN The patient identification number
	 */
	public void setPHN(String PHN) {
		this.PHN= PHN.trim();
	}

	/**
	 * Gets patient family name
	 *
	 * @returns The patient family name
	 */
	public String getFamilyName() {
		return familyName;
	}

	/**
	 * Sets the patient family name
	 *
	 * @param familyName The patient family name
	 */
	public void setFamilyName(String familyName) {
		this.familyName= familyName.trim();
	}


	/**
	 * Gets patient first name
	 *
	 * @returns The patient first name
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Sets the patient first name
	 *
	 * @param firstName The patient first name
	 */
	public void setFirstName(String firstName) {
		this.firstName= firstName.trim();
	}


	/**
	 * Gets patient second name
	 *
	 * @returns The patient second name
	 */
	public String getSecondName() {
		return secondName;
	}

	/**
	 * Sets the patient second name
	 *
	 * @param secondName The patient second name
	 */
	public void setSecondName(String secondName) {
		this.secondName= secondName.trim();
	}

	/**
	 * Gets patient birth date
	 *
	 * @returns The patient birth date
	 */
	public String getBirthDate() {
		return birthDate;
	}

	/**
	 * Sets the patient birth date
	 *
	 * @param year The patient birth date year
	 * @param month The patient birth date month
	 * @param day The patient birth date day
	 */
	public void setBirthDate(String year, String month, String day) {
		
		// A birth date is stored only when year, month and day are all non-blank after trimming.
		// If any part is blank the call does nothing, so an earlier birth date is kept rather than
		// cleared.
		String syear= year.trim();
		String smonth= month.trim();
		String sday= day.trim();
		
		if (syear.length() > 0 && smonth.length() > 0 && sday.length() > 0) {
			// The stored value is year, month and day in that order with no separators, each
			// passed through Helper.padString with width arguments 4, 2 and 2.
			StringBuffer strBuffer= new StringBuffer("");
			strBuffer.append(Helper.padString(year.trim(), 4, true));
			strBuffer.append(Helper.padString(month.trim(), 2, true));
			strBuffer.append(Helper.padString(day.trim(), 2, true));
	
			birthDate= strBuffer.toString();	
		}	
	}
	
	/**
	 * Gets patient death date
	 *
	 * @returns The patient death date
	 */
	public String getDeathDate() {
		return deathDate;
	}

	/**
	 * Sets the patient death date
	 *
	 * @param year The patient death date year
	 * @param month The patient death date month
	 * @param day The patient death date day
	 */
	public void setDeathDate(String year, String month, String day) {
		
		// Same rule as the birth date: a blank part leaves any earlier death date unchanged, so
		// this method cannot clear a date once set.
		String syear= year.trim();
		String smonth= month.trim();
		String sday= day.trim();
		
		if (syear.length() > 0 && smonth.length() > 0 && sday.length() > 0) {
			StringBuffer strBuffer= new StringBuffer("");
			strBuffer.append(Helper.padString(year.trim(), 4, true));
			strBuffer.append(Helper.padString(month.trim(), 2, true));
			strBuffer.append(Helper.padString(day.trim(), 2, true));
	
			deathDate= strBuffer.toString();	
		}
	}


	/**
	 * Gets patient gender
	 *
	 * @returns The patient gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * Sets the patient gender
	 *
	 * @param gender The patient gender
	 */
	public void setGender(String gender) {
		this.gender= gender.trim();
	}

	/**
	 * Gets the registration list
	 *
	 * @returns The registration list
	 */
	public Vector getRegistrationList() {
		// Returns the live list, not a copy. getRegDate and toString cast every element to
		// R70OutRegistration, so anything else added through this reference makes them throw
		// ClassCastException.
		return this.registrationList;
	}

	/**
	 * Add a registration (R70OutRegistration) to the registration list
	 *
	 * @param reg The registration to add
	 */
	public void addToRegistrationList(R70OutRegistration reg) {
		// Registrations keep insertion order and duplicates are not checked; the first one added
		// is the one getRegDate reads.
		this.registrationList.addElement(reg);
	}

	/**
	 * Gets status of the R70 message after it was parsed
	 *
	 * @returns true if successfully parsed, false if not.
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * Sets status of the R70 message after it was parsed
	 *
	 * @param valid true if successfully parsed, false if not
	 */
	public void setValid(boolean valid) {
		this.valid= valid;
	}

	/**
	 * Get the third name
	 *
	 * @return The third name
	 */
	public String getThirdName() {
		return thirdName;
	}

	/**
	 * Sets the third name
	 *
	 * @param thirdName The third name
	 */
	public void setThirdName(String thirdName) {
		this.thirdName= thirdName.trim();
	}

	/**
	 * Gets the trigger event
	 *
	 * @return The trigger event
	 */
	@Override
	public String getTriggerEvent() {
		return super.getTriggerEvent();
	}

	/**
	 * Gets the end of transaction flag
	 *
	 * @return The end of transaction flag
	 */
	public boolean isEndTx() {
		return this.endTx;
	}

	/**
	 * Sets the end of transaction flag
	 *
	 * @param endTx The end of transaction flag
	 */
	public void setEndTx(boolean endTx) {
		this.endTx= endTx;
	}

	/**
	 * Gets the registration date
	 *
	 * @return The registration date
	 */
	public String getRegDate() {
		// Reports the date of the first registration added only, or an empty string when the list
		// is empty; later registrations are ignored.
		String sdate= "";

		if (registrationList.size() > 0) {
			R70OutRegistration reg= (R70OutRegistration) registrationList.elementAt(0);
			sdate= reg.getRegDate();
		}
		return sdate;
	}


	/**
	 * Returns a String representation for the R70 HL7 output
	 *
	 * @returns String representation for the R70 HL7 output
	 */
	@Override
	public String toString() {
		StringBuffer strBuff= new StringBuffer("");

		// Subclass fields are printed first, and the HL7ServiceOutput fields from super.toString()
		// are appended at the end.
		strBuff.append(this.getMessageType());
		strBuff.append(" HL7 Output Fields: \n");

		strBuff.append("PHN:");
		strBuff.append(this.getPHN());
		strBuff.append("\n");

		strBuff.append("Payee ID:");
		strBuff.append(this.getPayeeID());
		strBuff.append("\n");

		strBuff.append("Payee Name:");
		strBuff.append(this.getPayeeName());
		strBuff.append("\n");

		strBuff.append("Family Name:");
		strBuff.append(this.getFamilyName());
		strBuff.append("\n");

		strBuff.append("First Name:");
		strBuff.append(this.getFirstName());
		strBuff.append("\n");

		strBuff.append("Second Name:");
		strBuff.append(this.getSecondName());
		strBuff.append("\n");

		strBuff.append("Third Name:");
		strBuff.append(this.getThirdName());
		strBuff.append("\n");

		strBuff.append("Birth Date:");
		strBuff.append(this.getBirthDate());
		strBuff.append("\n");

		strBuff.append("Death Date:");
		strBuff.append(this.getDeathDate());
		strBuff.append("\n");
		
		strBuff.append("Gender:");
		strBuff.append(this.getGender());
		strBuff.append("\n");

		strBuff.append("Registrations:\n");
		Vector regList= this.getRegistrationList();
		for (int i= 0; i < regList.size(); i++) {
			R70OutRegistration reg= (R70OutRegistration) regList.elementAt(i);

			// Each registration is printed in brackets on its own line; an empty list leaves only
			// the heading.
			strBuff.append("["+reg.toString()+"]\n");
		}

		strBuff.append("\n");
		
		strBuff.append("Reg Date:");
		strBuff.append(this.getRegDate());
		strBuff.append("\n");

		strBuff.append("Valid:");
		strBuff.append(this.isValid());
		strBuff.append("\n");

		strBuff.append("End Tx:");
		strBuff.append(this.isEndTx());
		strBuff.append("\n");

		strBuff.append(super.toString());

		return strBuff.toString();
	}
}
