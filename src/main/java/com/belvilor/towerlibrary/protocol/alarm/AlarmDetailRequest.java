/*
 * Carries one string id on top of ClientQueryRequest, reading it in parseFrom and adding it in
 * toJson after the base class's own keys.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmDetailRequest extends com.belvilor.towerlibrary.protocol.ClientQueryRequest {

    private String id;

    public AlarmDetailRequest(String message) {
        super(message);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);
        if (json == null) {
            return;
        }

        // optString gives "" when "id" is absent, so every non-null parse replaces the id.
        setId(json.optString("id"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject root = super.toJson();
        try {
            // putOpt skips a null id, so the key appears only after setId or parseFrom has run.
            root.putOpt("id", getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }
}
