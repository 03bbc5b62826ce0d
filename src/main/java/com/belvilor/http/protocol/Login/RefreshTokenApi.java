package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.AcProtocol;

import e.l.a.j.c_2;

/**
 * Carries no body fields. Only the refresh token path identifies this request.
 */
public class RefreshTokenApi implements c_2,AcProtocol {

    @Override
    public String getApi() {
        return API_REFRESH_TOKEN;
    }
}
