package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

/**
 * Carries options for an R55 report request. Every field, including choice-like ones such as
 * groupByDept, sortBy and includeDependents, is a String starting as "". Accepted values are
 * therefore decided by whatever reads them, not here.
 */
public class R55In extends HL7ServiceInput {

    private String groupNumber = "";
    private String departmentNumber = "";
    private String groupByDept = "";
    private String sortBy = "";
    private String includeDependents = "";
    private String reportType = "";
    /**
     * Stored as given and defaulting to "". It has no link to reportType in this class.
     */
    private String hnftpAccount = "";

    /**
     * @return the departmentNumber
     */
    public String getDepartmentNumber() {
        return departmentNumber;
    }

    /**
     * @return the groupByDept
     */
    public String getGroupByDept() {
        return groupByDept;
    }

    /**
     * @return the groupNumber
     */
    public String getGroupNumber() {
        return groupNumber;
    }

    /**
     * @return the includeDependents
     */
    public String getIncludeDependents() {
        return includeDependents;
    }

    /**
     * @return the reportType
     */
    public String getReportType() {
        return reportType;
    }

    /**
     * @return the sortBy
     */
    public String getSortBy() {
        return sortBy;
    }

    /**
     * @param departmentNumber the departmentNumber to set
     */
    public void setDepartmentNumber(String departmentNumber) {
        this.departmentNumber = departmentNumber;
    }

    /**
     * @param groupByDept the groupByDept to set
     */
    public void setGroupByDept(String groupByDept) {
        this.groupByDept = groupByDept;
    }

    /**
     * @param groupNumber the groupNumber to set
     */
    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    /**
     * @param includeDependents the includeDependents to set
     */
    public void setIncludeDependents(String includeDependents) {
        this.includeDependents = includeDependents;
    }

    /**
     * @param reportType the reportType to set
     */
    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /**
     * @param sortBy the sortBy to set
     */
    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    /**
     * @return the hnftpAccount
     */
    public String getHnftpAccount() {
        return hnftpAccount;
    }

    /**
     * @param hnftpAccount the hnftpAccount to set
     */
    public void setHnftpAccount(String hnftpAccount) {
        this.hnftpAccount = hnftpAccount;
    }
}
