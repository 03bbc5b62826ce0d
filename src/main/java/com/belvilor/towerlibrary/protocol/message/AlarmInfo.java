/*
 * Holds one alarm record read from a JSON object: an identifier, a numeric type, a code and a
 * numeric level. parseFrom fills the four fields from the matching keys, and the getters read them
 * afterwards.
 */
package com.belvilor.towerlibrary.protocol.message;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONObject;

public class AlarmInfo extends JsonUtils {
    /**
     * 报警标识
     */
    private String alarmId;
    /**
     * 报警类型编码
     */
    private int alarmType;
    /**
     * 报警代码
     */
    private String alarmCode;

    /**
     * 报警级别
     */
    private int alarmLevel;

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmCode() {
        return this.alarmCode;
    }

    public String getAlarmId() {
        return this.alarmId;
    }

    public int getAlarmLevel() {
        return this.alarmLevel;
    }

    public int getAlarmType() {
        return this.alarmType;
    }

    /**
     * Runs the JsonUtils base parse first, then copies the four keys. A missing string key becomes
     * an empty string. A missing or unconvertible int key becomes 0, so alarmType 0 cannot be told
     * apart from an absent value.
     */
    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);
        // A null object leaves every field as it was, after the base class has already been handed
        // the null.
        if (null == jsonObj) {
            return;
        }
        setAlarmId(jsonObj.optString("alarmId"));
        setAlarmType(jsonObj.optInt("alarmType"));
        setAlarmCode(jsonObj.optString("alarmCode"));
        setAlarmLevel(jsonObj.optInt("alarmLevel"));
    }
}
