/*
 * Maps one login record, made of account type, IP and time, between JSON and fields. It uses the
 * same three keys in both directions, after the base class has done its own parsing or building.
 */
package com.belvilor.towerlibrary.protocol.login.history;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;

/**
 * 登陆信息记录
 */

public class LoginRecord extends JsonUtils {

    /**
     * 账号类型
     */
    private int cuType;

    /** 登陆的IP*/
    private String loginIp;

    /** 登陆时间*/
    private String loginTime;

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public void setCuType(int cuType) {
        this.cuType = cuType;
    }

    public int getCuType() {
        return cuType;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public String getLoginTime() {
        return loginTime;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        // cuType falls back to 0 when it is missing, and the IP and time are read through
        // obtString.
        setCuType(object.optInt("cuType", 0));
        setLoginIp(obtString(object, "loginIp"));
        setLoginTime(obtString(object, "loginTime"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject objec = super.toJson();
        try {
            // cuType is always written, while a null IP or time is skipped by putOpt.
            objec.putOpt("cuType", getCuType());
            objec.putOpt("loginIp", getLoginIp());
            objec.putOpt("loginTime", getLoginTime());
        } catch (JSONException e) {
            // On a JSON error the exception is logged, and the partly built object is still
            // returned.
            LogUtils.logException(e);
        }
        return objec;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }
}
