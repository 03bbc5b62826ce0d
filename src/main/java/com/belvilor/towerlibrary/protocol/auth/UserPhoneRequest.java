/*
 * Builds a request that pairs a user id with a phone number. It is constructed with a nonce for
 * the superclass, and the user id, phone and optional local clientNonce are set through setters.
 * toJson adds these fields and a fixed cuType of 3 to the superclass object.
 */
package com.belvilor.towerlibrary.protocol.auth;

import app.file.LogUtils;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPhoneRequest extends ErrorMessage {

    private String userId;
    private String phone;
    private String clientNonce;

    public UserPhoneRequest(String clientNonce) {
        super(clientNonce);
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        try {
            // putOpt drops null values. For example, with only setPhone called, the body gains
            // phone and cuType but no userId or clientNonce.
            obj.putOpt("userId", getUserId());
            obj.putOpt("phone", getPhone());
            // Written with put and a constant, so cuType is present in every body regardless of
            // the other fields.
            obj.put("cuType", 3);
            obj.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return obj;
    }
}
