/*
 * Plain holder for a project's identity, customer, coordinates, address and two flag fields, all
 * kept as strings. It has no JSON logic of its own. ProjectDetailRequest reads each getter and
 * writes the values into its request body under keys that match the field names.
 */
package com.belvilor.towerlibrary.protocol.projectdetail;

public class ProjectDetail {
    /**
     * The same ten field names appear in ProjectInfo, which, unlike this class, can parse and
     * write JSON itself.
     */
    private String projectId;
    private String projectGNo;
    private String projectName;
    private String customerId;
    private String platType;
    /**
     * Coordinates are stored as text, so no number range or format is checked here.
     */
    private String xcoord;
    private String ycoord;
    /**
     * isNrjg and isSgxm are strings too, not booleans, and whatever text is set is sent unchanged.
     */
    private String isNrjg;
    private String isSgxm;
    private String projectAddress;

    public String getCustomerId() {
        return customerId;
    }

    public String getIsNrjg() {
        return isNrjg;
    }

    public String getIsSgxm() {
        return isSgxm;
    }

    public String getPlatType() {
        return platType;
    }

    public String getProjectAddress() {
        return projectAddress;
    }

    public String getProjectGNo() {
        return projectGNo;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getXcoord() {
        return xcoord;
    }

    public String getYcoord() {
        return ycoord;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setIsNrjg(String isNrjg) {
        this.isNrjg = isNrjg;
    }

    public void setIsSgxm(String isSgxm) {
        this.isSgxm = isSgxm;
    }

    public void setPlatType(String platType) {
        this.platType = platType;
    }

    public void setProjectAddress(String projectAddress) {
        this.projectAddress = projectAddress;
    }

    public void setProjectGNo(String projectGNo) {
        this.projectGNo = projectGNo;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setXcoord(String xcoord) {
        this.xcoord = xcoord;
    }

    public void setYcoord(String ycoord) {
        this.ycoord = ycoord;
    }
}
