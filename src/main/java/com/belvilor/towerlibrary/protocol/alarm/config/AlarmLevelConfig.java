/*
 * Filter object for alarm level configuration, holding group, level and enable values as strings.
 * It is nested as searchInfo inside AlarmConfigQuery. Only toJson is overridden here, so parsing
 * is left entirely to the parent class.
 */
package com.belvilor.towerlibrary.protocol.alarm.config;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告警等级配置
 *
 */
public class AlarmLevelConfig extends JsonUtils {

    private String alarmGroup;
    private String alarmLevel;
    private String enable;

    public void setAlarmGroup(String alarmGroup) {
        this.alarmGroup = alarmGroup;
    }

    public void setAlarmLevel(String alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getAlarmGroup() {
        return alarmGroup;
    }

    public String getAlarmLevel() {
        return alarmLevel;
    }

    public String getEnable() {
        return enable;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            // putOpt skips a key whose value is null, so unset fields are left out of the JSON
            // rather than sent as null.
            object.putOpt("alarmGroup", getAlarmGroup());
            object.putOpt("alarmLevel", getAlarmLevel());
            object.putOpt("enable", getEnable());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

}
