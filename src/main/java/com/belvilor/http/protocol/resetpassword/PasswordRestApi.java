/*
 * Holds a login name, a rePasswd value and a token as unchecked strings, and getApi returns one
 * fixed path that differs from every other password class in this package.
 */
package com.belvilor.http.protocol.resetpassword;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

/**
 * @description 修改密码
 */
public class PasswordRestApi implements  AcProtocol, ApiEndpoint {


    /**
     * loginName : string
     * rePasswd : string
     * token : string
     */

    private String loginName;
    private String rePasswd;
    private String token;

    public String getLoginName() {
        return loginName;
    }

    public String getRePasswd() {
        return rePasswd;
    }

    public String getToken() {
        return token;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setRePasswd(String rePasswd) {
        this.rePasswd = rePasswd;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Unlike PasswordRestApiNew, this path has no udc/management segment, so the two classes are
     * not interchangeable.
     */
    @Override
    public String getApi() {
        return "/uas/v1/api/user/passwd/reset";
    }
}
