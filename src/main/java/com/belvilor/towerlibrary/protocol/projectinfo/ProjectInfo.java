/*
 * Maps a project's details between JSON and ten string fields. parseFrom lets JsonUtils parse
 * first and then fills each field from the key of the same name with obtString. toJson takes the
 * superclass JSON and adds the ten fields back with putOpt. ProjectInfoResponse creates one of
 * these when its response holds a projectInfo value and writes it back out as a nested object. The
 * field and key names match ProjectDetail, which has no JSON handling.
 */
package com.belvilor.towerlibrary.protocol.projectinfo;

import app.file.LogUtils;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectInfo  extends JsonUtils {
    private String projectId;
    private String projectGNo;
    private String platType;
    private String isNrjg;
    private String projectName;
    private String customerId;
    /**
     * Coordinates, like the two flag fields isNrjg and isSgxm, are kept as text, and nothing here
     * converts or checks them.
     */
    private String xcoord;
    private String ycoord;
    private String isSgxm;
    private String projectAddress;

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

    @Override
    public void parseFrom(JSONObject obj) {
        // The superclass parses first, and each setter below then stores whatever obtString
        // returns for its key.
        super.parseFrom(obj);
        setProjectId(obtString(obj, "projectId"));
        setProjectGNo(obtString(obj, "projectGNo"));
        setProjectName(obtString(obj, "projectName"));
        setPlatType(obtString(obj, "platType"));
        setCustomerId(obtString(obj, "customerId"));
        setXcoord(obtString(obj, "xcoord"));
        setYcoord(obtString(obj, "ycoord"));
        setIsNrjg(obtString(obj, "isNrjg"));
        setIsSgxm(obtString(obj, "isSgxm"));
        setProjectAddress(obtString(obj, "projectAddress"));
    }

    @Override
    public JSONObject toJson() {
        // The ten keys are added to the superclass JSON, so the result carries both sets.
        JSONObject pkg = super.toJson();
        try {
            // putOpt adds nothing when the value is null, so a ProjectInfo with no fields set adds
            // no keys here.
            pkg.putOpt("projectId", getProjectId());
            pkg.putOpt("projectGNo", getProjectGNo());
            pkg.putOpt("platType", getPlatType());
            pkg.putOpt("isNrjg", getIsNrjg());
            pkg.putOpt("projectName", getProjectName());
            pkg.putOpt("customerId", getCustomerId());
            pkg.putOpt("xcoord", getXcoord());
            pkg.putOpt("ycoord", getYcoord());
            pkg.putOpt("isSgxm", getIsSgxm());
            pkg.putOpt("projectAddress", getProjectAddress());
        } catch (JSONException e) {
            // The failure is only logged, and the object is returned with the keys added up to
            // that point.
            LogUtils.logException(e);
        }
        return pkg;
    }
}
