/*
 * Holds one mobile number string and reports a fixed path from getApi.
 */
package com.belvilor.http.protocol.restPhoneNumber;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

public class RestPhoneNumberVerApiNew implements AcProtocol, ApiEndpoint{


    private String api;

    public void setApi(String api) {
        this.api = api;
    }

    /**
     * mobile : string
     */

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * The returned path is a constant ending in smscode/fetch/phone and is unaffected by the
     * mobile field.
     */
    @Override
    public String getApi() {
        return "/uas/v1/api/smscode/fetch/phone";
    }
}
