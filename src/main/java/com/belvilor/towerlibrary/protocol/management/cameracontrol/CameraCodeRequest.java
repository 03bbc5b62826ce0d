/*
 * Request for a camera code, built from a camera id, a code string and a client nonce plus cuType
 * 3. It is only serialized here, with null fields left out by putOpt.
 */
package com.belvilor.towerlibrary.protocol.management.cameracontrol;

import app.file.LogUtils;
import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像机code请求
 */

public class CameraCodeRequest extends ErrorMessage {

    // 摄像机ID
    private String cameraId;
    private String code;
    // 客户端编号
    private String clientNonce;

    public CameraCodeRequest(String action) {
        super(action);
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    public String getCode() {
        return code;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jso = super.toJson();

        try {
            jso.putOpt("code", getCode());
            jso.putOpt("cameraId", getCameraId());
            // put with an int never skips, so cuType is always sent; the camera key here is
            // "cameraId", not the "cameraID" used in ActionReport.
            jso.put("cuType", 3);
            jso.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }

        return jso;
    }
}
