/*
 * Converts one alarm record between JSON and sixteen string fields. parseFrom reads each field
 * under a key spelled like the field, and toJson writes them back under the same keys after the
 * base class's own output. Every value is kept as a string, flags and timestamps included, so
 * callers convert values themselves. AlarmRecordList passes this class to JsonUtils.parseJsonList
 * to build its entries.
 */
package com.belvilor.towerlibrary.protocol.alarm.record;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;

/**
 * 功能描述：告警信息
 *
 */
public class AlarmRecord extends JsonUtils{
    
    /**
     * The JSON key for every field is a string literal equal to the field name, in both parseFrom
     * and toJson. Renaming a field does not change its wire key, so the literals in both methods
     * must be kept in step with each other.
     */
    private String alarmId;
    private String platId;
    private String thirdAlarmDevId;
    private String alarmType;
    /**
     * Stored as a string here, while AlarmQueryParams sends isRead as an int, so any comparison
     * has to go through the string form.
     */
    private String isRead;
    /**
     * The image resource and the video resource each arrive as an id, a full URL and a preview
     * URL, in six separate fields.
     */
    private String resId;
    private String resUrl;
    private String resPreviewUrl;
    private String videoResId;
    private String videoResUrl;
    private String videoResPreviewUrl;
    private String projectId;
    private String vehicleNumber;
    private String washRecordId;
    /**
     * Both timestamps are kept as the raw strings received; no parsing or format check is done on
     * them.
     */
    private String createTime;
    private String updateTime;

    public String getWashRecordId() {
        return washRecordId;
    }
    
    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }
    
    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }
    
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
    
    public void setPlatId(String platId) {
        this.platId = platId;
    }
    
    public void setProjectId(String projectId) {
        this.projectId = projectId;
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

    
    public void setThirdAlarmDevId(String thirdAlarmDevId) {
        this.thirdAlarmDevId = thirdAlarmDevId;
    }
    
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    
    public void setVideoResPreviewUrl(String videoResPreviewUrl) {
        this.videoResPreviewUrl = videoResPreviewUrl;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getPlatId() {
        return platId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getResId() {
        return resId;
    }

    public String getResPreviewUrl() {
        return resPreviewUrl;
    }

    public String getResUrl() {
        return resUrl;
    }
    
    public String getThirdAlarmDevId() {
        return thirdAlarmDevId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVideoResId() {
        return videoResId;
    }

    public String getVideoResPreviewUrl() {
        return videoResPreviewUrl;
    }

    public String getVideoResUrl() {
        return videoResUrl;
    }

    /**
     * Runs the base parse first, then assigns every field from obtString for its key. Because all
     * sixteen setters run on each call, reusing an instance replaces every value rather than
     * merging with the old ones; an absent key gives whatever obtString returns for it.
     */
    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);

        setAlarmId(obtString(jsonObj, "alarmId"));
        setPlatId(obtString(jsonObj, "platId"));
        setThirdAlarmDevId(obtString(jsonObj, "thirdAlarmDevId"));
        setAlarmType(obtString(jsonObj, "alarmType"));
        setIsRead(obtString(jsonObj, "isRead"));
        setResId(obtString(jsonObj, "resId"));
        setResUrl(obtString(jsonObj, "resUrl"));
        setResPreviewUrl(obtString(jsonObj, "resPreviewUrl"));
        setVideoResId(obtString(jsonObj, "videoResId"));
        setVideoResUrl(obtString(jsonObj, "videoResUrl"));
        setVideoResPreviewUrl(obtString(jsonObj, "videoResPreviewUrl"));
        setProjectId(obtString(jsonObj, "projectId"));
        setVehicleNumber(obtString(jsonObj, "vehicleNumber"));
        setWashRecordId(obtString(jsonObj, "washRecordId"));        
        setCreateTime(obtString(jsonObj, "createTime"));
        setUpdateTime(obtString(jsonObj, "updateTime"));
    }
    
    /**
     * Starts from the base JSON and adds each field with putOpt, which skips null values. A field
     * that was never set is therefore left out rather than written as a JSON null. On a
     * JSONException the error is logged and the object built so far is returned.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        
        try {
            jsonObject.putOpt("alarmId", getAlarmId());
            jsonObject.putOpt("platId", getPlatId());
            jsonObject.putOpt("thirdAlarmDevId", getThirdAlarmDevId());
            jsonObject.putOpt("alarmType", getAlarmType());
            jsonObject.putOpt("isRead", getIsRead());
            jsonObject.putOpt("resId", getResId());
            jsonObject.putOpt("resUrl", getResUrl());
            jsonObject.putOpt("resPreviewUrl", getResPreviewUrl());
            jsonObject.putOpt("videoResId", getVideoResId());
            jsonObject.putOpt("videoResUrl", getVideoResUrl());
            jsonObject.putOpt("videoResPreviewUrl", getVideoResPreviewUrl());
            jsonObject.putOpt("projectId", getProjectId());
            jsonObject.putOpt("vehicleNumber", getVehicleNumber());
            jsonObject.putOpt("washRecordId", getWashRecordId());            
            jsonObject.putOpt("createTime", getCreateTime());
            jsonObject.putOpt("updateTime", getUpdateTime());
            
        }
        catch (JSONException e) {
            LogUtils.logException(e);
        }
        
        return jsonObject;
    }
    
    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }
    
    public void setVideoResId(String videoResId) {
        this.videoResId = videoResId;
    }
    
    public void setVideoResUrl(String videoResUrl) {
        this.videoResUrl = videoResUrl;
    }
    
    public void setWashRecordId(String washRecordId) {
        this.washRecordId = washRecordId;
    }
}
