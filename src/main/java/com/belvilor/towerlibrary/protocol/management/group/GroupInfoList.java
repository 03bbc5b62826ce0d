/*
 * Response listing GroupInfo entries under "groupList". parseFrom reads the key through obtString
 * and turns it into a list, and toJson converts the list back into an array.
 */
package com.belvilor.towerlibrary.protocol.management.group;

import java.util.ArrayList;
import java.util.List;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;
import net.valnelor.service.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组信息列表
 */

public class GroupInfoList extends ApiResponse {

    private List<GroupInfo> groups;

    public void setGroups(List<GroupInfo> groups) {
        this.groups = groups;
    }

    public List<GroupInfo> getGroups() {
        if (groups == null) {
            // The stored empty list means toJson always has a list to convert, even for a response
            // that was never parsed.
            setGroups(new ArrayList<>());
        }
        return groups;
    }

    @Override
    public void parseFrom(JSONObject jso) {
        super.parseFrom(jso);

        String data = JsonUtils.obtString(jso, "groupList");
        // When the key is absent or empty, the current list is kept, not cleared.
        if (!StringUtils.isEmpty(data)) {
            setGroups(JsonUtils.parseJsonList(GroupInfo.class, data));
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jso = super.toJson();

        try {
            jso.putOpt("groupList", JsonUtils.getJSONArrayFrom(getGroups()));
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return jso;
    }
}
