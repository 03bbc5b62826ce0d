/*
 * Carries a new password, an old password and a captcha, each a plain string set through setters
 * with no validation, and names a fixed request path.
 */
package com.belvilor.http.protocol.resetpassword;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

/**
 * @description 修改密码
 */
public class ChangePasswordApi implements AcProtocol, ApiEndpoint {


    /**
     * The accessor pair for the new password is named setNewPw and getNewPw, though it writes and
     * reads the newPasswd field; the old password follows the same pattern.
     */
    public void setNewPw(String newPasswd) {
        this.newPasswd = newPasswd;
    }

    public void setOldPw(String oldPasswd) {
        this.oldPasswd = oldPasswd;
    }

    /**
     * newPasswd : string
     * oldPasswd : string
     */

    private String newPasswd;
    private String oldPasswd;

    public String getNewPw() {
        return newPasswd;
    }

    public String getOldPw() {
        return oldPasswd;
    }



    /**
     * captcha : string
     */

    private String captcha;

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }


    @Override
    public String getApi() {
        return "/uas/v1/api/udc/management/passwd";
    }
}
