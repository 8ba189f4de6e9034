package moh.common.business.services.input;

import moh.common.business.services.utils.Helper;

public class R71In extends R70In {

    private String regDateYYYY = "";
    private String regDateMM = "";
    private String regDateDD = "";
    private String adminCode = "";
    private String practitionerNo = "";
    private static final int PRACTITIONER_NO_LENGTH = 5;
    private static final int YEAR_LENGTH = 4;
    private static final int MONTH_LENGTH = 2;
    private static final int DAY_LENGTH = 2;

    /**
     * The payee ID is required for R71 but not validated against the payee list. This overrides
     * the base defaults, where both flags are false.
     */
    public R71In() {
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
        // Each date part is trimmed and then padded to its fixed length: 4 for the year, 2 for the
        // month and day. A null argument throws NullPointerException.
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
     * @param adminCode the adminCode to set
     */
    public void setAdminCode(String adminCode) {
        this.adminCode = adminCode.trim();
    }

    /**
     * @return the practitionerNo
     */
    public String getPractitionerNo() {
        return practitionerNo;
    }

    /**
     * @param practitionerNo the practitionerNo to set
     */
    public void setPractitionerNo(String practitionerNo) {
        // The practitioner number is padded to 5 with true as the last padString argument. The
        // payee ID and date parts pass false, and R73In pads this same field with false.
        this.practitionerNo = Helper.padString(practitionerNo.trim(), PRACTITIONER_NO_LENGTH, true);
    }

    /**
     * @return the registration date in the format YYYYMMDD
     */
    public String getRegDate() {
        // The parts are joined with no separator. With lengths 4, 2 and 2 the result is 8
        // characters, but a part never set stays "" and shortens it, for example to 6 characters
        // when the day is missing.
        String regDate = regDateYYYY + regDateMM + regDateDD;
        return regDate;
    }
}
