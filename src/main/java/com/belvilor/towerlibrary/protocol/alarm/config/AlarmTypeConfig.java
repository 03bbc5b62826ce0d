/*
 * Describes one alarm type (identifiers, names, group, level and flags for querying, linkage and
 * enabling) and maps it to and from JSON using the same key names in both directions.
 * AlarmTypeList creates instances of it through parseFrom when reading a reply. Every server field
 * is kept as a string, including the flag-like canQuery, canLinkage and enable, so callers compare
 * text values rather than booleans. enabledFlag is separate local state: it defaults to false and
 * nothing in this class derives it from enable.
 */
package com.belvilor.towerlibrary.protocol.alarm.config;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告警类型配置信息
 *
 */
public class AlarmTypeConfig extends JsonUtils {
    private String  alarmType;
    private String  alarmName;
    private String  alarmEnName;
    private String  alarmGroup;
    private String  alarmLevel;
    private String  canQuery;
    private String  canLinkage;
    private String  enable;
    /** 本地标志，不参与 JSON 解析和序列化 */
    private boolean enabledFlag;

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public void setAlarmEnName(String alarmEnName) {
        this.alarmEnName = alarmEnName;
    }

    public void setAlarmGroup(String alarmGroup) {
        this.alarmGroup = alarmGroup;
    }

    public void setAlarmLevel(String alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public void setCanLinkage(String canLinkage) {
        this.canLinkage = canLinkage;
    }

    public void setCanQuery(String canQuery) {
        this.canQuery = canQuery;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getAlarmEnName() {
        return alarmEnName;
    }

    public String getAlarmGroup() {
        return alarmGroup;
    }

    public String getAlarmLevel() {
        return alarmLevel;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public String getCanLinkage() {
        return canLinkage;
    }

    public String getCanQuery() {
        return canQuery;
    }

    public String getEnable() {
        return enable;
    }

    /**
     * Returns only what setEnabledFlag last stored. Parsing and serializing leave it untouched, so
     * a freshly parsed instance reports false until it is set.
     */
    public boolean isEnabledFlag() {
        return enabledFlag;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        // With a null object no field is assigned, and earlier values survive.
        if (object == null) {
            return;
        }
        // optString turns missing keys into empty strings, never null. So a round trip of a reply
        // without alarmName writes "alarmName": "" instead of leaving the key out.
        setAlarmType(object.optString("alarmType"));
        setAlarmName(object.optString("alarmName"));
        setAlarmEnName(object.optString("alarmEnName"));
        setAlarmGroup(object.optString("alarmGroup"));
        setAlarmLevel(object.optString("alarmLevel"));
        setCanQuery(object.optString("canQuery"));
        setCanLinkage(object.optString("canLinkage"));
        setEnable(object.optString("enable"));

    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            // These keys mirror the ones read in parseFrom. A renamed key has to be changed in
            // both places, or round trips stop matching.
            object.putOpt("alarmType", getAlarmType());
            object.putOpt("alarmName", getAlarmName());
            object.putOpt("alarmEnName", getAlarmEnName());
            object.putOpt("alarmGroup", getAlarmGroup());
            object.putOpt("alarmLevel", getAlarmLevel());
            object.putOpt("canQuery", getCanQuery());
            object.putOpt("canLinkage", getCanLinkage());
            object.putOpt("enable", getEnable());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    public void setEnabledFlag(boolean enabledFlag) {
        this.enabledFlag = enabledFlag;
    }
}
