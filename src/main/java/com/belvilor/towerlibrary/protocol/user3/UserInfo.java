/*
 * Maps a user between JSON and string fields and exposes the user's level through UserLevelEntity.
 * parseFrom and toJson handle the same six keys, userId through userType, each spelled like its
 * field. userLevel and remark take no part in JSON and change only through their setters;
 * getItemType reports the level as the item type.
 */
package com.belvilor.towerlibrary.protocol.user3;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;
import sdk.ui.adapter.base.entity.level.UserLevelEntity;

/**
 * 功能描述：用户对象
 *
 */
public class UserInfo extends JsonUtils implements UserLevelEntity {

    private String userId;
    private String userName;
    private String userLoginName;
    private String userGroupId;
    private String groupId;
    private String userType;
    /**
     * Defaults to 0, and parseFrom does not set it, so a newly parsed user reports level 0 until
     * setUserLevel is called.
     */
    private int userLevel;
    private String remark;

    public String getGroupId() {
        return groupId;
    }

    public String getRemark() {
        return remark;
    }

    public String getUserGroupId() {
        return userGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserLoginName() {
        return userLoginName;
    }

    public String getUserName() {
        return userName;
    }
    
    public String getUserType() {
        return userType;
    }
    
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    
    public void setUserGroupId(String userGroupId) {
        this.userGroupId = userGroupId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public void setUserLoginName(String userLoginName) {
        this.userLoginName = userLoginName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public void setUserType(String userType) {
        this.userType = userType;
    }
    
    @Override
    public int getUserLevel() {
        return this.userLevel;
    }
    
    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }
    
    /**
     * Expects a non-null object, because optString is called on it directly. Absent keys become
     * empty strings, so the six fields are non-null after a parse.
     */
    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);
        setUserId(jsonObj.optString("userId"));
        setUserName(jsonObj.optString("userName"));
        setUserLoginName(jsonObj.optString("userLoginName"));
        setUserGroupId(jsonObj.optString("userGroupId"));
        setGroupId(jsonObj.optString("groupId"));
        setUserType(jsonObj.optString("userType"));

    }

    @Override
    public JSONObject toJson() {
        // putOpt skips null values, so fields never set are left out. After parseFrom all six hold
        // strings and all six keys are written, empty ones included. A JSONException is printed,
        // and the object is still returned.
        JSONObject jsonObj = super.toJson();

        try {
            jsonObj.putOpt("userId", getUserId());
            jsonObj.putOpt("userName", getUserName());
            jsonObj.putOpt("userLoginName", getUserLoginName());
            jsonObj.putOpt("userGroupId", getUserGroupId());
            jsonObj.putOpt("groupId", getGroupId());
            jsonObj.putOpt("userType", getUserType());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        
        return jsonObj;
    }
    
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the same value as getUserLevel, so the level also serves as the item type, and
     * changing one changes the other.
     */
    public int getItemType() {
        return getUserLevel();
    }
}
