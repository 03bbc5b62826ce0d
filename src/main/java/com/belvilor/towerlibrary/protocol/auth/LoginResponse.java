/*
 * Reads a login reply. parseFrom lets the superclass parse first, then copies the result code,
 * description, token and login name into fields that callers read through the getters. All four
 * values are looked up with JsonUtils.obtString.
 */
package com.belvilor.towerlibrary.protocol.auth;

import core.common.net.json.bean.JsonUtils;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

public class LoginResponse extends ApiResponse {
    private String resultCode;
    private String resultDesc;

    private String token;
    private String loginName;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public String getToken() {
        return token;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        setResultCode(JsonUtils.obtString(object, "resultCode"));
        setResultDesc(JsonUtils.obtString(object, "resultDesc"));
        // token and loginName are read from the top level of the reply, next to resultCode and
        // resultDesc, not from a nested object.
        setToken(JsonUtils.obtString(object, "token"));
        setLoginName(JsonUtils.obtString(object, "loginName"));

    }
}
