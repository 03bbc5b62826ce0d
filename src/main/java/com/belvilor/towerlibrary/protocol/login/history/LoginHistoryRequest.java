/*
 * Builds a paged login-history query. The page number and page size set by the caller go into a
 * nested pageInfo object, and a cuType of 3 and the client nonce are added beside it on top of the
 * base body.
 */
package com.belvilor.towerlibrary.protocol.login.history;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;
import net.valnelor.service.ErrorMessage;

/**
 * 获取登录记录请求
 */

public class LoginHistoryRequest extends ErrorMessage {

    private String clientNonce;

    /** 请求页数*/
    private int pageNum;
    /** 请求条数*/
    private int pageSize;

    public LoginHistoryRequest(String url) {
        super(url);
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            JSONObject pageInfo = new JSONObject();
            // Paging fields that were never set are sent as 0, because ints are always written.
            pageInfo.putOpt("pageNum", pageNum);
            pageInfo.putOpt("pageSize", pageSize);
            object.putOpt("pageInfo", pageInfo);

            object.put("cuType", 3);
            // putOpt leaves out a nonce that was never set.
            object.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            // Errors are logged, not thrown, and the caller gets the object as built up to that
            // point.
            LogUtils.logException(e);
        }
        return object;
    }
}
