/*
 * Carries one group's summary: group id, name, type, parent id, owning client id, and counts of
 * total and online lenses. parseFrom reads each key after the superclass and toJson writes the
 * same keys back. String fields go through JsonUtils.obtString, while counts use optInt with a
 * default of 0. GroupInfoList builds a list of these from its "groupList" data.
 */
package com.belvilor.towerlibrary.protocol.management.group;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组信息
 */

public class GroupInfo extends JsonUtils {

    private String groupId;
    private String groupName;
    private String parentId;
    private String clientId;
    private String groupType;
    /**
     * The two counts are read and set separately; nothing here ties onlineLensCount to
     * totalLensCount.
     */
    private int totalLensCount;
    private int onlineLensCount;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public int getOnlineLensCount() {
        return onlineLensCount;
    }

    public String getParentId() {
        return parentId;
    }

    public int getTotalLensCount() {
        return totalLensCount;
    }

    @Override
    public void parseFrom(JSONObject jso) {
        super.parseFrom(jso);

        setGroupId(JsonUtils.obtString(jso, "groupId"));
        setGroupName(JsonUtils.obtString(jso, "groupName"));
        setParentId(JsonUtils.obtString(jso, "parentId"));
        setClientId(JsonUtils.obtString(jso, "clientId"));
        setGroupType(JsonUtils.obtString(jso, "groupType"));
        // A missing or non-numeric count becomes 0, so a group with no count data shows 0 of 0
        // online.
        setTotalLensCount(jso.optInt("totalLensCount", 0));
        setOnlineLensCount(jso.optInt("onlineLensCount", 0));
    }

    @Override
    public JSONObject toJson() {
        JSONObject jso = super.toJson();

        try {
            jso.putOpt("groupId", getGroupId());
            jso.putOpt("groupName", getGroupName());
            jso.putOpt("parentId", getParentId());
            jso.putOpt("clientId", getClientId());
            jso.putOpt("groupType", getGroupType());
            // Counts are ints boxed for putOpt, so they are written even when 0; null string
            // fields are skipped.
            jso.putOpt("totalLensCount", getTotalLensCount());
            jso.putOpt("onlineLensCount", getOnlineLensCount());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return jso;
    }

    public void setOnlineLensCount(int onlineLensCount) {
        this.onlineLensCount = onlineLensCount;
    }

    public void setTotalLensCount(int totalLensCount) {
        this.totalLensCount = totalLensCount;
    }
}
