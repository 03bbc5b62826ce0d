/*
 * Builds the body for checking an SMS verification code. The caller constructs it with a nonce for
 * the superclass and sets phone, messageCode, userId and, if needed, the local clientNonce. toJson
 * copies them onto the superclass object together with a fixed cuType of 3.
 */
package com.belvilor.towerlibrary.protocol.auth;

import app.file.LogUtils;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeRequest extends ErrorMessage {

    private String phone;
    private String messageCode;
    private String userId;
    /**
     * Separate from the nonce given to the constructor, which goes to the superclass; it stays
     * null unless setClientNonce is called.
     */
    private String clientNonce;

    public VerifyCodeRequest(String clientNonce) {
        super(clientNonce);
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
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

    public String getMessageCode() {
        return messageCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    @Override public JSONObject toJson() {

        JSONObject obj = super.toJson();
        try {

            // Each putOpt skips a null value, so any of phone, messageCode, userId or clientNonce
            // that was never set is simply absent from the body.
            obj.putOpt("phone", getPhone());
            obj.putOpt("messageCode", getMessageCode());
            obj.putOpt("userId", getUserId());
            // Unlike the optional fields, cuType uses put with a constant and is present in every
            // body.
            obj.put("cuType", 3);
            obj.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }

        return obj;
    }
}
