package com.belvilor.towerlibrary.protocol.alarm.config;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONObject;

/**
 * An alarm group: its code and name.
 */
public class AlarmGroupConfig extends JsonUtils {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);
        if (object == null) {
            return;
        }
        code = object.optString("groupCode", object.optString("code"));
        name = object.optString("groupName", object.optString("name"));
    }
}
