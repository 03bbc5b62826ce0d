/*
 * Builds the login request body: the ClientQueryRequest JSON made from the client nonce, plus the
 * account and password set through the setters before toJson is called.
 */
package com.belvilor.towerlibrary.protocol.auth.login;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求
 *
 */

public class LoginRequest extends ClientQueryRequest {

    /**
     * 账号
     */
    private String loginId;
    /**
     * 密码
     */
    private String password;

    public LoginRequest(String clientNonce) {
        super(clientNonce);
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setPassword(String pwd) {
        this.password = pwd;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public JSONObject toJson() {
        // Starts from the parent's JSON so its fields stay in the body. putOpt leaves out a key
        // whose value is null, so an unset password drops "pwd". The wire key is "pwd", not
        // "password".
        JSONObject object = super.toJson();

        try {
            object.putOpt("loginId", getLoginId());
            object.putOpt("pwd", getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

}
