/*
 * Bundles five strings for the request at the user/mobile/modify path: account alias, captcha,
 * mobile number, SMS code and user id.
 */
package com.belvilor.http.protocol.restPhoneNumber;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

public class RestPhoneNumberApiNew implements AcProtocol, ApiEndpoint {

    /**
     * accountAlias : string
     * captcha : string
     * mobile : string
     * smsCode : string
     * userId : string
     */

    private String accountAlias;
    private String captcha;
    private String mobile;
    private String smsCode;
    /**
     * It shares accountAlias and userId with RestAliasApi but adds captcha, mobile and smsCode; no
     * field is validated, and each stays null until it is set.
     */
    private String userId;

    public String getAccountAlias() {
        return accountAlias;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccountAlias(String accountAlias) {
        this.accountAlias = accountAlias;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the same path on every call, regardless of the field values.
     */
    @Override
    public String getApi() {
        return "/uas/v1/api/udc/user/mobile/modify";
    }
}
