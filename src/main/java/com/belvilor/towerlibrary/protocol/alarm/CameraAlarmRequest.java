/*
 * Camera alarm request built on ErrorMessage with a filter id. toJson adds the camera id, a client
 * nonce and a constant cuType of 3 to the base JSON.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import org.json.JSONException;
import org.json.JSONObject;

import net.valnelor.service.ErrorMessage;

/**
 * 摄像头报警请求 <BR>
 */
public class CameraAlarmRequest extends ErrorMessage {

    private String cameraId;

    private String clientNonce;

    public CameraAlarmRequest(String filterId) {
        super(filterId);
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            // putOpt leaves out a null cameraId or clientNonce, while cuType is always written
            // with put.
            json.putOpt("cameraId", cameraId);
            json.put("cuType", 3);
            json.putOpt("clientNonce",getClientNonce());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
