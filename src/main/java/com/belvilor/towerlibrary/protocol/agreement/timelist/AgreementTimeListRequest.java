/*
 * Builds a request that carries a list of agreement times. Callers fill the list through
 * getAgreeTimeList or replace it with setAgreeTimeList and set a nonce. toJson then copies the
 * times into a JSON array under agreeTimeList, next to a fixed cuType of 3.
 */
package com.belvilor.towerlibrary.protocol.agreement.timelist;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;
import java.util.ArrayList;
import java.util.List;
import net.valnelor.service.ErrorMessage;

/**
 * 同意协议记录请求
 */
public class AgreementTimeListRequest extends ErrorMessage {

    /** 同意时间列表*/
    private List<String> agreeTimeList;

    private String clientNonce;

    public AgreementTimeListRequest(String url) {
        super(url);
    }

    public void setAgreeTimeList(List<String> agreeTimeList) {
        this.agreeTimeList = agreeTimeList;
    }

    /**
     * Creates an empty list on first use, so callers can add to the returned list directly and
     * toJson never iterates a null list.
     */
    public List<String> getAgreeTimeList() {
        if (agreeTimeList == null) {
            setAgreeTimeList(new ArrayList<String>());
        }
        return agreeTimeList;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            // Times are copied one by one into a new JSONArray in list order. An empty list still
            // sends an empty array under the key rather than leaving the key out.
            JSONArray timeList = new JSONArray();
            for (String agreeTime : getAgreeTimeList()) {
                timeList.put(agreeTime);
            }
            object.putOpt("agreeTimeList", timeList);

            object.put("cuType", 3);
            // A nonce that was never set is null, so putOpt skips it and it is left out of the
            // body.
            object.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return object;
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }
}
