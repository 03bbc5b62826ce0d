/*
 * Response wrapper that parses the alarmTypeList array of a reply into AlarmTypeConfig objects,
 * after the base response has parsed its own part.
 */
package com.belvilor.towerlibrary.protocol.alarm.config;

import java.util.ArrayList;
import java.util.List;

import core.common.net.json.bean.JsonUtils;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * 告警类型列表
 *
 */
public class AlarmTypeList extends ApiResponse {
    private List<AlarmTypeConfig> alarmTypes;

    public void setAlarmTypes(List<AlarmTypeConfig> list) {
        this.alarmTypes = list;
    }

    public List<AlarmTypeConfig> getAlarmTypes() {
        // Creates an empty list on first access when none exists, so callers never see null.
        if (alarmTypes == null) {
            setAlarmTypes(new ArrayList<AlarmTypeConfig>());
        }
        return alarmTypes;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        if (object == null) {
            return;
        }

        // The JSON key is alarmTypeList, not the field name alarmTypes. Each parse replaces the
        // list, and the result is null when the array is absent.
        alarmTypes = JsonUtils.parseJsonList(AlarmTypeConfig.class,
                object.optJSONArray("alarmTypeList"));

    }

}
