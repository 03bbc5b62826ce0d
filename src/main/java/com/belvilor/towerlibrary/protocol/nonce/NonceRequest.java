/*
 * Builds the JSON body of a client nonce request: toJson extends the superclass object with a
 * fixed cuType of 3 and the nonce held in this class.
 */
package com.belvilor.towerlibrary.protocol.nonce;

import app.file.LogUtils;
import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 干扰字符串请求实体类
 *
 */
public class NonceRequest extends ErrorMessage {
    private String clientNonce;

    public NonceRequest(String clientNonce) {
        super(clientNonce);
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.put("cuType", 3);
            // putOpt omits the key while no value has been stored through setClientNonce.
            jsonObject.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }

        return jsonObject;
    }
}
