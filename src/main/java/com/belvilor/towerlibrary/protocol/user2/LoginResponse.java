package com.belvilor.towerlibrary.protocol.user2;

import com.belvilor.towerlibrary.protocol.user.UserInfoResponse;

import org.json.JSONObject;

/**
 * Reply of the login and OA login calls: the tokens (at the top level, or else inside userInfo),
 * the user and whether the password has expired.
 */
public class LoginResponse extends UserInfoResponse {

    private String accessToken;
    private String refreshToken;
    private int heartBeatInterval;
    private boolean passwordExpired;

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

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);
        if (object == null) {
            return;
        }
        accessToken = object.optString("accessToken", getUserInfo().getAccessToken());
        refreshToken = object.optString("refreshToken", getUserInfo().getRefreshToken());
        heartBeatInterval = object.optInt("heartBeatInterval");
        passwordExpired = object.optBoolean("passwordExpired") || object.optBoolean("isPasswordExpired");
    }
}
