/*
 * Request body that names an API: the ClientQueryRequest JSON built from the client nonce, plus
 * the API name.
 */
package com.belvilor.towerlibrary.protocol.auth2;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求
 *
 */

public class ApiRequest extends ClientQueryRequest {

    /**
     * API名称
     */
    private String apiName;

    public ApiRequest(String clientNonce) {
        super(clientNonce);
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();

        try {
            // Sent under the key "api". When no name was set, putOpt skips the null, so the key is
            // absent rather than null.
            object.putOpt("api", getApiName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

}
