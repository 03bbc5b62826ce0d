/*
 * Builds the JSON body sent with an app ID by adding "appID" and a fixed "cuType" of 3 to the
 * superclass JSON.
 */
package com.belvilor.smartpark.ui.startup;

import app.file.LogUtils;
import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 携带appID和cuType的JSON实体
 **/
public class AccountItem extends ErrorMessage {

    /**
     * appId信息
     */
    private String appId;

    public AccountItem(String appId) {
        super(appId);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // putOpt skips a null value, and the constructor passes appId only to the superclass,
            // so "appID" is left out unless setAppId was called.
            json.putOpt("appID", getAppId());
            json.put("cuType", 3);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return json;
    }
}
