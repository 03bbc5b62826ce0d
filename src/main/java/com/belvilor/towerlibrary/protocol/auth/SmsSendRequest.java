/*
 * Builds the JSON body for sending an SMS. It is constructed with a nonce for the superclass and
 * given a phone through setPhone. toJson then adds phone, a fixed cuType of 3 and the locally set
 * clientNonce to the superclass object.
 */
package com.belvilor.towerlibrary.protocol.auth;

import app.file.LogUtils;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsSendRequest extends ErrorMessage {

    private String phone;
    private String clientNonce;

    public SmsSendRequest(String clientNonce) {
        super(clientNonce);
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    public String getPhone() {
        return phone;
    }

    @Override public JSONObject toJson() {

        JSONObject obj = super.toJson();
        try {

            // putOpt omits null values, so phone appears only after setPhone has stored a non-null
            // value. clientNonce appears only after setClientNonce, because the constructor's
            // argument is passed to the superclass, not to this field.
            obj.putOpt("phone", getPhone());
            obj.put("cuType", 3);
            obj.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }

        return obj;
    }
}
