/*
 * Request with no body fields; getApi returns the access token refresh path.
 */
package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.AcProtocol;

import com.hjq.http.config.IRequestApi;

public class RefreshTokenApi implements IRequestApi,AcProtocol {

    @Override
    public String getApi() {
        return API_REFRESH_TOKEN;
    }
}
