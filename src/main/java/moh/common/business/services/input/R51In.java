package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

/**
 * Carries the values of an R51 request as plain strings. Setters store exactly what they are
 * given, with no trimming, padding or date checks.
 */
public class R51In extends HL7ServiceInput {

    /**
     * Unlike the other input classes in this package, these fields have no initial value. Every
     * getter returns null until its setter has been called, so callers reading them must handle
     * null.
     */
    private String groupNumber;
    private String idNumber;
    /**
     * Each date is kept as three separate strings: year, month and day. Nothing here joins or
     * validates them, so a date is complete only when the caller has set all three parts.
     */
    private String covCancelDateYear;
    private String covCancelDateMonth;
    private String covCancelDateDay;
    /**
     * The covNew... parts are independent of the covCancel... parts. Setting one group never
     * changes the other.
     */
    private String covNewCancelDateYear;
    private String covNewCancelDateMonth;
    private String covNewCancelDateDay;
    /**
     * The immigration code and the visa dates are not tied together here. Any of them may be set
     * alone, or left null.
     */
    private String immigrationCode;
    private String visaIssueDateYear;
    private String visaIssueDateMonth;
    private String visaIssueDateDay;
    private String visaExpiryDateYear;
    private String visaExpiryDateMonth;
    private String visaExpiryDateDay;

    /**
     * @return the covCancelDateDay
     */
    public String getCovCancelDateDay() {
        return covCancelDateDay;
    }

    /**
     * @param covCancelDateDay the covCancelDateDay to set
     */
    public void setCovCancelDateDay(String covCancelDateDay) {
        this.covCancelDateDay = covCancelDateDay;
    }

    /**
     * @return the covCancelDateMonth
     */
    public String getCovCancelDateMonth() {
        return covCancelDateMonth;
    }

    /**
     * @param covCancelDateMonth the covCancelDateMonth to set
     */
    public void setCovCancelDateMonth(String covCancelDateMonth) {
        this.covCancelDateMonth = covCancelDateMonth;
    }

    /**
     * @return the covCancelDateYear
     */
    public String getCovCancelDateYear() {
        return covCancelDateYear;
    }

    /**
     * @param covCancelDateYear the covCancelDateYear to set
     */
    public void setCovCancelDateYear(String covCancelDateYear) {
        this.covCancelDateYear = covCancelDateYear;
    }

    /**
     * @return the groupNumber
     */
    public String getGroupNumber() {
        return groupNumber;
    }

    /**
     * @param groupNumber the groupNumber to set
     */
    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    /**
     * @return the idNumber
     */
    public String getIdNumber() {
        return idNumber;
    }

    /**
     * @param idNumber the idNumber to set
     */
    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * @return the immigrationCode
     */
    public String getImmigrationCode() {
        return immigrationCode;
    }

    /**
     * @param immigrationCode the immigrationCode to set
     */
    public void setImmigrationCode(String immigrationCode) {
        this.immigrationCode = immigrationCode;
    }

    /**
     * @return the visaExpiryDateDay
     */
    public String getVisaExpiryDateDay() {
        return visaExpiryDateDay;
    }

    /**
     * @param visaExpiryDateDay the visaExpiryDateDay to set
     */
    public void setVisaExpiryDateDay(String visaExpiryDateDay) {
        this.visaExpiryDateDay = visaExpiryDateDay;
    }

    /**
     * @return the visaExpiryDateMonth
     */
    public String getVisaExpiryDateMonth() {
        return visaExpiryDateMonth;
    }

    /**
     * @param visaExpiryDateMonth the visaExpiryDateMonth to set
     */
    public void setVisaExpiryDateMonth(String visaExpiryDateMonth) {
        this.visaExpiryDateMonth = visaExpiryDateMonth;
    }

    /**
     * @return the visaExpiryDateYear
     */
    public String getVisaExpiryDateYear() {
        return visaExpiryDateYear;
    }

    /**
     * @param visaExpiryDateYear the visaExpiryDateYear to set
     */
    public void setVisaExpiryDateYear(String visaExpiryDateYear) {
        this.visaExpiryDateYear = visaExpiryDateYear;
    }

    /**
     * @return the visaIssueDateDay
     */
    public String getVisaIssueDateDay() {
        return visaIssueDateDay;
    }

    /**
     * @param visaIssueDateDay the visaIssueDateDay to set
     */
    public void setVisaIssueDateDay(String visaIssueDateDay) {
        this.visaIssueDateDay = visaIssueDateDay;
    }

    /**
     * @return the visaIssueDateMonth
     */
    public String getVisaIssueDateMonth() {
        return visaIssueDateMonth;
    }

    /**
     * @param visaIssueDateMonth the visaIssueDateMonth to set
     */
    public void setVisaIssueDateMonth(String visaIssueDateMonth) {
        this.visaIssueDateMonth = visaIssueDateMonth;
    }

    /**
     * @return the visaIssueDateYear
     */
    public String getVisaIssueDateYear() {
        return visaIssueDateYear;
    }

    /**
     * @param visaIssueDateYear the visaIssueDateYear to set
     */
    public void setVisaIssueDateYear(String visaIssueDateYear) {
        this.visaIssueDateYear = visaIssueDateYear;
    }

    /**
     * @return the covNewCancelDateDay
     */
    public String getCovNewCancelDateDay() {
        return covNewCancelDateDay;
    }

    /**
     * @param covNewCancelDateDay the covNewCancelDateDay to set
     */
    public void setCovNewCancelDateDay(String covNewCancelDateDay) {
        this.covNewCancelDateDay = covNewCancelDateDay;
    }

    /**
     * @return the covNewCancelDateMonth
     */
    public String getCovNewCancelDateMonth() {
        return covNewCancelDateMonth;
    }

    /**
     * @param covNewCancelDateMonth the covNewCancelDateMonth to set
     */
    public void setCovNewCancelDateMonth(String covNewCancelDateMonth) {
        this.covNewCancelDateMonth = covNewCancelDateMonth;
    }

    /**
     * @return the covNewCancelDateYear
     */
    public String getCovNewCancelDateYear() {
        return covNewCancelDateYear;
    }

    /**
     * @param covNewCancelDateYear the covNewCancelDateYear to set
     */
    public void setCovNewCancelDateYear(String covNewCancelDateYear) {
        this.covNewCancelDateYear = covNewCancelDateYear;
    }
}
