package com.starrtc.starrtcsdk.core.im.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the StarRTC SDK (com.starrtc.starrtcsdk.core.im.message.XHIMMessage): one chat message.
 */
public class XHIMMessage {

    public String fromId;
    public String targetId;
    public String contentData;
    public long time;
    public int msgIndex;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("fromId", fromId);
            json.put("targetId", targetId);
            json.put("contentData", contentData);
            json.put("time", time);
            json.put("msgIndex", msgIndex);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
