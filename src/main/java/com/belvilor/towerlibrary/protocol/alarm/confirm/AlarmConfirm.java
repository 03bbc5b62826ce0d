/*
 * Carries the fields of an alarm confirmation (alarm id, group type, camera, time, check result,
 * confirm type and description) and writes them into the JSONObject produced by the JsonUtils
 * superclass. Only toJson is overridden here, so this class adds nothing to parsing.
 */
package com.belvilor.towerlibrary.protocol.alarm.confirm;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmConfirm extends JsonUtils {
    private String alarmGroupType;

    /**
     * The alarm id, time and camera id are kept as strings and are written exactly as given, with
     * no format checks.
     */
    private String alarmId;

    private String alarmTime;

    private String cameraId;

    /**
     * checkResult and confirmType are ints, so toJson always emits them, as 0 when never set.
     */
    private int checkResult;

    private int confirmType;

    private String confirmDesc;

    public String getAlarmGroupType() {
        return alarmGroupType;
    }

    public void setAlarmGroupType(String alarmGroupType) {
        this.alarmGroupType = alarmGroupType;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public int getConfirmType() {
        return confirmType;
    }

    public void setConfirmType(int confirmType) {
        this.confirmType = confirmType;
    }

    public String getConfirmDesc() {
        return confirmDesc;
    }

    public void setConfirmDesc(String confirmDesc) {
        this.confirmDesc = confirmDesc;
    }

    /**
     * Adds seven keys on top of the superclass JSON. putOpt leaves out any String field that is
     * still null, and a JSONException is printed while the partly filled object is still returned.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.putOpt("alarmId", getAlarmId());
            json.putOpt("alarmGroupType", getAlarmGroupType());
            json.putOpt("cameraId", getCameraId());
            json.putOpt("alarmTime", getAlarmTime());
            json.putOpt("checkResult", getCheckResult());
            json.putOpt("confirmType", getConfirmType());
            json.putOpt("confirmDesc", getConfirmDesc());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
