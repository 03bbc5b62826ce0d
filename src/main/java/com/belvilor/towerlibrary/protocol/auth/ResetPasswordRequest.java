/*
 * Builds a password-reset body whose password is held only in encrypted form. The constructor
 * derives a key from the login name and encrypts the password into rePasswd with AesUtils. toJson
 * then sends token, loginName and rePasswd, plus a fixed cuType of 3 and the clientNonce if one
 * was set, on top of the superclass object.
 */
package com.belvilor.towerlibrary.protocol.auth;

import app.file.LogUtils;

import com.belvilor.towerlibrary.protocol.user2.AesUtils;

import net.valnelor.service.ErrorMessage;
import lib.core.net.util.KeyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest extends ErrorMessage {

    private String token;
    private String rePasswd;
    private String loginName;
    private String clientNonce;

    public ResetPasswordRequest(String clientNonce, String token, String loginName, String password) {
        super(clientNonce);
        this.token = token;
        this.loginName = loginName;
        // Runs during construction, so rePasswd is fixed once the object exists; the plain
        // password is not stored in any field.
        encryptPassword(loginName, password);
    }

    private void encryptPassword(String loginName, String password) {

        // The key is derived from the login name passed to the constructor, not from the token or
        // the nonce.
        String secretKey = KeyUtils.generateKey(loginName);

        try {
            rePasswd = AesUtils.encryptPassword(password, secretKey);
        } catch (Exception e) {
            // If encryption throws, rePasswd stays null, and putOpt then leaves the rePasswd key
            // out of the body instead of failing.
            e.printStackTrace();
        }
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    @Override public JSONObject toJson() {
        JSONObject obj = super.toJson();

        try {
            obj.putOpt("token", token);
            obj.putOpt("loginName", loginName);
            obj.putOpt("rePasswd", rePasswd);
            obj.put("cuType", 3);
            // Sent only if setClientNonce stored a non-null value; the constructor's nonce goes to
            // the superclass instead.
            obj.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return obj;
    }
}
