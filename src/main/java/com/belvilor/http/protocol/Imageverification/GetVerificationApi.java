/*
 * Request descriptor for fetching the login image captcha; getApi returns the captcha path taken
 * from AcProtocol.
 */
package com.belvilor.http.protocol.Imageverification;

import com.belvilor.http.protocol.AcProtocol;

import com.hjq.http.config.IRequestApi;

public class GetVerificationApi implements IRequestApi, AcProtocol {

    private String api;
    public void setApi(String api) {
        this.api = api;
    }

    @Override
    public String getApi() {
        return API_USER_LOGIN_VERIF_GET;
    }
}
