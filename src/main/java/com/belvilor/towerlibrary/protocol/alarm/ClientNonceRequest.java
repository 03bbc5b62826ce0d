/*
 * Minimal request body: the ErrorMessage base object plus a fixed cuType of 3 and an optional
 * clientNonce.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import org.json.JSONException;
import org.json.JSONObject;

import net.valnelor.service.ErrorMessage;
import app.file.LogUtils;

public class ClientNonceRequest extends ErrorMessage {

    private String clientNonce;

    public ClientNonceRequest(String cmd) {
        super(cmd);
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    @Override
    public JSONObject toJson() {
        JSONObject root = super.toJson();
        try {
            root.put("cuType", 3);
            // putOpt leaves clientNonce out when it is null. Exceptions here go to
            // LogUtils.logException rather than printStackTrace.
            root.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return root;
    }
}
