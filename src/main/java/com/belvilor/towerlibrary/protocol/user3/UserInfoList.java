/*
 * Response carrying users parsed from the imUserInfoList array of the reply. getUserList and
 * getList are plain aliases of getUserInfoList.
 */
package com.belvilor.towerlibrary.protocol.user3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

/**
 * 功能描述：用户列表响应对象
 *
 */

public class UserInfoList extends ApiResponse {
    
    private List<UserInfo> userInfoList;
    
    public void setUserInfoList(List<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }

    public List<UserInfo> getUserInfoList() {
        // Unlike AlarmRecordList, this stores the empty list on first access, so items added to
        // the returned list are kept.
        if (userInfoList == null) {
            userInfoList = new ArrayList<UserInfo>();
        }
        
        return userInfoList;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);
        
        if (jsonObj == null) {
            return;
        }
        
        // Replaces the list on each parse; null input returns early and keeps whatever list was
        // there.
        userInfoList = JsonUtils.parseJsonList(UserInfo.class, jsonObj.optJSONArray("imUserInfoList"));
    }

    public List<UserInfo> getUserList() {
        return getUserInfoList();
    }

    public List<UserInfo> getList() {
        return getUserInfoList();
    }
}
