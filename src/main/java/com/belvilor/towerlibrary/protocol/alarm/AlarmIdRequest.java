/*
 * Carries a numeric alarm id on top of ClientQueryRequest; parseFrom reads it and toJson adds it
 * after the base keys.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmIdRequest extends com.belvilor.towerlibrary.protocol.ClientQueryRequest {

    private int id;

    public AlarmIdRequest(String message) {
        super(message);
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);
        if (json == null) {
            return;
        }

        // optInt gives 0 when "id" is missing or cannot be read as a number.
        setId(json.optInt("id"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject root = super.toJson();
        try {
            // The int is boxed, so putOpt always writes it, as 0 when never set.
            root.putOpt("id", getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }
}
