package moh.common.business.services.input;

import moh.common.business.services.utils.Helper;

public class R73In extends R70In {

    private String regDateYYYY = "";
    private String regDateMM = "";
    private String regDateDD = "";
    private String adminCode = "";
    private String practitionerNo = "";
    /**
     * Both change flags start false. Their setters are private, so the flags change only through
     * the two-argument setAdminCode and setPractitionerNo.
     */
    private boolean practitionerNoChange = false; // indicates the practitioner number is changing
    private boolean adminCodeChange = false; // indicates the admin code is changing
    /**
     * The old registration date is a single trimmed string, kept apart from the split regDate
     * parts. Setting one never affects the other.
     */
    private String oldRegDate = "";
    private static final int PRACTITIONER_NO_LENGTH = 5;
    private static final int YEAR_LENGTH = 4;
    private static final int MONTH_LENGTH = 2;
    private static final int DAY_LENGTH = 2;

    /**
     * The payee ID is required for R73 but not validated against the payee list, overriding the
     * base defaults.
     */
    public R73In() {
        setCheckPayeeID(false); // payee ID is not validated for this service
        setPayeeIDRequired(true); // payee ID is required for this service
    }

    /**
     * @return the regDateYYYY
     */
    public String getRegDateYYYY() {
        return regDateYYYY;
    }

    /**
     * @param regDateYYYY the regDateYYYY to set
     */
    public void setRegDateYYYY(String regDateYYYY) {
        this.regDateYYYY = Helper.padString(regDateYYYY.trim(), YEAR_LENGTH, false);
    }

    /**
     * @return the regDateMM
     */
    public String getRegDateMM() {
        return regDateMM;
    }

    /**
     * @param regDateMM the regDateMM to set
     */
    public void setRegDateMM(String regDateMM) {
        this.regDateMM = Helper.padString(regDateMM.trim(), MONTH_LENGTH, false);
    }

    /**
     * @return the regDateDD
     */
    public String getRegDateDD() {
        return regDateDD;
    }

    /**
     * @param regDateDD the regDateDD to set
     */
    public void setRegDateDD(String regDateDD) {
        this.regDateDD = Helper.padString(regDateDD.trim(), DAY_LENGTH, false);
    }

    /**
     * @return the adminCode
     */
    public String getAdminCode() {
        return adminCode;
    }

    /**
     * @param adminCode the adminCode to set when it is changing and set the
     * adminCodeChange flag
     */
    public void setAdminCode(String adminCode, boolean applyChange) {
        // The flag is always set to applyChange, even when the value is not stored. When
        // applyChange is false, the earlier adminCode is kept rather than cleared, and the
        // argument is never read, so null is accepted.
        this.setAdminCodeChange(applyChange);
        if (applyChange) {
            this.adminCode = adminCode.trim();
        }
    }

    /**
     * @return the practitionerNo
     */
    public String getPractitionerNo() {
        return practitionerNo;
    }

    /**
     * @param practitionerNo the practitionerNo to set when it is changing and
     * set the practitionerNoChange flag
     */
    public void setPractitionerNo(String practitionerNo, boolean applyChange) {
        // The flag follows applyChange on every call. A false call leaves any earlier practitioner
        // number in place while reporting no change.
        this.setPractitionerNoChange(applyChange);
        if (applyChange) {
            // This pads with false as the last argument, whereas R71In passes true for the same
            // field.
            this.practitionerNo = Helper.padString(practitionerNo.trim(), PRACTITIONER_NO_LENGTH, false);
        }
    }

    /**
     * @return the registration date in the format YYYYMMDD
     */
    public String getRegDate() {
        // The parts are joined with no separator. With all parts set and padded to 4, 2 and 2, the
        // result has 8 characters.
        String regDate = regDateYYYY + regDateMM + regDateDD;
        return regDate;
    }

    /**
     * @return the practitionerNoChange
     */
    public boolean isPractitionerNoChange() {
        return practitionerNoChange;
    }

    /**
     * @param practitionerNoChange the practitionerNoChange to set
     */
    private void setPractitionerNoChange(boolean practitionerNoChange) {
        this.practitionerNoChange = practitionerNoChange;
    }

    /**
     * @return the adminCodeChange
     */
    public boolean isAdminCodeChange() {
        return adminCodeChange;
    }

    /**
     * @param adminCodeChange the adminCodeChange to set
     */
    private void setAdminCodeChange(boolean adminCodeChange) {
        this.adminCodeChange = adminCodeChange;
    }

    /**
     * @return the oldRegDate
     */
    public String getOldRegDate() {
        return oldRegDate;
    }

    /**
     * @param oldRegDate the oldRegDate to set
     */
    public void setOldRegDate(String oldRegDate) {
        this.oldRegDate = oldRegDate.trim();
    }

}
