/*
 * Carries a captcha, a mobile number, a new password and an SMS code as strings, with a fixed
 * request path returned by getApi.
 */
package com.belvilor.http.protocol.resetpassword;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

public class PasswordRestApiNew  implements  AcProtocol, ApiEndpoint {

    /**
     * captcha : string
     * mobile : string
     * newPasswd : string
     * smsCode : string
     */

    private String captcha;
    private String mobile;
    private String newPasswd;
    /**
     * Each field defaults to null, and the class enforces no format or length on any of them, such
     * as digits in mobile or smsCode.
     */
    private String smsCode;

    public String getCaptcha() {
        return captcha;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNewPasswd() {
        return newPasswd;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNewPasswd(String newPasswd) {
        this.newPasswd = newPasswd;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    /**
     * Constant path, independent of the field values.
     */
    @Override
    public String getApi() {
        return "/uas/v1/api/udc/management/passwd/reset";
    }
}
