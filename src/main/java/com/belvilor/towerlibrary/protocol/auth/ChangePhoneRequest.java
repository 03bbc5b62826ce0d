/*
 * Builds the JSON body for a phone-number change. The caller constructs it with a nonce for the
 * superclass and sets the new phone, plus the local clientNonce if needed. toJson then adds these
 * fields and a fixed cuType of 3 on top of the object the superclass builds.
 */
package com.belvilor.towerlibrary.protocol.auth;

import app.file.LogUtils;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc : 修改手机号的请求类
 */
public class ChangePhoneRequest extends ErrorMessage {

    private String newPhone;
    /**
     * The constructor does not set this field; it hands its argument to the superclass. It stays
     * null until setClientNonce is called.
     */
    private String clientNonce;

    public ChangePhoneRequest(String clientNonce) {
        super(clientNonce);
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    public String getNewPhone() {
        return newPhone;
    }

    @Override public JSONObject toJson() {

        JSONObject obj = super.toJson();
        try {
            // putOpt skips null values, so newPhone and clientNonce appear in the body only after
            // their setters have stored non-null values.
            obj.putOpt("newPhone", getNewPhone());
            // cuType uses put with a constant, so it is always present, even when every other
            // field here is null.
            obj.put("cuType", 3);
            obj.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return obj;
    }
}
