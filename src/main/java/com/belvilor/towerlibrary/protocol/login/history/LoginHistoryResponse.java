/*
 * Holds one page of login records from a response. parseFrom reads pageInfo into a LoginPageInfo
 * and loginHistoryList into LoginRecord entries, and toJson writes them back. The getters create
 * empty values when their fields are null, so they never return null.
 */
package com.belvilor.towerlibrary.protocol.login.history;

import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;
import net.valnelor.service.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;

/**
 * 登陆记录查看信息
 */

public class LoginHistoryResponse extends ApiResponse {

    private LoginPageInfo pageInfo;
    private List<LoginRecord> loginHistoryList;

    public void setPageInfo(LoginPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public LoginPageInfo getPageInfo() {
        if (pageInfo == null) {
            setPageInfo(new LoginPageInfo());
        }
        return pageInfo;
    }

    /**
     * Reading the list creates it when needed, so callers can add records to a response built in
     * code.
     */
    public List<LoginRecord> getLoginHistoryList() {
        if (loginHistoryList == null) {
            setLoginHistoryList(new ArrayList<LoginRecord>());
        }
        return loginHistoryList;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        // Empty page-info text keeps the current page info. Otherwise a fresh LoginPageInfo is set
        // and parsed from the text, so no old values remain.
        String pageInfoStr = JsonUtils.obtString(object, "pageInfo");
        if (!StringUtils.isEmpty(pageInfoStr)) {
            setPageInfo(new LoginPageInfo());
            getPageInfo().parseFrom(pageInfoStr);
        }

        String history = JsonUtils.obtString(object, "loginHistoryList");
        if (!StringUtils.isEmpty(history)) {
            // The parsed list replaces the current one instead of being added to it.
            setLoginHistoryList(JsonUtils.parseJsonList(LoginRecord.class, history));
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("pageInfo", getPageInfo().toJson());
            // The records are written as a JSON string from getJSONStringFrom rather than as a
            // JSONArray.
            object.putOpt("loginHistoryList", JsonUtils.getJSONStringFrom(getLoginHistoryList()));
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return object;
    }

    public void setLoginHistoryList(List<LoginRecord> loginHistoryList) {
        this.loginHistoryList = loginHistoryList;
    }
}
