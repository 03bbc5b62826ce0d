/*
 * Request body carrying the app version: the ClientQueryRequest JSON built from the client nonce,
 * plus "appVersion".
 */
package com.belvilor.towerlibrary.protocol.user;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP版本请求参数
 *
 */

public class AppVersionRequest extends ClientQueryRequest {

    /**
     * APP版本
     */
    private String appVersion;

    public AppVersionRequest(String clientNonce) {
        super(clientNonce);
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();

        try {
            // putOpt drops the key when no version was set, leaving only the parent's fields in
            // the body.
            object.putOpt("appVersion", getAppVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

}
