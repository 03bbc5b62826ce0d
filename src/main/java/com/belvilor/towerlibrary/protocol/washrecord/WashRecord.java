/*
 * Maps one wash record between a JSON object and seventeen string fields: ids, the vehicle, enter
 * and leave times, status, image and video links, plate color and timestamps. parseFrom lets
 * JsonUtils parse first and then fills every field from the key of the same name through its
 * setter. toJson starts from the superclass JSON and writes the same seventeen keys with putOpt.
 * The keys parseFrom reads are the keys toJson writes, except that null fields are dropped.
 * WashRecordList builds its list of records from these objects.
 */
package com.belvilor.towerlibrary.protocol.washrecord;

import app.file.LogUtils;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WashRecord extends JsonUtils {
    /**
     * The record's own id, written first by toJson. alarmId, customerId and catchId are kept
     * beside it as plain strings, and no link between them is checked.
     */
    private String washRecordId;
    private String alarmId;
    private String customerId;
    private String catchId;
    private String vehicleNumber;
    /**
     * enterTime and leaveTime, like createTime and updateTime, are stored exactly as the JSON
     * gives them; no time parsing or ordering check happens here.
     */
    private String enterTime;
    private String leaveTime;
    /**
     * status is free text, and no set of allowed values is enforced in this class.
     */
    private String status;
    private String projectName;
    private String resUrl;
    private String resPreviewUrl;
    /**
     * The video links sit beside the image links resUrl and resPreviewUrl, and each of the four is
     * read and written under its own key.
     */
    private String videoResUrl;
    private String videoResPreviewUrl;
    private String plateColor;
    private String remark;
    private String createTime;
    private String updateTime;

    public String getVideoResUrl() {
        return videoResUrl;
    }

    public String getWashRecordId() {
        return washRecordId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setCatchId(String catchId) {
        this.catchId = catchId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public void setPlateColor(String plateColor) {
        this.plateColor = plateColor;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResPreviewUrl(String resPreviewUrl) {
        this.resPreviewUrl = resPreviewUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getCatchId() {
        return catchId;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getEnterTime() {
        return enterTime;
    }

    @Override
    public void parseFrom(JSONObject obj) {
        // Superclass parsing runs first. All seventeen setters below are then called, so a reused
        // record has every one of these fields overwritten with what obtString returns for its
        // key.
        super.parseFrom(obj);
        setWashRecordId(obtString(obj, "washRecordId"));
        setAlarmId(obtString(obj, "alarmId"));
        setCustomerId(obtString(obj, "customerId"));
        setCatchId(obtString(obj, "catchId"));
        setVehicleNumber(obtString(obj, "vehicleNumber"));
        setEnterTime(obtString(obj, "enterTime"));
        setLeaveTime(obtString(obj, "leaveTime"));
        setStatus(obtString(obj, "status"));
        setProjectName(obtString(obj, "projectName"));
        setResUrl(obtString(obj, "resUrl"));
        setResPreviewUrl(obtString(obj, "resPreviewUrl"));
        setVideoResUrl(obtString(obj, "videoResUrl"));
        setVideoResPreviewUrl(obtString(obj, "videoResPreviewUrl"));
        setPlateColor(obtString(obj, "plateColor"));
        setRemark(obtString(obj, "remark"));
        setCreateTime(obtString(obj, "createTime"));
        setUpdateTime(obtString(obj, "updateTime"));
    }

    public void setWashRecordId(String washRecordId) {
        this.washRecordId = washRecordId;
    }

    public String getPlateColor() {
        return plateColor;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public JSONObject toJson() {
        // The seventeen keys are added to the superclass JSON object, not to a new one.
        JSONObject pkg = super.toJson();
        try {
            // putOpt skips null values, so a field that was never set leaves its key out of the
            // output.
            pkg.putOpt("washRecordId", getWashRecordId());
            pkg.putOpt("alarmId", getAlarmId());
            pkg.putOpt("customerId", getCustomerId());
            pkg.putOpt("catchId", getCatchId());
            pkg.putOpt("vehicleNumber", getVehicleNumber());
            pkg.putOpt("enterTime", getEnterTime());
            pkg.putOpt("leaveTime", getLeaveTime());
            pkg.putOpt("status", getStatus());
            pkg.putOpt("projectName", getProjectName());
            pkg.putOpt("resUrl", getResUrl());
            pkg.putOpt("resPreviewUrl", getResPreviewUrl());
            pkg.putOpt("videoResUrl", getVideoResUrl());
            pkg.putOpt("videoResPreviewUrl", getVideoResPreviewUrl());
            pkg.putOpt("plateColor", getPlateColor());
            pkg.putOpt("remark", getRemark());
            pkg.putOpt("createTime", getCreateTime());
            pkg.putOpt("updateTime", getUpdateTime());
        } catch (JSONException e) {
            // The failure is only logged, and the caller still gets the object with the keys added
            // so far.
            LogUtils.logException(e);
        }
        return pkg;
    }

    public String getResPreviewUrl() {
        return resPreviewUrl;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVideoResPreviewUrl() {
        return videoResPreviewUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setVideoResPreviewUrl(String videoResPreviewUrl) {
        this.videoResPreviewUrl = videoResPreviewUrl;
    }

    public void setVideoResUrl(String videoResUrl) {
        this.videoResUrl = videoResUrl;
    }

    public String getLeaveTime() {
        return leaveTime;
    }
}
