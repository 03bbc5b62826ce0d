/*
 * Holds one page of agreement records read from a response. parseFrom first lets ApiResponse read
 * its own fields, then reads pageInfo into a LoginPageInfo and agreementHistoryList into
 * AgreementInfo entries, and toJson writes both back. Both getters create an empty page info or
 * list when the field is null, so they never return null, even when the response lacked those keys
 * or a setter was given null.
 */
package com.belvilor.towerlibrary.protocol.agreement.history;

import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;
import net.valnelor.service.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;
import com.belvilor.towerlibrary.protocol.login.history.LoginPageInfo;

/**
 * 记录查看信息
 */

public class AgreementHistoryResponse extends ApiResponse {

    private LoginPageInfo pageInfo;
    private List<AgreementInfo> agreementHistoryList;

    public void setPageInfo(LoginPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public LoginPageInfo getPageInfo() {
        if (pageInfo == null) {
            setPageInfo(new LoginPageInfo());
        }
        return pageInfo;
    }

    public List<AgreementInfo> getAgreementHistoryList() {
        if (agreementHistoryList == null) {
            setAgreementHistoryList(new ArrayList<AgreementInfo>());
        }
        return agreementHistoryList;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        // When the pageInfo text is empty, the current page info is kept as it is.
        String pageInfoStr = JsonUtils.obtString(object, "pageInfo");
        if (!StringUtils.isEmpty(pageInfoStr)) {
            // A fresh LoginPageInfo is set before parsing, so values from an earlier parse do not
            // carry over.
            setPageInfo(new LoginPageInfo());
            getPageInfo().parseFrom(pageInfoStr);
        }

        String history = JsonUtils.obtString(object, "agreementHistoryList");
        if (!StringUtils.isEmpty(history)) {
            // The parsed list replaces the current one rather than being merged into it.
            setAgreementHistoryList(JsonUtils.parseJsonList(AgreementInfo.class, history));
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("pageInfo", getPageInfo().toJson());
            // The list goes out as text made by getJSONStringFrom rather than as a JSONArray, and
            // the getter ensures a null list is never passed to it.
            object.putOpt("agreementHistoryList", JsonUtils.getJSONStringFrom(getAgreementHistoryList()));
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return object;
    }

    public void setAgreementHistoryList(List<AgreementInfo> agreementHistoryList) {
        this.agreementHistoryList = agreementHistoryList;
    }
}
