/*
 * Request that sends a single integer duration for an SOS, on top of ClientQueryRequest.
 */
package com.belvilor.towerlibrary.protocol.sos;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SosTime extends ClientQueryRequest {
    /**
     * 时长
     */
    private int time;

    public SosTime(String userNonce) {
        super(userNonce);
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return this.time;
    }

    /**
     * time is a primitive int, so putOpt always writes it, and an unset value is sent as 0.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = null;
        jsonObj = super.toJson();
        try {
            jsonObj.putOpt("time", getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
}
