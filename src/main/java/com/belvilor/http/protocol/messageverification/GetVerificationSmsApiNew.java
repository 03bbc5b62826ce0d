/*
 * Holds the mobile number for an SMS verification-code request and supplies a fixed endpoint path
 * through getApi.
 */
package com.belvilor.http.protocol.messageverification;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

/**
 * 短信验证码
 *
 */

public class GetVerificationSmsApiNew implements AcProtocol, ApiEndpoint {

    /**
     * The mobile number is stored exactly as given, with no format or null check here.
     */
    private String mobile;
    private String api;

    public String getMobile() {
        return mobile;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setMobile(String mobile) {

        this.mobile = mobile;
    }

    @Override
    public String getApi() {

        return "/uas/v1/api/smscode/fetch";
    }

}
