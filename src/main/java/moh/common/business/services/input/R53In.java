package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class R53In extends HL7ServiceInput {

    private String groupNumber = "";
    private String employeeNumber = "";

    /**
     * @return the employeeNumber
     */
    public String getEmployeeNumber() {
        return employeeNumber;
    }

    /**
     * @return the groupNumber
     */
    public String getGroupNumber() {
        return groupNumber;
    }

    /**
     * @param employeePHN the employeeNumber to set
     */
    public void setEmployeeNumber(String employeePHN) {
        // The argument is stored in employeeNumber unchanged. Both fields default to "", so an
        // unset one reads as empty rather than null.
        this.employeeNumber = employeePHN;
    }

    /**
     * @param groupNumber the groupNumber to set
     */
    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }
}
