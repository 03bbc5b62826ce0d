/*
 * Holds the email address for an email verification-code request and supplies a fixed endpoint
 * path through getApi.
 */
package com.belvilor.http.protocol.messageverification;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

/**
 * 邮箱验证码
 *
 */
public class GetMailSmsApi implements ApiEndpoint, AcProtocol {
    /**
     * The email is stored exactly as given, with no format or null check here.
     */
    private String email;
    private String api;

    public String getEmail() {
        return email;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getApi() {

        return "/uas/v1/api/emailcode/fetch";
    }
}
