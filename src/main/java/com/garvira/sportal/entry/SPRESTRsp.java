/*
 * Wraps a REST reply. parse loads the JSON into a bundle, lifts "status" and "message" into fields
 * and removes them, so the field getters see only the remaining keys. It then calls onParsed,
 * which subclasses can override.
 */
package com.garvira.sportal.entry;

import java.io.Serializable;

import org.json.JSONObject;

public class SPRESTRsp implements Serializable {
    private static final long serialVersionUID = -8621201419075679773L;
    public int status = 200;
    public String message = "";

    protected SPLiteBundle data = new SPLiteBundle();

    public int getFieldInt(String key) {
        return data.getInt(key);
    }

    public String getFieldStr(String key) {
        return data.getStr(key);
    }

    public void parse(JSONObject rsp) {
        data.fromJSON(rsp);
        status = data.getInt("status");
        message = data.getStr("message");
        data.remove("status");
        data.remove("message");
        onParsed();
    }

    protected void onParsed() {
        // nothing to do
    }
}
