/*
 * Snapshot request that writes a SnapInfo's three fields straight into its own JSON, with cuType 3
 * and an optional client nonce, after the superclass writes its part.
 */
package com.belvilor.towerlibrary.protocol.management.snapshot;

import app.file.LogUtils;
import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抓拍请求
 */

public class SnapRequest extends ErrorMessage {

    // 摄像机抓拍相关参数
    private SnapInfo snapInfo;
    // 客户端编号
    private String clientNonce;

    public SnapRequest(String action) {
        super(action);
    }

    public void setSnapInfo(SnapInfo snapInfo) {
        this.snapInfo = snapInfo;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    public SnapInfo getSnapInfo() {
        return snapInfo;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jso = super.toJson();

        // setSnapInfo must be called before toJson, because getSnapInfo returns the stored object
        // as it is and each line below dereferences it.
        try {
            // SnapInfo直接摊开
            jso.putOpt("cameraId", getSnapInfo().getCameraId());
            jso.putOpt("snapNum", getSnapInfo().getSnapNum());
            jso.putOpt("space", getSnapInfo().getSpace());

            jso.put("cuType", 3);
            jso.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }

        return jso;
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }
}
