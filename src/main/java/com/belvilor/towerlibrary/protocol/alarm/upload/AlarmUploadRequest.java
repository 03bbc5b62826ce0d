/*
 * Builds the message that reports an alarm. The nonce is passed to the ErrorMessage constructor,
 * and toJson adds the alarm id, time, group type, a fixed cuType and a client nonce to the
 * parent's JSON. clientNonce is set on its own; nothing here copies the constructor nonce into it.
 */
package com.belvilor.towerlibrary.protocol.alarm.upload;

import app.file.LogUtils;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报告警消息
 *
 */
public class AlarmUploadRequest extends ErrorMessage {

    /** 告警 ID */
    private String alarmId;

    /**
     * 告警时间
     */
    private String alarmTime;
    /**
     * 告警组别
     */
    private String alarmGroupType;
    /** 唯一标识 */
    private String clientNonce;

    public AlarmUploadRequest(String nonce) {
        super(nonce);
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmGroupType(String alarmGroupType) {
        this.alarmGroupType = alarmGroupType;
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getAlarmGroupType() {
        return alarmGroupType;
    }

    public String getClientNonce() {
        return this.clientNonce;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // Fields are read directly, and putOpt drops any that are null.
            json.putOpt("alarmId", alarmId);
            json.putOpt("alarmTime", alarmTime);
            json.putOpt("alarmGroupType", alarmGroupType);
            // put is used instead of putOpt, so cuType is written with the constant 3 on every
            // call.
            json.put("cuType", 3);
            json.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            // A failed put is logged and the partly filled object is still returned.
            LogUtils.logException(e);
        }
        return json;
    }
}
