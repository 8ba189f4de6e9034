package moh.common.business.services.output;

import moh.common.business.services.utils.Helper;

/**
 * Class to store Registration data from a R70 HL7 message
 */
public class R70OutRegistration {
	/**
	 * Holds one registration entry of an R70 message. Every field starts as an empty string and
	 * each setter stores a trimmed value, so getters never return null. A null argument to any
	 * setter throws NullPointerException and leaves the field unchanged.
	 */
	private String payeeID= "";
	private String regDate= "";
	private String deregDate= "";
	private String doctorID= "";
	private String doctorSurname= "";
	private String doctorFirstName= "";
	private String doctorSecondName= "";
	private String startReasonCode= "";
	private String startReasonText= "";
	private String endReasonCode= "";
	private String endReasonText= "";
	private String cancelReasonCode= "";
	private String cancelReasonText= "";
	private String adminCode= "";
	
	
	/**
	 * Sets the payee ID
	 * 
	 * @param payeeID The payee ID
	 */
	public void setPayeeID(String payeeID) {
		this.payeeID= payeeID.trim();
	}
	
	/**
	 * Sets the registration date
	 * 
	 * @param year The year of registration date
	 * @param month The month of registration date
	 * @param day The day of registration date
	 */
	public void setRegDate(String year, String month, String day) {
		
		// The date is stored only when all three parts are non-blank after trimming; otherwise the
		// call does nothing and any earlier registration date is kept. R70Out.getRegDate returns
		// this value for the first registration in its list.
		String syear= year.trim();
		String smonth= month.trim();
		String sday= day.trim();
		
		if (syear.length() > 0 && smonth.length() > 0 && sday.length() > 0) {
			// Parts are joined as year, month, day with no separator, each passed through
			// Helper.padString with width arguments 4, 2 and 2.
			StringBuffer strBuffer= new StringBuffer("");
			strBuffer.append(Helper.padString(year.trim(), 4, true));
			strBuffer.append(Helper.padString(month.trim(), 2, true));
			strBuffer.append(Helper.padString(day.trim(), 2, true));
	
			regDate= strBuffer.toString();
			
		}
	}
	
	/**
	 * Sets the deregistration date
	 * 
	 * @param year The year of deregistration date
	 * @param month The month of deregistration date
	 * @param day The day of deregistration date
	 */
	public void setDeregDate(String year, String month, String day) {
		
		// Same rule as setRegDate: a blank part leaves any earlier deregistration date in place,
		// so this method cannot clear it.
		String syear= year.trim();
		String smonth= month.trim();
		String sday= day.trim();
		
		if (syear.length() > 0 && smonth.length() > 0 && sday.length() > 0) {
			StringBuffer strBuffer= new StringBuffer("");
			strBuffer.append(Helper.padString(year.trim(), 4, true));
			strBuffer.append(Helper.padString(month.trim(), 2, true));
			strBuffer.append(Helper.padString(day.trim(), 2, true));
	
			deregDate= strBuffer.toString();
			
		}
	}
	
	/**
	 * Sets the admin code
	 * 
	 * @param adminCode The admin code
	 */
	public void setAdminCode(String adminCode) {
		this.adminCode= adminCode.trim();
	}
	
	/**
	 * Gets the payee ID
	 * 
	 * @returns The payee ID
	 */
	public String getPayeeID() {
		return payeeID;
	}
	
	
	/**
	 * Gets the registration date
	 * @return Registration date
	 */
	public String getRegDate() {
		// Stays an empty string until setRegDate receives three non-blank parts.
		return regDate;
	}
	
	/**
	 * Gets the deregistration date
	 * @return Deregistration date
	 */
	public String getDeregDate() {
		// An empty string means setDeregDate never received three non-blank parts.
		return deregDate;
	}
	
	/**
	 * Gets the admin code
	 * @return Admin code
	 */
	public String getAdminCode() {
		return adminCode;
	}
	
	/**
	 * Gets doctor ID
	 * 
	 * @return doctor ID
	 */
	public String getDoctorID() {
		return doctorID;
	}
	
	/**
	 * Sets doctor ID
	 * 
	 * @param doctorID doctor ID
	 */
	public void setDoctorID(String doctorID) {
		this.doctorID= doctorID.trim();
	}
	
	/**
	 * Gets doctor surname
	 * @return Doctor surname
	 */
	public String getDoctorSurname() {
		return doctorSurname;
	}
	
	/**
	 * Sets doctor surname
	 * @param doctorSurname Doctor surname
	 */
	public void setDoctorSurname(String doctorSurname) {
		this.doctorSurname= doctorSurname.trim();
	}
	
	/**
	 * Gets doctor first name
	 * @return Doctor first name
	 */
	public String getDoctorFirstName() {
		return doctorFirstName;
	}
	
	/**
	 * Sets doctor first name
	 * @param doctorFirstName Doctor first name
	 */
	public void setDoctorFirstName(String doctorFirstName) {
		this.doctorFirstName= doctorFirstName.trim();
	}
	
	/**
	 * Gets doctor second name
	 * @return Doctor second name
	 */
	public String getDoctorSecondName() {
		return doctorSecondName;
	}
	
	/**
	 * Sets doctor second name
	 * @param doctorSecondName Doctor second name
	 */
	public void setDoctorSecondName(String doctorSecondName) {
		this.doctorSecondName= doctorSecondName.trim();
	}
	
	/**
	 * Gets the registration start reason code
	 * @return Registration start reason code
	 */
	public String getStartReasonCode() {
		return startReasonCode;
	}
	
	/**
	 * Sets the registration start reason code
	 * @param startReasonCode Registration start reason code
	 */
	public void setStartReasonCode(String startReasonCode) {
		this.startReasonCode= startReasonCode.trim();
	}
	
	/**
	 * Gets the registration start reason text
	 * @return Registration start reason text
	 */
	public String getStartReasonText() {
		return startReasonText;
	}
	
	/**
	 * Sets the registration start reason text
	 * @param startReasonText Registration start reason text
	 */
	public void setStartReasonText(String startReasonText) {
		this.startReasonText= startReasonText.trim();
	}
	
	/**
	 * Gets the registration end reason code
	 * @return Registration end reason code
	 */
	public String getEndReasonCode() {
		return endReasonCode;
	}
	
	/**
	 * Sets the registration end reason code
	 * @param endReasonCode Registration end reason code
	 */
	public void setEndReasonCode(String endReasonCode) {
		this.endReasonCode= endReasonCode.trim();
	}
	
	/**
	 * Gets the registration end reason text
	 * @return Registration end reason text
	 */
	public String getEndReasonText() {
		return endReasonText;
	}
	
	/**
	 * Sets the registration end reason text
	 * @param endReasonText Registration end reason text
	 */
	public void setEndReasonText(String endReasonText) {
		this.endReasonText= endReasonText.trim();
	}
	
	/**
	 * Gets the registration cancel reason code
	 * @return  Registration cancel reason code
	 */
	public String getCancelReasonCode() {
		return cancelReasonCode;
	}
	
	/**
	 * Sets the registration cancel reason code
	 * @param cancelReasonCode Registration cancel reason code
	 */
	public void setCancelReasonCode(String cancelReasonCode) {
		this.cancelReasonCode= cancelReasonCode.trim();
	}
	
	/**
	 * Gets the registration cancel reason text
	 * @return Registration cancel reason text
	 */
	public String getCancelReasonText() {
		return cancelReasonText;
	}
	
	/**
	 * Sets the registration cancel reason text
	 * @param cancelReasonText Registration cancel reason text
	 */
	public void setCancelReasonText(String cancelReasonText) {
		this.cancelReasonText= cancelReasonText.trim();
	}

	/**
	 * Returns a String representation for the R70OutRegistration
	 * 
	 * @returns String representation for the R70OutRegistration
	 */
	@Override
	public String toString() {
		// Produces name=value pairs separated by a comma and a space. Empty fields still appear as
		// the name with nothing after the equals sign. R70Out.toString wraps this result in
		// brackets.
		StringBuffer strBuffer= new StringBuffer("");

		strBuffer.append("payeeId=");
		strBuffer.append(this.getPayeeID());
		strBuffer.append(", ");
		strBuffer.append("regDate=");
		strBuffer.append(this.getRegDate());
		strBuffer.append(", ");
		strBuffer.append("deregDate=");
		strBuffer.append(this.getDeregDate());
		strBuffer.append(", ");
		strBuffer.append("doctorID=");
		strBuffer.append(this.getDoctorID());
		strBuffer.append(", ");
		strBuffer.append("doctorSurname=");
		strBuffer.append(this.getDoctorSurname());
		strBuffer.append(", ");
		strBuffer.append("doctorFirstName=");
		strBuffer.append(this.getDoctorFirstName());
		strBuffer.append(", ");
		strBuffer.append("doctorSecondName=");
		strBuffer.append(this.getDoctorSecondName());
		strBuffer.append(", ");
		strBuffer.append("startReasonCode=");
		strBuffer.append(this.getStartReasonCode());
		strBuffer.append(", ");
		strBuffer.append("startReasonText=");
		strBuffer.append(this.getStartReasonText());
		strBuffer.append(", ");
		strBuffer.append("endReasonCode=");
		strBuffer.append(this.getEndReasonCode());
		strBuffer.append(", ");
		strBuffer.append("endReasonText=");
		strBuffer.append(this.getEndReasonText());
		strBuffer.append(", ");
		strBuffer.append("cancelReasonCode=");
		strBuffer.append(this.getCancelReasonCode());
		strBuffer.append(", ");
		strBuffer.append("cancelReasonText=");
		strBuffer.append(this.getCancelReasonText());
		strBuffer.append(", ");
		strBuffer.append("adminCode=");
		// adminCode is printed last, so no separator follows it.
		strBuffer.append(this.getAdminCode());
		
		return strBuffer.toString();
	}

}
