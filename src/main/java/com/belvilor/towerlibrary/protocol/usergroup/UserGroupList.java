/*
 * Response holding the list of user groups parsed from the "groupList" array; the getters create
 * an empty list when none has been set, and getList returns the same list as getUserGroups.
 */
package com.belvilor.towerlibrary.protocol.usergroup;

import java.util.ArrayList;
import java.util.List;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

public class UserGroupList extends ApiResponse
{
    private List<UserGroup> userGroups;

    public void setUserGroups(List<UserGroup> userGroups)
    {
        this.userGroups = userGroups;
    }

    public List<UserGroup> getUserGroups()
    {
        // Created lazily, so callers get a list they can add to even before any parse.
        if (userGroups == null)
        {
            userGroups = new ArrayList<>();
        }
        return userGroups;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);
        if (json == null)
        {
            return;
        }
        // 解析
        userGroups = JsonUtils.parseJsonList(UserGroup.class, json.optJSONArray("groupList"));
    }

    /**
     * Alias for getUserGroups, so it also creates the empty list when none exists.
     */
    public List<UserGroup> getList() {
        return getUserGroups();
    }
}
