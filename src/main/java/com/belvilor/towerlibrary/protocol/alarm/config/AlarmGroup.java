/*
 * Holds one alarm group (code, name and sort order) and converts it in both directions. parseFrom
 * reads the three keys after the parent has parsed, and toJson writes them back under the same
 * names onto the parent's output.
 */
package com.belvilor.towerlibrary.protocol.alarm.config;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告警分组信息
 *
 */
public class AlarmGroup extends JsonUtils {
    private String groupCode;
    private String groupName;
    private int    sort;

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getSort() {
        return sort;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        // A null object leaves the fields as they were, and the parent's parse has already run.
        if (object == null) {
            return;
        }
        // optString yields an empty string for a missing key and optInt yields 0, so after parsing
        // the strings are never null and a missing sort reads as 0.
        setGroupCode(object.optString("groupCode"));
        setGroupName(object.optString("groupName"));
        setSort(object.optInt("sort"));

    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("groupCode", getGroupCode());
            object.putOpt("groupName", getGroupName());
            // sort is a primitive, so it is always written, even as 0. putOpt skips the string
            // keys only when they are null.
            object.putOpt("sort", getSort());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
