package com.belvilor.http.protocol.messageverification;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the SMS code check: a token for the password reset and the login name.
 */
public class MessageSendJudgeBean extends BaseBean {

    private String token;
    private String loginName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
