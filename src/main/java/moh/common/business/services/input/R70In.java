package moh.common.business.services.input;

import java.util.Vector;

import moh.common.business.HL7ServiceInput;
import moh.common.business.services.utils.Helper;

/**
 * Base input for R71In, R72In and R73In, which inherit its PHN, payee ID and payee list handling.
 * Both payee flags start false, and each of those subclasses changes them in its constructor.
 */
public class R70In extends HL7ServiceInput {

    private String PHN = "";
    private String payeeID = "";
    // indicates whether a payee ID is required
    private boolean payeeIDRequired = false;
    // indicates whether the payee ID should be validated
    private boolean checkPayeeID = false;
    /**
     * A raw Vector held by reference. setPayeeList stores the caller's list and getPayeeList
     * returns the same object, so changes made through either are seen here. A null list makes
     * isPayeeInList throw NullPointerException.
     */
    private Vector payeeList = new Vector();
    private static final int PAYEE_ID_LENGTH = 5;
    private boolean twoStageTx = false;

    public R70In() {
    }

    /**
     * @return the PHN
     */
    public String getPHN() {
        return PHN;
    }

    /**
     * @param phn the PHN to set
     */
    public void setPHN(String phn) {
        // The PHN is stored trimmed. A null argument throws NullPointerException from trim().
        this.PHN = phn.trim();
    }

    /**
     * @return the payeeID
     */
    public String getPayeeID() {
        return payeeID;
    }

    /**
     * @param payeeID the payeeID to set
     */
    public void setPayeeID(String payeeID) {
        // The payee ID is trimmed, then passed to padString with length 5. A null argument throws
        // NullPointerException before padding.
        this.payeeID = Helper.padString(payeeID.trim(), PAYEE_ID_LENGTH, false);
    }

    /**
     * @return the payeeIDRequired
     */
    public boolean isPayeeIDRequired() {
        return payeeIDRequired;
    }

    /**
     * @param payeeIDRequired the payeeIDRequired to set
     */
    public void setPayeeIDRequired(boolean payeeIDRequired) {
        this.payeeIDRequired = payeeIDRequired;
    }

    /**
     * @return the payeeList
     */
    public Vector getPayeeList() {
        return payeeList;
    }

    /**
     * @param payeeList the payeeList to set
     */
    public void setPayeeList(Vector payeeList) {
        this.payeeList = payeeList;
    }

    /**
     * @return the checkPayeeID
     */
    public boolean isCheckPayeeID() {
        return checkPayeeID;
    }

    /**
     * @param checkPayeeID the checkPayeeID to set
     */
    public void setCheckPayeeID(boolean checkPayeeID) {
        this.checkPayeeID = checkPayeeID;
    }

    /**
     * @return true if the payee ID is in the payee list
     */
    public boolean isPayeeInList() {
        // Vector.contains compares with equals, so an entry matches only if it equals the trimmed
        // and padded payee ID exactly. An entry stored in any other form is not found.
        return payeeList.contains(payeeID);
    }

    /**
     * @return the twoStageTx
     */
    public boolean isTwoStageTx() {
        return twoStageTx;
    }

    /**
     * @param twoStageTx the twoStageTx to set
     */
    public void setTwoStageTx(boolean twoStageTx) {
        this.twoStageTx = twoStageTx;
    }
}
