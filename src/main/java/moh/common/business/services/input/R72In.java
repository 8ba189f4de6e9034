package moh.common.business.services.input;

import moh.common.business.services.utils.Helper;

public class R72In extends R70In {

    private String cancelDateYYYY = "";
    private String cancelDateMM = "";
    private String cancelDateDD = "";
    private String cancelReason = "";
    /**
     * Unlike the cancel date, regDate is a single string that is only trimmed, not split or
     * padded.
     */
    private String regDate = "";
    private static final int YEAR_LENGTH = 4;
    private static final int MONTH_LENGTH = 2;
    private static final int DAY_LENGTH = 2;

    /**
     * The payee ID is required for R72 but not validated against the payee list, overriding the
     * base defaults.
     */
    public R72In() {
        setCheckPayeeID(false); // payee ID is not validated for this service
        setPayeeIDRequired(true); // payee ID is required for this service
    }

    /**
     * @return the cancelDateYYYY
     */
    public String getCancelDateYYYY() {
        return cancelDateYYYY;
    }

    /**
     * @param cancelDateYYYY the cancelDateYYYY to set
     */
    public void setCancelDateYYYY(String cancelDateYYYY) {
        // The cancel date parts are trimmed and padded to 4, 2 and 2 characters. A null argument
        // throws NullPointerException.
        this.cancelDateYYYY = Helper.padString(cancelDateYYYY.trim(), YEAR_LENGTH, false);
    }

    /**
     * @return the cancelDateMM
     */
    public String getCancelDateMM() {
        return cancelDateMM;
    }

    /**
     * @param cancelDateMM the cancelDateMM to set
     */
    public void setCancelDateMM(String cancelDateMM) {
        this.cancelDateMM = Helper.padString(cancelDateMM.trim(), MONTH_LENGTH, false);
    }

    /**
     * @return the cancelDateDD
     */
    public String getCancelDateDD() {
        return cancelDateDD;
    }

    /**
     * @param cancelDateDD the cancelDateDD to set
     */
    public void setCancelDateDD(String cancelDateDD) {
        this.cancelDateDD = Helper.padString(cancelDateDD.trim(), DAY_LENGTH, false);
    }

    /**
     * @return the cancelReason
     */
    public String getCancelReason() {
        return cancelReason;
    }

    /**
     * @param cancelReason the cancelReason to set
     */
    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason.trim();
    }

    /**
     * @return the cancelDate
     */
    public String getCancelDate() {
        // The parts are joined with no separator: 4 + 2 + 2 gives 8 characters when all parts are
        // set. Any unset part stays "" and shortens the result.
        String cancelDate = cancelDateYYYY + cancelDateMM + cancelDateDD;
        return cancelDate;
    }

    /**
     * @return the regDate
     */
    public String getRegDate() {
        return regDate;
    }

    /**
     * @param regDate the regDate to set
     */
    public void setRegDate(String regDate) {
        this.regDate = regDate.trim();
    }
}
