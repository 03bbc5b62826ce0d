/*
 * Maps one agreement record, made of an account type, a login IP and the agreement time, between a
 * JSONObject and fields. parseFrom reads the three keys after the base class has parsed, and
 * toJson writes the same keys onto the object built by the base class.
 */
package com.belvilor.towerlibrary.protocol.agreement.history;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;

/**
 * 同意协议信息
 */

public class AgreementInfo extends JsonUtils {

    /**
     * 账号类型
     */
    private int cuType;

    /**
     * 登录IP
     */
    private String loginIp;

    /**
     * 同意协议的时间
     */
    private String agreeTime;

    public void setAgreeTime(String agreeTime) {
        this.agreeTime = agreeTime;
    }

    public void setCuType(int cuType) {
        this.cuType = cuType;
    }

    public String getAgreeTime() {
        return agreeTime;
    }

    public int getCuType() {
        return cuType;
    }

    public String getLoginIp() {
        return loginIp;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);
        // A missing or non-numeric cuType becomes 0, while the IP and time are read through
        // obtString.
        setCuType(object.optInt("cuType", 0));
        setLoginIp(obtString(object, "loginIp"));
        setAgreeTime(obtString(object, "agreeTime"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject objec = super.toJson();
        try {
            objec.putOpt("cuType", getCuType());
            objec.putOpt("loginIp", getLoginIp());
            // putOpt leaves out a null IP or time, but cuType is always written.
            objec.putOpt("agreeTime", getAgreeTime());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return objec;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }
}
