/*
 * Serializes a snapshot search into JSON: toJson adds to the superclass object the agent type, a
 * nested pageInfo, an optional camera array, a searchInfo time window, a fixed cuType of 3 and the
 * nonce from setClientNonce. setCondition must be called first, since every step reads the
 * condition.
 */
package com.belvilor.towerlibrary.protocol.snap.search;

import app.file.LogUtils;
import net.valnelor.service.ErrorMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抓拍搜索请求信息
 *
 */

public class SearchRequest extends ErrorMessage {
    private SearchCondition condition;
    private String clientNonce;

    public SearchRequest(String clientNonce) {
        super(clientNonce);
    }

    public void setCondition(SearchCondition condition) {
        this.condition = condition;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    public SearchCondition getCondition() {
        return condition;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();

        // Only JSONException is caught; a null condition throws NullPointerException out of
        // toJson, and a failed put leaves the keys added so far in place.
        try {
            jsonObject.putOpt("agentType", getCondition().getAgentType());

            JSONObject pageJson = new JSONObject();
            pageJson.putOpt("pageNum", getCondition().getPageNum());
            pageJson.putOpt("pageSize", getCondition().getPageSize());
            jsonObject.putOpt("pageInfo", pageJson);

            // With no cameras the key is omitted rather than sent as an empty array.
            if (!getCondition().getCameraList().isEmpty()) {
                JSONArray cameraList = new JSONArray();
                for (String camera : getCondition().getCameraList()) {
                    cameraList.put(camera);
                }
                jsonObject.putOpt("cameraList", cameraList);
            }

            JSONObject localJson = new JSONObject();
            // putOpt skips a null time, so searchInfo may be an empty object.
            localJson.putOpt("beginTime", getCondition().getBeginTime());
            localJson.putOpt("endTime", getCondition().getEndTime());
            jsonObject.putOpt("searchInfo", localJson);

            jsonObject.put("cuType", 3);
            jsonObject.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }

        return jsonObject;
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }
}
