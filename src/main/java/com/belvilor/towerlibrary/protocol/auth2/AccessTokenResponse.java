/*
 * Takes the access token string out of a response object once the base ApiResponse parse has run.
 * A null object leaves the token as it was.
 */
package com.belvilor.towerlibrary.protocol.auth2;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * 票据响应
 *
 */

public class AccessTokenResponse extends ApiResponse {

    // 凭证
    private String accessToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        if (object == null) {
            return;
        }

        // A missing "accessToken" key gives an empty string, not null.
        setAccessToken(object.optString("accessToken"));

    }

}
