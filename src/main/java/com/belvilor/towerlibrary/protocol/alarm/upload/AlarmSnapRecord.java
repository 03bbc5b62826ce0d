/*
 * Response carrying a single snapUrl string, which is read after the base response parses and
 * written back under the same key.
 */
package com.belvilor.towerlibrary.protocol.alarm.upload;

import net.valnelor.service.ApiResponse;

import app.file.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSnapRecord extends ApiResponse {

    private String snapUrl;

    public void setSnapUrl(String snapUrl) {
        this.snapUrl = snapUrl;
    }

    public String getSnapUrl() {
        return this.snapUrl;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        // optString gives an empty string when snapUrl is absent, so after parsing the field is
        // not null.
        setSnapUrl(object.optString("snapUrl"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.putOpt("snapUrl", getSnapUrl());
        } catch (JSONException e) {
            // The exception goes to LogUtils instead of being printed, and the JSON built so far
            // is still returned.
            LogUtils.logException(e);
        }
        return json;
    }
}
