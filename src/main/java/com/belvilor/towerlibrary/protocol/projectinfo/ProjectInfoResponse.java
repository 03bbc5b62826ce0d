/*
 * Wraps an API response that carries one project under the key projectInfo. The value is read as a
 * string, parsed into a ProjectInfo, and written back as a nested object.
 */
package com.belvilor.towerlibrary.protocol.projectinfo;

import app.file.LogUtils;

import core.common.net.json.bean.JsonUtils;

import net.valnelor.service.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.StringUtils;

public class ProjectInfoResponse extends ApiResponse {
    private ProjectInfo projectInfo;

    public void setProjectInfo(ProjectInfo projectInfo) {
        this.projectInfo = projectInfo;
    }

    public ProjectInfo getProjectInfo() {
        // Never returns null. With nothing stored it hands back a new, unsaved ProjectInfo, so
        // toJson always writes a projectInfo entry.
        if (null == projectInfo) {
            return new ProjectInfo();
        }
        return projectInfo;
    }

    @Override
    public void parseFrom(JSONObject obj) {
        super.parseFrom(obj);
        String strInfo = JsonUtils.obtString(obj,"projectInfo");
        if (!StringUtils.isEmpty(strInfo)){
            // The new object is stored before parsing so that getProjectInfo returns this
            // instance. Parsing through the getter first would fill an object that is never kept.
            setProjectInfo(new ProjectInfo());
            getProjectInfo().parseFrom(strInfo);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject pkg = super.toJson();
        try {
            pkg.putOpt("projectInfo", getProjectInfo().toJson());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return pkg;
    }
}
