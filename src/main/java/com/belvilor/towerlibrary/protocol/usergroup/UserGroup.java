/*
 * Holds one user group: its user group id and name plus a group id and a room id, all strings.
 * parseFrom copies the four keys of the same names, and toJson writes them back under those keys.
 * After a parse, missing keys are stored as empty strings, so they are written back as "" rather
 * than left out.
 */
package com.belvilor.towerlibrary.protocol.usergroup;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户组信息
 *
 */
public class UserGroup extends JsonUtils
{
    /**
     * 用户组ID
     */
    private String	userGroupId;

    /**
     * 用户组名称
     */
    private String	userGroupName;
    
    /**
     * 组ID
     */
    private String	groupId;
    
    /**
     * 房间ID
     */
    private String	roomId;
    
    /**
     * 设置组ID
     * @param groupId 组ID
     */
    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }
    
    /**
     * 设置房间ID
     * @param roomId 房间ID
     */
    public void setRoomId(String roomId)
    {
        this.roomId = roomId;
    }
    
    /**
     * 设置用户组ID
     * @param userGroupId 用户组ID
     */
    public void setUserGroupId(String userGroupId)
    {
        this.userGroupId = userGroupId;
    }
    
    /**
     * 设置用户组名称
     * @param userGroupName 用户组名称
     */
    public void setUserGroupName(String userGroupName)
    {
        this.userGroupName = userGroupName;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public String getRoomId()
    {
        return roomId;
    }
    
    public String getUserGroupId()
    {
        return userGroupId;
    }
    
    public String getUserGroupName()
    {
        return userGroupName;
    }
    
    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        // Unlike the other parsers in this package there is no null check on json here, so a
        // non-null object is expected.
        this.setGroupId(json.optString("groupId"));
        // optString turns each missing key into an empty string, never null.
        this.setUserGroupId(json.optString("userGroupId"));
        this.setUserGroupName(json.optString("userGroupName"));
        this.setRoomId(json.optString("roomId"));
    }
    
    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            // putOpt leaves out only null values, so a field that parsed as "" is written as an
            // empty string; only fields that were never set are omitted.
            json.putOpt("groupId", this.getGroupId());
            json.putOpt("userGroupId", this.getUserGroupId());
            json.putOpt("userGroupName", this.getUserGroupName());
            json.putOpt("roomId", this.getRoomId());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return json;
    }
}
