/*
 * Maps one catch record between a JSON object and ten string fields. parseFrom lets JsonUtils
 * parse first, then reads each key with obtString and stores it through its setter. toJson starts
 * from the superclass JSON and writes the same ten keys back. Both directions use the same key
 * names, so a record parsed and then serialized keeps those keys, except that putOpt leaves out
 * any field that is null. CatchRecordList builds its lists from these objects.
 */
package com.belvilor.towerlibrary.protocol.catchrecord;

import app.file.LogUtils;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CatchRecord extends JsonUtils {
    /**
     * All fields are strings as read from JSON, including the two times, and nothing here parses
     * or checks their format.
     */
    private String catchId;
    private String projectId;
    private String vehicleNumber;
    private String vehicleColor;
    private String resId;
    private String resUrl;
    private String resPreviewUrl;
    private String remark;
    private String createTime;
    private String updateTime;

    public void setCatchId(String catchId) {
        this.catchId = catchId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResPreviewUrl(String resPreviewUrl) {
        this.resPreviewUrl = resPreviewUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getCatchId() {
        return catchId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getRemark() {
        return remark;
    }

    public String getResId() {
        return resId;
    }

    @Override
    public void parseFrom(JSONObject obj) {
        // The superclass parses first, and each setter below then stores whatever obtString
        // returns for its key.
        super.parseFrom(obj);
        setCatchId(obtString(obj, "catchId"));
        setProjectId(obtString(obj, "projectId"));
        setVehicleNumber(obtString(obj, "vehicleNumber"));
        setVehicleColor(obtString(obj, "vehicleColor"));
        setResId(obtString(obj, "resId"));
        setResUrl(obtString(obj, "resUrl"));
        setResPreviewUrl(obtString(obj, "resPreviewUrl"));
        setRemark(obtString(obj, "remark"));
        setCreateTime(obtString(obj, "createTime"));
        setUpdateTime(obtString(obj, "updateTime"));
    }

    public String getResPreviewUrl() {
        return resPreviewUrl;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    @Override
    public JSONObject toJson() {
        // Starts from the superclass JSON so its keys come along, and the fields below are added
        // to that same object.
        JSONObject pkg = super.toJson();
        try {
            // putOpt skips a pair whose value is null, so an unset field produces no key at all
            // rather than a JSON null.
            pkg.putOpt("catchId", getCatchId());
            pkg.putOpt("projectId", getProjectId());
            pkg.putOpt("vehicleNumber", getVehicleNumber());
            pkg.putOpt("vehicleColor", getVehicleColor());
            pkg.putOpt("resId", getResId());
            pkg.putOpt("resUrl", getResUrl());
            pkg.putOpt("resPreviewUrl", getResPreviewUrl());
            pkg.putOpt("remark", getRemark());
            pkg.putOpt("createTime", getCreateTime());
            pkg.putOpt("updateTime", getUpdateTime());
        } catch (JSONException e) {
            // A failure is only logged, and the object is still returned holding whatever keys
            // were added before it.
            LogUtils.logException(e);
        }
        return pkg;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }
}
