package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

/**
 * Carries an R52 dependent record. Every field starts as "", so an unset value reads as empty, not
 * null. Setters store their argument unchanged, so passing null replaces the "" with null.
 */
public class R52In extends HL7ServiceInput {

    // Fields for dependent demographic record
    private String subscriberPHN = "";
    /**
     * The dependent's number is held apart from subscriberPHN. The two setters are independent,
     * and nothing here checks that the numbers differ or are present.
     */
    private String dependentPHN = "";
    private String groupNumber = "";
    private String relationship = "";
    private String firstname = "";
    private String secondname = "";
    private String surname = "";
    /**
     * The birth date is split into three strings and is not padded here. A value such as "7" stays
     * "7", so any fixed width must be produced before the setter is called or by whatever reads
     * the field.
     */
    private String birthDateYYYY = "";
    private String birthDateMM = "";
    private String birthDateDD = "";
    private String gender = "";
    private String immigrationCode = "";
    /**
     * The document type, jurisdiction and number are independent strings. Nothing here requires
     * the others when one is set, or links them to immigrationCode.
     */
    private String permanentResidentDocType = "";
    private String documentJurisdiction = "";
    private String documentNumber = "";
    /**
     * Visa issue and expiry dates use the same year/month/day split as the birth date. They have
     * no ordering check between issue and expiry.
     */
    private String visaIssueDateYYYY = "";
    private String visaIssueDateMM = "";
    private String visaIssueDateDD = "";
    private String visaExpiryDateYYYY = "";
    private String visaExpiryDateMM = "";
    private String visaExpiryDateDD = "";
    /**
     * The residence, coverage effective and coverage cancellation dates also use the three-part
     * split. Unset parts remain "".
     */
    private String residenceDateYYYY = "";
    private String residenceDateMM = "";
    private String residenceDateDD = "";
    private String coverageEffectiveDateYYYY = "";
    private String coverageEffectiveDateMM = "";
    private String coverageEffectiveDateDD = "";
    private String coverageCancellationDateYYYY = "";
    private String coverageCancellationDateMM = "";
    private String coverageCancellationDateDD = "";
    private String priorResidenceCode = "";
    private String otherHealthNumber = "";
    /**
     * The student indicator is a String, not a boolean. Its accepted values are decided by
     * whatever reads it; "" is the unset state.
     */
    private String studentIndicator = "";
    /**
     * The studies end date has only year and month fields. Code that needs a full date from it has
     * to supply the day itself.
     */
    private String studiesEndDateYYYY = "";
    private String studiesEndDateMM = "";

    /**
     * @return the birthDateDD
     */
    public String getBirthDateDD() {
        // Getters return the stored reference directly. Strings are immutable, so a caller cannot
        // change the record through a returned value.
        return birthDateDD;
    }

    /**
     * @return the birthDateMM
     */
    public String getBirthDateMM() {
        return birthDateMM;
    }

    /**
     * @return the birthDateYYYY
     */
    public String getBirthDateYYYY() {
        return birthDateYYYY;
    }

    /**
     * @return the coverageCancellationDateDD
     */
    public String getCoverageCancellationDateDD() {
        return coverageCancellationDateDD;
    }

    /**
     * @return the coverageCancellationDateMM
     */
    public String getCoverageCancellationDateMM() {
        return coverageCancellationDateMM;
    }

    /**
     * @return the coverageCancellationDateYYYY
     */
    public String getCoverageCancellationDateYYYY() {
        return coverageCancellationDateYYYY;
    }

    /**
     * @return the coverageEffectiveDateDD
     */
    public String getCoverageEffectiveDateDD() {
        return coverageEffectiveDateDD;
    }

    /**
     * @return the coverageEffectiveDateMM
     */
    public String getCoverageEffectiveDateMM() {
        return coverageEffectiveDateMM;
    }

    /**
     * @return the coverageEffectiveDateYYYY
     */
    public String getCoverageEffectiveDateYYYY() {
        return coverageEffectiveDateYYYY;
    }

    /**
     * @return the documentJurisdiction
     */
    public String getDocumentJurisdiction() {
        return documentJurisdiction;
    }

    /**
     * @return the documentNumber
     */
    public String getDocumentNumber() {
        return documentNumber;
    }

    /**
     * @return the firstname
     */
    public String getFirstname() {
        return firstname;
    }

    /**
     * @return the gender
     */
    public String getGender() {
        return gender;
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
     * @return the otherHealthNumber
     */
    public String getOtherHealthNumber() {
        return otherHealthNumber;
    }

    /**
     * @return the permanentResidentDocType
     */
    public String getPermanentResidentDocType() {
        return permanentResidentDocType;
    }

    /**
     * @return the dependentPHN
     */
    public String getDependentPHN() {
        return dependentPHN;
    }

    /**
     * @return the priorResidenceCode
     */
    public String getPriorResidenceCode() {
        return priorResidenceCode;
    }

    /**
     * @return the relationship
     */
    public String getRelationship() {
        return relationship;
    }

    /**
     * @return the residenceDateDD
     */
    public String getResidenceDateDD() {
        return residenceDateDD;
    }

    /**
     * @return the residenceDateMM
     */
    public String getResidenceDateMM() {
        return residenceDateMM;
    }

    /**
     * @return the residenceDateYYYY
     */
    public String getResidenceDateYYYY() {
        return residenceDateYYYY;
    }

    /**
     * @return the secondname
     */
    public String getSecondname() {
        return secondname;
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
     * @return the surname
     */
    public String getSurname() {
        return surname;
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
     * @param birthDateDD the birthDateDD to set
     */
    public void setBirthDateDD(String birthDateDD) {
        // Setters do no trimming, padding or length checks. Surrounding spaces and over-long
        // values are kept exactly as passed.
        this.birthDateDD = birthDateDD;
    }

    /**
     * @param birthDateMM the birthDateMM to set
     */
    public void setBirthDateMM(String birthDateMM) {
        this.birthDateMM = birthDateMM;
    }

    /**
     * @param birthDateYYYY the birthDateYYYY to set
     */
    public void setBirthDateYYYY(String birthDateYYYY) {
        this.birthDateYYYY = birthDateYYYY;
    }

    /**
     * @param coverageCancellationDateDD the coverageCancellationDateDD to set
     */
    public void setCoverageCancellationDateDD(String coverageCancellationDateDD) {
        this.coverageCancellationDateDD = coverageCancellationDateDD;
    }

    /**
     * @param coverageCancellationDateMM the coverageCancellationDateMM to set
     */
    public void setCoverageCancellationDateMM(String coverageCancellationDateMM) {
        this.coverageCancellationDateMM = coverageCancellationDateMM;
    }

    /**
     * @param coverageCancellationDateYYYY the coverageCancellationDateYYYY to
     * set
     */
    public void setCoverageCancellationDateYYYY(String coverageCancellationDateYYYY) {
        this.coverageCancellationDateYYYY = coverageCancellationDateYYYY;
    }

    /**
     * @param coverageEffectiveDateDD the coverageEffectiveDateDD to set
     */
    public void setCoverageEffectiveDateDD(String coverageEffectiveDateDD) {
        this.coverageEffectiveDateDD = coverageEffectiveDateDD;
    }

    /**
     * @param coverageEffectiveDateMM the coverageEffectiveDateMM to set
     */
    public void setCoverageEffectiveDateMM(String coverageEffectiveDateMM) {
        this.coverageEffectiveDateMM = coverageEffectiveDateMM;
    }

    /**
     * @param coverageEffectiveDateYYYY the coverageEffectiveDateYYYY to set
     */
    public void setCoverageEffectiveDateYYYY(String coverageEffectiveDateYYYY) {
        this.coverageEffectiveDateYYYY = coverageEffectiveDateYYYY;
    }

    /**
     * @param documentJurisdiction the documentJurisdiction to set
     */
    public void setDocumentJurisdiction(String documentJurisdiction) {
        this.documentJurisdiction = documentJurisdiction;
    }

    /**
     * @param documentNumber the documentNumber to set
     */
    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    /**
     * @param firstname the firstname to set
     */
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    /**
     * @param gender the gender to set
     */
    public void setGender(String gender) {
        this.gender = gender;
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
     * @param otherHealthNumber the otherHealthNumber to set
     */
    public void setOtherHealthNumber(String otherHealthNumber) {
        this.otherHealthNumber = otherHealthNumber;
    }

    /**
     * @param permanentResidentDocType the permanentResidentDocType to set
     */
    public void setPermanentResidentDocType(String permanentResidentDocType) {
        this.permanentResidentDocType = permanentResidentDocType;
    }

    /**
     * @param dependentPHN the dependentPHN to set
     */
    public void setDependentPHN(String dependentPHN) {
        this.dependentPHN = dependentPHN;
    }

    /**
     * @param priorResidenceCode the priorResidenceCode to set
     */
    public void setPriorResidenceCode(String priorResidenceCode) {
        this.priorResidenceCode = priorResidenceCode;
    }

    /**
     * @param relationship the relationship to set
     */
    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    /**
     * @param residenceDateDD the residenceDateDD to set
     */
    public void setResidenceDateDD(String residenceDateDD) {
        this.residenceDateDD = residenceDateDD;
    }

    /**
     * @param residenceDateMM the residenceDateMM to set
     */
    public void setResidenceDateMM(String residenceDateMM) {
        this.residenceDateMM = residenceDateMM;
    }

    /**
     * @param residenceDateYYYY the residenceDateYYYY to set
     */
    public void setResidenceDateYYYY(String residenceDateYYYY) {
        this.residenceDateYYYY = residenceDateYYYY;
    }

    /**
     * @param secondname the secondname to set
     */
    public void setSecondname(String secondname) {
        this.secondname = secondname;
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
     * @param surname the surname to set
     */
    public void setSurname(String surname) {
        this.surname = surname;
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

    /**
     * @return the subscriberPHN
     */
    public String getSubscriberPHN() {
        return subscriberPHN;
    }

    /**
     * @param subscriberPHN the subscriberPHN to set
     */
    public void setSubscriberPHN(String subscriberPHN) {
        this.subscriberPHN = subscriberPHN;
    }
}
