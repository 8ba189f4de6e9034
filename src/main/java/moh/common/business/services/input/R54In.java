package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

/**
 * Carries an R54 dependent cancellation record. All fields start as "", and setters store their
 * argument without trimming, padding or validation, so null can replace the default.
 */
public class R54In extends HL7ServiceInput {

    // Fields for dependent cancellation record

    private String groupNumber = "";
    private String subscriberPHN = "";
    private String dependentPHN = "";
    /**
     * The existing and the new cancel dates are separate year/month/day groups. Setting parts of
     * one group never changes the other, and nothing checks their order.
     */
    private String existingCancelDateYYYY = "";
    private String existingCancelDateMM = "";
    private String existingCancelDateDD = "";
    private String newCancelDateYYYY = "";
    private String newCancelDateMM = "";
    /**
     * The accessors for this field are getNewcancelDateDD and setNewcancelDateDD, with a
     * lower-case c, unlike the MM and YYYY accessors. Code that refers to them by name must use
     * that exact spelling.
     */
    private String newcancelDateDD = "";
    /**
     * The immigration code and visa dates are optional here. Nothing requires them together or
     * checks that expiry follows issue.
     */
    private String immigrationCode = "";
    private String visaIssueDateYYYY = "";
    private String visaIssueDateMM = "";
    private String visaIssueDateDD = "";
    private String visaExpiryDateYYYY = "";
    private String visaExpiryDateMM = "";
    private String visaExpiryDateDD = "";
    /**
     * A String indicator, not a boolean; "" means it was never set.
     */
    private String studentIndicator = "";
    /**
     * The studies end date holds only year and month, with no day part.
     */
    private String studiesEndDateYYYY = "";
    private String studiesEndDateMM = "";

    /**
     * @return the dependentPHN
     */
    public String getDependentPHN() {
        return dependentPHN;
    }

    /**
     * @return the existingCancelDateDD
     */
    public String getExistingCancelDateDD() {
        return existingCancelDateDD;
    }

    /**
     * @return the existingCancelDateMM
     */
    public String getExistingCancelDateMM() {
        return existingCancelDateMM;
    }

    /**
     * @return the existingCancelDateYYYY
     */
    public String getExistingCancelDateYYYY() {
        return existingCancelDateYYYY;
    }

    /**
     * @return the groupNumber
     */
    public String getGroupNumber() {
        return groupNumber;
    }

    /**
     * @return the immigrationCode
     */
    public String getImmigrationCode() {
        return immigrationCode;
    }

    /**
     * @return the newcancelDateDD
     */
    public String getNewcancelDateDD() {
        return newcancelDateDD;
    }

    /**
     * @return the newCancelDateMM
     */
    public String getNewCancelDateMM() {
        return newCancelDateMM;
    }

    /**
     * @return the newCancelDateYYYY
     */
    public String getNewCancelDateYYYY() {
        return newCancelDateYYYY;
    }

    /**
     * @return the studentIndicator
     */
    public String getStudentIndicator() {
        return studentIndicator;
    }

    /**
     * @return the studiesEndDateMM
     */
    public String getStudiesEndDateMM() {
        return studiesEndDateMM;
    }

    /**
     * @return the studiesEndDateYYYY
     */
    public String getStudiesEndDateYYYY() {
        return studiesEndDateYYYY;
    }

    /**
     * @return the subscriberPHN
     */
    public String getSubscriberPHN() {
        return subscriberPHN;
    }

    /**
     * @return the visaExpiryDateDD
     */
    public String getVisaExpiryDateDD() {
        return visaExpiryDateDD;
    }

    /**
     * @return the visaExpiryDateMM
     */
    public String getVisaExpiryDateMM() {
        return visaExpiryDateMM;
    }

    /**
     * @return the visaExpiryDateYYYY
     */
    public String getVisaExpiryDateYYYY() {
        return visaExpiryDateYYYY;
    }

    /**
     * @return the visaIssueDateDD
     */
    public String getVisaIssueDateDD() {
        return visaIssueDateDD;
    }

    /**
     * @return the visaIssueDateMM
     */
    public String getVisaIssueDateMM() {
        return visaIssueDateMM;
    }

    /**
     * @return the visaIssueDateYYYY
     */
    public String getVisaIssueDateYYYY() {
        return visaIssueDateYYYY;
    }

    /**
     * @param dependentPHN the dependentPHN to set
     */
    public void setDependentPHN(String dependentPHN) {
        // Setters store the value as passed. Passing null overwrites the "" default, so getters
        // can then return null.
        this.dependentPHN = dependentPHN;
    }

    /**
     * @param existingCancelDateDD the existingCancelDateDD to set
     */
    public void setExistingCancelDateDD(String existingCancelDateDD) {
        this.existingCancelDateDD = existingCancelDateDD;
    }

    /**
     * @param existingCancelDateMM the existingCancelDateMM to set
     */
    public void setExistingCancelDateMM(String existingCancelDateMM) {
        this.existingCancelDateMM = existingCancelDateMM;
    }

    /**
     * @param existingCancelDateYYYY the existingCancelDateYYYY to set
     */
    public void setExistingCancelDateYYYY(String existingCancelDateYYYY) {
        this.existingCancelDateYYYY = existingCancelDateYYYY;
    }

    /**
     * @param groupNumber the groupNumber to set
     */
    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    /**
     * @param immigrationCode the immigrationCode to set
     */
    public void setImmigrationCode(String immigrationCode) {
        this.immigrationCode = immigrationCode;
    }

    /**
     * @param newcancelDateDD the newcancelDateDD to set
     */
    public void setNewcancelDateDD(String newcancelDateDD) {
        this.newcancelDateDD = newcancelDateDD;
    }

    /**
     * @param newCancelDateMM the newCancelDateMM to set
     */
    public void setNewCancelDateMM(String newCancelDateMM) {
        this.newCancelDateMM = newCancelDateMM;
    }

    /**
     * @param newCancelDateYYYY the newCancelDateYYYY to set
     */
    public void setNewCancelDateYYYY(String newCancelDateYYYY) {
        this.newCancelDateYYYY = newCancelDateYYYY;
    }

    /**
     * @param studentIndicator the studentIndicator to set
     */
    public void setStudentIndicator(String studentIndicator) {
        this.studentIndicator = studentIndicator;
    }

    /**
     * @param studiesEndDateMM the studiesEndDateMM to set
     */
    public void setStudiesEndDateMM(String studiesEndDateMM) {
        this.studiesEndDateMM = studiesEndDateMM;
    }

    /**
     * @param studiesEndDateYYYY the studiesEndDateYYYY to set
     */
    public void setStudiesEndDateYYYY(String studiesEndDateYYYY) {
        this.studiesEndDateYYYY = studiesEndDateYYYY;
    }

    /**
     * @param subscriberPHN the subscriberPHN to set
     */
    public void setSubscriberPHN(String subscriberPHN) {
        this.subscriberPHN = subscriberPHN;
    }

    /**
     * @param visaExpiryDateDD the visaExpiryDateDD to set
     */
    public void setVisaExpiryDateDD(String visaExpiryDateDD) {
        this.visaExpiryDateDD = visaExpiryDateDD;
    }

    /**
     * @param visaExpiryDateMM the visaExpiryDateMM to set
     */
    public void setVisaExpiryDateMM(String visaExpiryDateMM) {
        this.visaExpiryDateMM = visaExpiryDateMM;
    }

    /**
     * @param visaExpiryDateYYYY the visaExpiryDateYYYY to set
     */
    public void setVisaExpiryDateYYYY(String visaExpiryDateYYYY) {
        this.visaExpiryDateYYYY = visaExpiryDateYYYY;
    }

    /**
     * @param visaIssueDateDD the visaIssueDateDD to set
     */
    public void setVisaIssueDateDD(String visaIssueDateDD) {
        this.visaIssueDateDD = visaIssueDateDD;
    }

    /**
     * @param visaIssueDateMM the visaIssueDateMM to set
     */
    public void setVisaIssueDateMM(String visaIssueDateMM) {
        this.visaIssueDateMM = visaIssueDateMM;
    }

    /**
     * @param visaIssueDateYYYY the visaIssueDateYYYY to set
     */
    public void setVisaIssueDateYYYY(String visaIssueDateYYYY) {
        this.visaIssueDateYYYY = visaIssueDateYYYY;
    }
}
