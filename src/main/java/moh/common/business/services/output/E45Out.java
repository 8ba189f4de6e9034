/*
 * Result holder for an E45 service reply: patient identity (PHN, name, birth date, sex), the date
 * of service, eligibility with coverage end date and reason, several response strings, a message,
 * and a boolean valid flag. String fields start empty and the flag starts false; each setter
 * simply replaces its value. toString builds a fixed-order text dump and then appends the
 * inherited HL7ServiceOutput text.
 */
package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;

public class E45Out extends HL7ServiceOutput
{
	/*
	 * HL7 Output Details
	 */
	private String sex = "";
	private String dateOfBirth = "";
	private String coverageEndDate = "";
	private String coverageEndReason = "";
	private String dateOfService = "";
	private String eligibility = "";
	private String message = "";
	private String name = "";
	private String PHN = "";
	private String response = "";
	private String lastEyeExamResponse = "";
	private String patientRestrictionResponse = "";
	private String patientVisitChargeResponse = "";
	/**
	 * Stays false until setValid is called; nothing in this class derives it from the other
	 * fields.
	 */
	private boolean valid = false;
	
	public String getCoverageEndDate() {
		return coverageEndDate;
	}
	public String getCoverageEndReason() {
		return coverageEndReason;
	}
	public String getDateOfBirth() {
		return dateOfBirth;
	}
	public String getDateOfService() {
		return dateOfService;
	}
	public String getEligibility() {
		return eligibility;
	}
	public String getLastEyeExamResponse() {
		return lastEyeExamResponse;
	}
	public String getMessage() {
		return message;
	}
	public String getName() {
		return name;
	}
	public String getPatientRestrictionResponse() {
		return patientRestrictionResponse;
	}

	public String getPatientVisitChargeResponse() {
		return patientVisitChargeResponse;
	}	
	public String getPHN() {
		return PHN;
	}
	public String getResponse() {
		return response;
	}
	public String getSex() {
		return sex;
	}
	public boolean isValid() {
		return valid;
	}
	public void setCoverageEndDate(String coverageEndDate) {
		this.coverageEndDate = coverageEndDate;
	}
	public void setCoverageEndReason(String coverageEndReason) {
		this.coverageEndReason = coverageEndReason;
	}
	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}
	public void setDateOfService(String dateOfService) {
		this.dateOfService = dateOfService;
	}
	public void setEligibility(String eligibility) {
		this.eligibility = eligibility;
	}
	/**
	 * All three response setters take a parameter named response, but each writes only its own
	 * field and never the response field.
	 */
	public void setLastEyeExamResponse(String response) {
		this.lastEyeExamResponse = response;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPatientRestrictionResponse(String response) {
		this.patientRestrictionResponse = response;
	}
	public void setPatientVisitChargeResponse(String response) {
		this.patientVisitChargeResponse = response;
	}
	public void setPHN(String phn) {
		PHN = phn;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setValid(boolean newValid) {
		this.valid = newValid;
	}
	
	/**
	 * Unlike the R-series outputs, the heading here is the fixed text E45 rather than
	 * getMessageType(); the order is identity fields, service date, eligibility and coverage, the
	 * four responses, then the message.
	 */
	@Override
	public String toString()
	{
		StringBuffer stb = new StringBuffer();
		stb.append("E45 HL7 Output Fields: \n");
		stb.append("PHN: ");
		stb.append(getPHN());
		stb.append("\n");
		stb.append("Name: ");
		stb.append(getName());
		stb.append("\n");
		stb.append("Date of Birth: ");
		stb.append(getDateOfBirth());
		stb.append("\n");
		stb.append("Sex: ");
		stb.append(getSex());
		stb.append("\n");
		stb.append("Date of Service: ");
		stb.append(getDateOfService());
		stb.append("\n");
		stb.append("Eligibility: ");
		stb.append(getEligibility());
		stb.append("\n");
		stb.append("Coverage End Date: ");
		stb.append(getCoverageEndDate());
		stb.append("\n");
		stb.append("Coverage End Reason: ");
		stb.append(getCoverageEndReason());
		stb.append("\n");
		stb.append("Response: ");
		stb.append(getResponse());
		stb.append("\n");
		// patientVisitChargeResponse is printed under this Subsidy Insured Service Response label,
		// so search dumps for that text rather than the field name.
		stb.append("Subsidy Insured Service Response: ");
		stb.append(getPatientVisitChargeResponse());
		stb.append("\n");
		stb.append("Last Eye Exam Response: ");
		stb.append(getLastEyeExamResponse());
		stb.append("\n");
		stb.append("Patient Restriction Response: ");
		stb.append(getPatientRestrictionResponse());
		stb.append("\n");
		stb.append("Message: ");
		stb.append(getMessage());
		// The double newline leaves a blank line between this class's fields and the inherited
		// dump.
		stb.append("\n\n");
		stb.append(super.toString());
		return stb.toString();
	}
}
