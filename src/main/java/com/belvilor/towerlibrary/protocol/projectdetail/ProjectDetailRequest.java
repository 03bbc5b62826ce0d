/*
 * Builds a request body that sends a ProjectDetail. It holds the superclass JSON made from the
 * constructor's code, plus the ten project fields under keys matching their names. The detail must
 * be set through setProjectDetail before toJson is called, and toJson only reads it through its
 * getters.
 */
package com.belvilor.towerlibrary.protocol.projectdetail;

import app.file.LogUtils;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailRequest extends ErrorMessage {
    private ProjectDetail projectDetail;

    public ProjectDetailRequest(String sCode) {
        super(sCode);
    }

    public void setProjectDetail(ProjectDetail projectDetail) {
        this.projectDetail = projectDetail;
    }

    public ProjectDetail getProjectDetail() {
        return projectDetail;
    }

    @Override
    public JSONObject toJson() {
        JSONObject pkg = super.toJson();
        try {
            // With no detail set, only the superclass keys go out. Each put with a null value
            // removes that key, so unset fields are omitted.
            if (null != getProjectDetail()) {
                pkg.put("projectId", getProjectDetail().getProjectId());
                pkg.put("projectGNo", getProjectDetail().getProjectGNo());
                pkg.put("projectName", getProjectDetail().getProjectName());
                pkg.put("customerId", getProjectDetail().getCustomerId());
                pkg.put("platType", getProjectDetail().getPlatType());
                pkg.put("xcoord", getProjectDetail().getXcoord());
                pkg.put("ycoord", getProjectDetail().getYcoord());
                pkg.put("isNrjg", getProjectDetail().getIsNrjg());
                pkg.put("isSgxm", getProjectDetail().getIsSgxm());
                pkg.put("projectAddress", getProjectDetail().getProjectAddress());
            }
        } catch (JSONException e) {
            // A failure is only logged, and the object built so far is returned.
            LogUtils.logException(e);
        }
        return pkg;
    }
}
