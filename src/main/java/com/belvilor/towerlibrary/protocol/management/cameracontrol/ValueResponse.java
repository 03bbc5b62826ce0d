/*
 * Response holding a single integer under "value"; parseFrom and toJson use the same key, so the
 * value round-trips.
 */
package com.belvilor.towerlibrary.protocol.management.cameracontrol;

import app.file.LogUtils;
import net.valnelor.service.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数值响应
 */

public class ValueResponse extends ApiResponse {

    private int value;

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public void parseFrom(JSONObject jso) {
        super.parseFrom(jso);

        // optInt gives 0 when the key is missing or not numeric, so 0 can mean either.
        setValue(jso.optInt("value"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject jso = super.toJson();

        try {
            jso.putOpt("value", getValue());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }

        return jso;
    }
}
