/*
 * Response wrapper that turns the alarmGroups array of a reply into a list of AlarmGroup objects,
 * after the base response has parsed its own fields.
 */
package com.belvilor.towerlibrary.protocol.alarm.config;

import java.util.ArrayList;
import java.util.List;

import core.common.net.json.bean.JsonUtils;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * 告警分组列表
 *
 */
public class AlarmGroupList extends ApiResponse {
    private List<AlarmGroup> alarmGroups;

    public void setAlarmGroups(List<AlarmGroup> list) {
        this.alarmGroups = list;
    }

    public List<AlarmGroup> getAlarmGroups() {
        // Installs an empty list on first access, so callers never receive null, even before
        // parsing.
        if (alarmGroups == null) {
            setAlarmGroups(new ArrayList<AlarmGroup>());
        }
        return alarmGroups;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        if (object == null) {
            return;
        }

        // Replaces any earlier list. optJSONArray gives null when the key is absent or not an
        // array.
        alarmGroups = JsonUtils.parseJsonList(AlarmGroup.class, object.optJSONArray("alarmGroups"));

    }

}
