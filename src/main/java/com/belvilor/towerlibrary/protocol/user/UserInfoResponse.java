/*
 * Parses a response's nested "userInfo" object into a UserInfo created with this response.
 * getUserInfo is non-null unless setUserInfo passes null.
 */
package com.belvilor.towerlibrary.protocol.user;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * 用户信息响应
 *
 */

public class UserInfoResponse extends ApiResponse {
    // 用户信息
    private UserInfo userInfo = new UserInfo();

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        if (object == null) {
            return;
        }

        // When "userInfo" is missing, optJSONObject gives null and the existing fields stay
        // unchanged.
        userInfo.parseFrom(object.optJSONObject("userInfo"));
    }

}
