/*
 * Reads whether OA login is enabled from a response object, after the base ApiResponse parse.
 */
package com.belvilor.towerlibrary.protocol.auth.login;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * OA登陆状态
 *
 */

public class OaStatusResponse extends ApiResponse {
    /**
     * 是否启用OA登陆
     */
    private boolean isOa;

    public void setOa(boolean oa) {
        isOa = oa;
    }

    public boolean isOa() {
        return isOa;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        if (object == null) {
            return;
        }

        // optBoolean yields false when "isOa" is missing or can't be read as a boolean, so a
        // missing key reads as OA disabled.
        setOa(object.optBoolean("isOa"));
    }
}
