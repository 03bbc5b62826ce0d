/*
 * Request body that names one user: the ClientQueryRequest JSON from the client nonce, plus
 * "userId".
 */
package com.belvilor.towerlibrary.protocol.user;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户Id请求
 *
 */

public class UserIdRequest extends ClientQueryRequest {

    /**
     * 用户Id
     */
    private String userId;

    public UserIdRequest(String clientNonce) {
        super(clientNonce);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();

        try {
            // putOpt skips this while userId is null, so the id must be set before toJson for the
            // key to appear.
            object.putOpt("userId", getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

}
