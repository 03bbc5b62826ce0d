/*
 * Request body naming one alarm by id and time, which it adds to the JSON built by the parent
 * query request.
 */
package com.belvilor.towerlibrary.protocol.alarm.dispose;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简要的告警id+时间
 *
 */
public class AlarmBrief extends ClientQueryRequest {
    private String alarmId;
    private String alarmTime;

    public AlarmBrief(String nonce) {
        super(nonce);
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            // Unset values are null and putOpt leaves those keys out. For example, a brief with
            // only an id sends no alarmTime key.
            object.putOpt("alarmId", getAlarmId());
            object.putOpt("alarmTime", getAlarmTime());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }
}
