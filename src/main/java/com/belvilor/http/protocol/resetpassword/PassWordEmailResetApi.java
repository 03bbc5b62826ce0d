/*
 * Bundles four strings (a captcha, an email address, an email code and a new password) and names
 * one fixed path through getApi.
 */
package com.belvilor.http.protocol.resetpassword;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

public class PassWordEmailResetApi implements ApiEndpoint, AcProtocol {


    /**
     * captcha : string
     * email : string
     * emailCode : string
     * newPasswd : string
     */

    private String captcha;
    private String email;
    private String emailCode;
    /**
     * All four fields start null and none is checked here, so any field the caller does not set
     * stays null.
     */
    private String newPasswd;

    public String getCaptcha() {
        return captcha;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailCode() {
        return emailCode;
    }

    public String getNewPasswd() {
        return newPasswd;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailCode(String emailCode) {
        this.emailCode = emailCode;
    }

    public void setNewPasswd(String newPasswd) {
        this.newPasswd = newPasswd;
    }

    /**
     * The returned path is constant and ignores every field.
     */
    @Override
    public String getApi() {
        return "/uas/v1/api/udc/management/passwd/reset-by-email";
    }
}
