/*
 * Sends each request's JSON through the shared SerialGenerator, with the request's message as the
 * first argument, and adds an appID key when one has been set. On the way back it turns the
 * response's string resultCode into the integer ret that ApiResponse carries, copies resultDesc
 * into retMsg, and then lets the response parse the full JSON. setAppId must be called before
 * sendRequest for appID to be included.
 */
package com.belvilor.towerlibrary.protocol;

import app.file.LogUtils;
import sdk.common.service.http.SerialGenerator;
import net.valnelor.service.ApiResponse;
import net.valnelor.service.ErrorMessage;
import net.valnelor.service.JsonCallback;
import net.valnelor.service.JsonRequester;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app 协议
 */
public class AppProtocol implements JsonRequester.RequestSender {

    // 应用id
    private String appId;

    @Override
    public int sendRequest(JsonCallback callback, ErrorMessage req) {

        JSONObject reqJson = req.toJson();
        // 消息中添加APPID字段
        if (!StringUtils.isEmpty(appId)) {
            // The key is written as "appID" with this casing; on JSONException the error is logged
            // and the request is still sent without it.
            try {
                reqJson.putOpt("appID", appId);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }

        // send
        return SerialGenerator.getInstance().send(req.getMessage(), reqJson, callback);
    }

    @Override
    public void onBeanWithJson(ApiResponse response, JSONObject json) {
        // The incoming ret is kept as the second argument to parseInt below.
        int ret = response.getRet();
        String resultCode = json.optString("resultCode");
        int code = 0;

        // resultCode 为空时返回固定错误码，为 00000000 时表示成功
        if (resultCode != null && !resultCode.isEmpty()) {
            if (!"00000000".equals(resultCode)) {
                // Leading zeros are skipped, so "00012345" becomes "12345" and maps to 12345,
                // while "0000" becomes an empty string before parsing. "00000000" skips this
                // branch and leaves code at 0.
                int i = 0;
                // 跳过前导0
                for (; i < resultCode.length(); i++) {
                    char c = resultCode.charAt(i);
                    if (c != '0') {
                        break;
                    }
                }

                // 映射 错误码
                code = CollectionUtils.parseInt(resultCode.substring(i), ret);
            }
        } else {
            // A missing or empty resultCode maps to this fixed code instead of success.
            code = 3100007;
        }

        response.setRet(code);
        response.setRetMsg(json.optString("resultDesc"));

        response.parseFrom(json);

    }

    @Override
    public void onBean(ApiResponse response) {
        // do nothing
    }

    public void setAppId(String mAppId) {
        this.appId = mAppId;
    }

}
