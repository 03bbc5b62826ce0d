package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the token renewal: the new access token.
 */
public class RefreshTokenResponse extends BaseBean {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
