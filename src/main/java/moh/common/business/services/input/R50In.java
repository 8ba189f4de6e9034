/*
 * Holds the full data set of an R50 request over HL7ServiceInput. It covers a PHN, names, gender,
 * a birth date, group, employee and department numbers, residence and coverage effective and
 * cancel dates, immigration and visa details, a phone number, home and mailing addresses,
 * otherProvHealthCarNum, a prior residence code and three permanent resident document fields.
 * Every date is kept as separate year, month and day strings, and every value is a plain String
 * property with no validation. Callers set what they have in any order; unset fields read back as
 * "" rather than null.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R50In extends HL7ServiceInput {
	/**
	 * Each field starts as "", so a getter returns null only if a caller has explicitly set null;
	 * code that checks for a value not provided has to test for an empty string.
	 */
	private String PHN = "";
	private String firstName = "";
	private String secondName = "";
	private String surname = "";
	/**
	 * The birth date is kept as three separate strings; a caller with year 1990, month 05 and day
	 * 12 makes three setter calls, and nothing checks that the parts agree or form a valid date.
	 */
	private String birthDateYear = "";
	private String birthDateMonth = "";
	private String birthDateDay = "";
	private String gender = "";
	private String groupNumber = "";
	private String empNumber = "";
	private String deptNumber = "";
	/**
	 * The residence, coverage effective and coverage cancel dates follow the same three-part
	 * pattern, with each part set and read on its own.
	 */
	private String resDateYear = "";
	private String resDateMonth = "";
	private String resDateDay = "";
	private String covEffDateYear = "";
	private String covEffDateMonth = "";
	private String covEffDateDay = "";
	private String covCancelDateYear = "";
	private String covCancelDateMonth = "";
	private String covCancelDateDay = "";
	/**
	 * The immigration code is one free string; the visa issue and expiry dates below use the
	 * year/month/day split, and nothing ties them to the code's value.
	 */
	private String immigrationCode = "";
	private String visaIssueDateYear = "";
	private String visaIssueDateMonth = "";
	private String visaIssueDateDay = "";
	private String visaExpiryDateYear = "";
	private String visaExpiryDateMonth = "";
	private String visaExpiryDateDay = "";
	/**
	 * The phone number is split into an area code and the number itself; R38In holds the same
	 * split but names the first part areaCityCode.
	 */
	private String areaCode = "";
	private String phoneNumber = "";
	/**
	 * The home address has three lines plus separate homeCity, homeProvState and postal code
	 * fields, not the four-line form R38In uses, so values cannot be copied one-to-one between the
	 * two classes.
	 */
	private String homeAddrLine1 = "";
	private String homeAddrLine2 = "";
	private String homeAddrLine3 = "";
	private String homeCity = "";
	private String homeProvState = "";
	private String homePostalCode = "";
	/**
	 * The mail address mirrors the home fields but is stored apart; setting one does not fill the
	 * other.
	 */
	private String mailAddrLine1 = "";
	private String mailAddrLine2 = "";
	private String mailAddrLine3 = "";
	private String mailCity = "";
	private String mailProvState = "";
	private String mailPostalCode = "";
	private String otherProvHealthCarNum = "";
	private String priorResidenceCode = "";
	
	/**
	 * These three document fields are separate from immigrationCode and the visa dates, and
	 * nothing requires them to be filled together.
	 */
	private String permanentResidentDocumentType = "";
	private String documentJurisdiction = "";
	private String documentNumber = "";

	/**
	 * Getters return the stored reference directly with no copying or formatting; because String
	 * is immutable, callers cannot change the field through the returned value.
	 */
	public String getAreaCode() {
		return areaCode;
	}

	public String getCovCancelDateDay() {
		return covCancelDateDay;
	}

	public String getCovCancelDateMonth() {
		return covCancelDateMonth;
	}

	public String getCovCancelDateYear() {
		return covCancelDateYear;
	}

	public String getCovEffDateDay() {
		return covEffDateDay;
	}

	public String getCovEffDateMonth() {
		return covEffDateMonth;
	}

	public String getCovEffDateYear() {
		return covEffDateYear;
	}

	public String getDeptNumber() {
		return deptNumber;
	}

	public String getEmpNumber() {
		return empNumber;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getGender() {
		return gender;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public String getHomeAddrLine1() {
		return homeAddrLine1;
	}

	public String getHomeAddrLine2() {
		return homeAddrLine2;
	}

	public String getHomeAddrLine3() {
		return homeAddrLine3;
	}

	public String getHomeCity() {
		return homeCity;
	}

	public String getHomePostalCode() {
		return homePostalCode;
	}

	public String getHomeProvState() {
		return homeProvState;
	}

	public String getPHN() {
		return PHN;
	}

	public String getImmigrationCode() {
		return immigrationCode;
	}

	public String getMailAddrLine1() {
		return mailAddrLine1;
	}

	public String getMailAddrLine2() {
		return mailAddrLine2;
	}

	public String getMailAddrLine3() {
		return mailAddrLine3;
	}

	public String getMailCity() {
		return mailCity;
	}

	public String getMailPostalCode() {
		return mailPostalCode;
	}

	public String getMailProvState() {
		return mailProvState;
	}

	public String getOtherProvHealthCarNum() {
		return otherProvHealthCarNum;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getResDateDay() {
		return resDateDay;
	}

	public String getResDateMonth() {
		return resDateMonth;
	}

	public String getResDateYear() {
		return resDateYear;
	}

	public String getSecondName() {
		return secondName;
	}

	public String getSurname() {
		return surname;
	}

	public String getVisaExpiryDateDay() {
		return visaExpiryDateDay;
	}

	public String getVisaExpiryDateMonth() {
		return visaExpiryDateMonth;
	}

	public String getVisaExpiryDateYear() {
		return visaExpiryDateYear;
	}

	public String getVisaIssueDateDay() {
		return visaIssueDateDay;
	}

	public String getVisaIssueDateMonth() {
		return visaIssueDateMonth;
	}

	public String getVisaIssueDateYear() {
		return visaIssueDateYear;
	}

	/**
	 * In setters whose parameter shares the field's name, this. is needed to assign the field;
	 * without it the parameter would be assigned to itself and the field would keep its old value.
	 */
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setCovCancelDateDay(String covCancelDateDay) {
		this.covCancelDateDay = covCancelDateDay;
	}

	public void setCovCancelDateMonth(String covCancelDateMonth) {
		this.covCancelDateMonth = covCancelDateMonth;
	}

	public void setCovCancelDateYear(String covCancelDateYear) {
		this.covCancelDateYear = covCancelDateYear;
	}

	public void setCovEffDateDay(String covEffDateDay) {
		this.covEffDateDay = covEffDateDay;
	}

	public void setCovEffDateMonth(String covEffDateMonth) {
		this.covEffDateMonth = covEffDateMonth;
	}

	public void setCovEffDateYear(String covEffDateYear) {
		this.covEffDateYear = covEffDateYear;
	}

	public void setDeptNumber(String deptNumber) {
		this.deptNumber = deptNumber;
	}

	public void setEmpNumber(String empNumber) {
		this.empNumber = empNumber;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	public void setHomeAddrLine1(String homeAddrLine1) {
		this.homeAddrLine1 = homeAddrLine1;
	}

	public void setHomeAddrLine2(String homeAddrLine2) {
		this.homeAddrLine2 = homeAddrLine2;
	}

	public void setHomeAddrLine3(String homeAddrLine3) {
		this.homeAddrLine3 = homeAddrLine3;
	}

	public void setHomeCity(String homeCity) {
		this.homeCity = homeCity;
	}

	public void setHomePostalCode(String homePostalCode) {
		this.homePostalCode = homePostalCode;
	}

	public void setHomeProvState(String homeProvState) {
		this.homeProvState = homeProvState;
	}

	/**
	 * The parameter phn differs in case from the field PHN, so plain assignment reaches the field
	 * here without this.
	 */
	public void setPHN(String phn) {
		PHN = phn;
	}

	public void setImmigrationCode(String immigrationCode) {
		this.immigrationCode = immigrationCode;
	}

	public void setMailAddrLine1(String mailAddrLine1) {
		this.mailAddrLine1 = mailAddrLine1;
	}

	public void setMailAddrLine2(String mailAddrLine2) {
		this.mailAddrLine2 = mailAddrLine2;
	}

	public void setMailAddrLine3(String mailAddrLine3) {
		this.mailAddrLine3 = mailAddrLine3;
	}

	public void setMailCity(String mailCity) {
		this.mailCity = mailCity;
	}

	public void setMailPostalCode(String mailPostalCode) {
		this.mailPostalCode = mailPostalCode;
	}

	public void setMailProvState(String mailProvState) {
		this.mailProvState = mailProvState;
	}

	public void setOtherProvHealthCarNum(String otherProvHealthCarNum) {
		this.otherProvHealthCarNum = otherProvHealthCarNum;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setResDateDay(String resDateDay) {
		this.resDateDay = resDateDay;
	}

	public void setResDateMonth(String resDateMonth) {
		this.resDateMonth = resDateMonth;
	}

	public void setResDateYear(String resDateYear) {
		this.resDateYear = resDateYear;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public void setVisaExpiryDateDay(String visaExpiryDateDay) {
		this.visaExpiryDateDay = visaExpiryDateDay;
	}

	public void setVisaExpiryDateMonth(String visaExpiryDateMonth) {
		this.visaExpiryDateMonth = visaExpiryDateMonth;
	}

	public void setVisaExpiryDateYear(String visaExpiryDateYear) {
		this.visaExpiryDateYear = visaExpiryDateYear;
	}

	public void setVisaIssueDateDay(String visaIssueDateDay) {
		this.visaIssueDateDay = visaIssueDateDay;
	}

	public void setVisaIssueDateMonth(String visaIssueDateMonth) {
		this.visaIssueDateMonth = visaIssueDateMonth;
	}

	public void setVisaIssueDateYear(String visaIssueDateYear) {
		this.visaIssueDateYear = visaIssueDateYear;
	}

	/**
	 * The birth date accessors sit apart from the other date accessors but behave the same way:
	 * each part is stored and returned unchanged.
	 */
	public void setBirthDateDay(String birthDateDay) {
		this.birthDateDay = birthDateDay;
	}

	public void setBirthDateMonth(String birthDateMonth) {
		this.birthDateMonth = birthDateMonth;
	}

	public void setBirthDateYear(String birthDateYear) {
		this.birthDateYear = birthDateYear;
	}

	public String getBirthDateDay() {
		return birthDateDay;
	}

	public String getBirthDateMonth() {
		return birthDateMonth;
	}

	public String getBirthDateYear() {
		return birthDateYear;
	}

	public String getDocumentJurisdiction() {
		return documentJurisdiction;
	}

	public String getDocumentNumber() {
		return documentNumber;
	}

	public String getPermanentResidentDocumentType() {
		return permanentResidentDocumentType;
	}

	public String getPriorResidenceCode() {
		return priorResidenceCode;
	}

	/**
	 * These four setters store values as given, null included, which replaces the "" default and
	 * makes the matching getter return null.
	 */
	public void setDocumentJurisdiction(String string) {
		documentJurisdiction = string;
	}

	public void setDocumentNumber(String string) {
		documentNumber = string;
	}

	public void setPermanentResidentDocumentType(String string) {
		permanentResidentDocumentType = string;
	}

	public void setPriorResidenceCode(String string) {
		priorResidenceCode = string;
	}

}
