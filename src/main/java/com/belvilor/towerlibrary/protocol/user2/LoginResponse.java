package com.belvilor.towerlibrary.protocol.user2;

import com.belvilor.towerlibrary.protocol.user.UserInfo;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * Reply of the login and OA login calls: the tokens (at the top level, or else inside userInfo),
 * the user and whether the password has expired.
 */
public class LoginResponse extends ApiResponse {

    private String accessToken;
    private String refreshToken;
    private int heartBeatInterval;
    private boolean passwordExpired;
    private UserInfo userInfo = new UserInfo();

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public boolean isPasswordExpired() {
        return passwordExpired;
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
        JSONObject user = object.optJSONObject("userInfo");
        if (user != null) {
            userInfo.parseFrom(user);
        }
        accessToken = object.optString("accessToken", userInfo.getAccessToken());
        refreshToken = object.optString("refreshToken", userInfo.getRefreshToken());
        heartBeatInterval = object.optInt("heartBeatInterval");
        passwordExpired = object.optBoolean("passwordExpired") || object.optBoolean("isPasswordExpired");
    }
}
