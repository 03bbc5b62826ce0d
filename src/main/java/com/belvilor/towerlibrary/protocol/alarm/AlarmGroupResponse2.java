/*
 * Wraps a list of AlarmGroup values stored under "alarmGroups". parseFrom reads that key with
 * optJSONArray, which gives null when it is missing or not an array, and passes the result to
 * JsonUtils.parseJsonList. toJson writes the list back through JsonUtils.getJSONStringFrom.
 * getGroups returns the same list as getAlarmGroups.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

public class AlarmGroupResponse2 extends ApiResponse {

    /**
     * Starts empty, so getAlarmGroups is non-null before any parse.
     */
    private List<AlarmGroup> alarmGroups = new ArrayList<>();

    public void setAlarmGroups(List<AlarmGroup> alarmGroups) {
        this.alarmGroups = alarmGroups;
    }

    public List<AlarmGroup> getAlarmGroups() {
        return alarmGroups;
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);
        if (json == null) {
            return;
        }

        setAlarmGroups(JsonUtils.parseJsonList(AlarmGroup.class, json.optJSONArray("alarmGroups")));
    }

    @Override
    public JSONObject toJson() {
        JSONObject root = super.toJson();
        try {
            root.putOpt("alarmGroups", JsonUtils.getJSONStringFrom(getAlarmGroups()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    public List<AlarmGroup> getGroups() {
        return getAlarmGroups();
    }
}
