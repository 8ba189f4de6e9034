package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;
import moh.common.business.services.utils.Helper;

/**
 * Class to store data from a R74 HL7 message
 */
public class R74Out extends HL7ServiceOutput {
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
	 * Contains the gender code of a client: M - Male, F - Female, N - Other
	 */
	private String gender= "";
	
	/**
	 * Contains the pending action code
	 */
	private String pendingActionCode= "";
	
	
	/**
	 * Contains the pending action: 
	 * A - Registration
	 * T - Terminate
	 */
	private String pendingAction= "";
	
	/**
	 * Contains the pending action date
	 */
	private String pendingActionDate= "";
	
	/**
	 * Contains the pending reason code
	 */
	private String pendingReasonCode= "";
	
	/**
	 * Contains the pending reason text 
	 */
	private String pendingReasonText= "";
	
	/**
	 * Contains the pending action override reason code
	 */
	private String overrideReasonCode= "";
	
	/**
	 * Contains the pending action override reason text
	 */
	private String overrideReasonText= "";
	
	/**
	 * Contains practitioner ID
	 */
	private String practitionerID= "";
	
	/**
	 * Contains practitioner surname
	 */
	private String practitionerSurname= "";
	
	/**
	 * Contains practitioner first name
	 */
	private String practitionerFirstName= "";
	
	/**
	 * Contains practitioner second name
	 */
	private String practitionerSecondName= "";
	
	/**
	 * Contains comments
	 */
	private String comments= "";

	/**
	 * Indicates if the received R74 message was valid (true) or invalid (false).
	 */
	private boolean valid= true;

	/**
	 * Indicates whether the registration is pending or not
	 */
	private boolean pendingReg= true;
	
	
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
		// Every string setter in this class trims its argument before storing it, so values carry
		// no surrounding whitespace. A null argument throws NullPointerException and leaves the
		// field as it was, so fields are never null.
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
	 * Gets the end of transaction flag
	 *
	 * @return The end of transaction flag
	 */
	public boolean isEndTx() {
		// endTx starts as true and stays true unless setEndTx(false) is called.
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
	 * Gets the third name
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
	 * Gets patient birth date
	 *
	 * @returns The patient birth date
	 */
	public String getBirthDate() {
		// There is no single-string setter for the birth date. It is set through
		// setBirthDate(year, month, day), and this class has no death date field.
		return birthDate;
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
	 * Gets the pending action: 
	 * A - Registration
	 * T - Terminate
	 *
	 * @returns The pending action
	 */
	public String getPendingAction() {
		return pendingAction;
	}
	

	/**
	 * Sets the pending action: 
	 * A - Registration
	 * T - Terminate
	 *
	 * @param pendingAction The pending action
	 */
	public void setPendingAction(String pendingAction) {
		// Any trimmed string is stored. The values A and T are not enforced, and nothing keeps
		// this field consistent with pendingActionCode.
		this.pendingAction= pendingAction.trim();
	}
	
	/**
	 * Gets the pending action date
	 *
	 * @returns The pending action date
	 */
	public String getPendingActionDate() {
		// Stays an empty string until setPendingActionDate receives three non-blank parts.
		return pendingActionDate;
	}
	

	/**
	 * Sets the pending action date
	 *
	 * @param year The year of pending action date
	 * @param month The month of pending action date
	 * @param day The day of pending action date
	 */
	public void setPendingActionDate(String year, String month, String day) {
		
		// pendingActionDate is set only when year, month and day are all non-blank after trimming.
		// Otherwise the call does nothing and any earlier date stays in place.
		String syear= year.trim();
		String smonth= month.trim();
		String sday= day.trim();
		
		if (syear.length() > 0 && smonth.length() > 0 && sday.length() > 0) {
			// The stored form is year, month and day joined with no separators, each passed
			// through Helper.padString with width arguments 4, 2 and 2.
			StringBuffer strBuffer= new StringBuffer("");
			strBuffer.append(Helper.padString(year.trim(), 4, true));
			strBuffer.append(Helper.padString(month.trim(), 2, true));
			strBuffer.append(Helper.padString(day.trim(), 2, true));
	
			pendingActionDate= strBuffer.toString();
		}	
	}
	
	/**
	 * Gets the pending reason code
	 *
	 * @returns The pending reason code
	 */
	public String getPendingReasonCode() {
		return pendingReasonCode;
	}
	
	/**
	 * Sets the pending reason code
	 *
	 * @param pendingReasonCode The pending reason code
	 */
	public void setPendingReasonCode(String pendingReasonCode) {
		this.pendingReasonCode= pendingReasonCode.trim();
	}
	
	/**
	 * Gets the pending reason text
	 *
	 * @returns The pending reason text
	 */
	public String getPendingReasonText() {
		return pendingReasonText;
	}
	
	/**
	 * Sets the pending reason text
	 *
	 * @param pendingReasonText The pending reason text
	 */
	public void setPendingReasonText(String pendingReasonText) {
		this.pendingReasonText= pendingReasonText.trim();
	}
	
	/**
	 * Gets the pending action override reason code
	 *
	 * @returns The pending action override reason code
	 */
	public String getOverrideReasonCode() {
		return overrideReasonCode;
	}
	
	/**
	 * Sets the pending action override reason code
	 *
	 * @param overrideReasonCode The pending action override reason code
	 */
	public void setOverrideReasonCode(String overrideReasonCode) {
		this.overrideReasonCode= overrideReasonCode.trim();
	}
	
	/**
	 * Gets the pending action override reason text
	 *
	 * @returns The pending action override reason text
	 */
	public String getOverrideReasonText() {
		return overrideReasonText;
	}
	
	/**
	 * Sets the pending action override reason text
	 *
	 * @param overrideReasonText The pending action override reason text
	 */
	public void setOverrideReasonText(String overrideReasonText) {
		this.overrideReasonText= overrideReasonText.trim();
	}
	
	/**
	 * Gets practitioner ID
	 * @return Practitioner ID
	 */
	public String getPractitionerID() {
		return practitionerID;
	}
	
	/**
	 * Sets practitioner ID
	 * @param practitionerID Practitioner ID
	 */
	public void setPractitionerID(String practitionerID) {
		this.practitionerID= practitionerID.trim();
	}
	
	/**
	 * Gets the comments
	 * @return Comments
	 */
	public String getComments() {
		return comments;
	}
	
	/**
	 * Sets the comments
	 * @param comments Comments
	 */
	public void setComments(String comments) {
		this.comments= comments.trim();
	}
	

	/**
	 * Gets status of the R74 message after it was parsed
	 *
	 * @returns true if successfully parsed, false if not.
	 */
	public boolean isValid() {
		// valid starts as true, so an output that is never marked otherwise reports a successful
		// parse.
		return valid;
	}

	/**
	 * Sets status of the R74 message after it was parsed
	 *
	 * @param valid true if successfully parsed, false if not
	 */
	public void setValid(boolean valid) {
		this.valid= valid;
	}
	
	/**
	 * Gets the practitioner surname
	 * @return Practitioner surname
	 */
	public String getPractitionerSurname() {
		return practitionerSurname;
	}
	
	/**
	 * Sets the practitioner surname
	 * @param practitionerSurname Practitioner surname
	 */
	public void setPractitionerSurname(String practitionerSurname) {
		this.practitionerSurname= practitionerSurname.trim();
	}
	
	/**
	 * Gets the practitioner first name
	 * @return practitioner first name
	 */
	public String getPractitionerFirstName() {
		return practitionerFirstName;
	}
	
	/**
	 * Sets the practitioner first name
	 * @param practitionerFirstName Practitioner first name
	 */
	public void setPractitionerFirstName(String practitionerFirstName) {
		this.practitionerFirstName= practitionerFirstName.trim();
	}
	
	/**
	 * Gets the practitioner second name
	 * @return Practitioner second name
	 */
	public String getPractitionerSecondName() {
		return practitionerSecondName;
	}
	
	/**
	 * Sets the practitioner second name
	 * @param practitionerSecondName Practitioner second name
	 */
	public void setPractitionerSecondName(String practitionerSecondName) {
		this.practitionerSecondName= practitionerSecondName.trim();
	}
	
	/**
	 * Sets patient date of birth
	 * @param year Year of date of birth
	 * @param month Month of date of birth
	 * @param day Day of date of birth
	 */
	public void setBirthDate(String year, String month, String day) {
		
		// Same rule as setPendingActionDate: a blank part leaves the existing birth date
		// untouched, so a date once set cannot be cleared here.
		String syear= year.trim();
		String smonth= month.trim();
		String sday= day.trim();
		
		if (syear.length() > 0 && smonth.length() > 0 && sday.length() > 0) {
			StringBuffer strBuffer= new StringBuffer("");
			strBuffer.append(Helper.padString(year.trim(), 4, true));
			strBuffer.append(Helper.padString(month.trim(), 2, true));
			strBuffer.append(Helper.padString(day.trim(), 2, true));
	
			birthDate= strBuffer.toString();
		}	
	}
	
	/**
	 * Gets the trigger event
	 *
	 * @return The trigger event
	 */
	@Override
	public String getTriggerEvent() {
		// Delegates unchanged to HL7ServiceOutput.
		return super.getTriggerEvent();
	}
	


	/**
	 * Returns a String representation for the R74 HL7 output
	 *
	 * @returns String representation for the R74 HL7 output
	 */
	@Override
	public String toString() {
		StringBuffer strBuff= new StringBuffer("");

		// Lists every R74 field, including empty ones, then appends the HL7ServiceOutput fields
		// from super.toString() at the end.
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
		
		strBuff.append("Gender:");
		strBuff.append(this.getGender());
		strBuff.append("\n");
		
		strBuff.append("Pending Action Code:");
		strBuff.append(this.getPendingActionCode());
		strBuff.append("\n");
		
		strBuff.append("Pending Action:");
		strBuff.append(this.getPendingAction());
		strBuff.append("\n");
		
		strBuff.append("Pending Action Date:");
		strBuff.append(this.getPendingActionDate());
		strBuff.append("\n");
		
		strBuff.append("Pending Reason Code:");
		strBuff.append(this.getPendingReasonCode());
		strBuff.append("\n");
		
		strBuff.append("Pending Reason Text:");
		strBuff.append(this.getPendingReasonText());
		strBuff.append("\n");
		
		strBuff.append("Override Reason Code:");
		strBuff.append(this.getOverrideReasonCode());
		strBuff.append("\n");
		
		strBuff.append("Override Reason Text:");
		strBuff.append(this.getOverrideReasonText());
		strBuff.append("\n");
		
		strBuff.append("Practitioner ID:");
		strBuff.append(this.getPractitionerID());
		strBuff.append("\n");
		
		strBuff.append("Practitioner Surname:");
		strBuff.append(this.getPractitionerSurname());
		strBuff.append("\n");
		
		strBuff.append("Practitioner First Name:");
		strBuff.append(this.getPractitionerFirstName());
		strBuff.append("\n");
		
		strBuff.append("Practitioner Second Name:");
		strBuff.append(this.getPractitionerSecondName());
		strBuff.append("\n");
		
		// The comments field is printed under the label Note.
		strBuff.append("Note:");
		strBuff.append(this.getComments());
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

	/**
	 * Gets the pending action code
	 * C - Registration
	 * D - Terminate
	 *
	 * @returns The pending action code
	 */
	public String getPendingActionCode() {
		return pendingActionCode;
	}

	/**
	 * Sets the pending action code
	 * C - Registration
	 * D - Terminate
	 *
	 * @param pendingActionCode The pending action code
	 */
	public void setPendingActionCode(String pendingActionCode) {
		// The values C and D are not checked; any trimmed string is stored.
		this.pendingActionCode= pendingActionCode.trim();
	}
	
	
	/**
	 * Indicates whether this registration is pending or scheduled
	 * @return true is pending false is scheduled registration
	 */
	public boolean isPendingReg() {
		// pendingReg starts as true, so this output reads as pending unless setPendingReg(false)
		// is called.
		return pendingReg;
	}

	/**
	 * Sets whether a registration is pending or scheduled
	 * @param pendingReg true if pending false not
	 */
	public void setPendingReg(boolean pendingReg) {
		this.pendingReg = pendingReg;
	}
	
	
}
