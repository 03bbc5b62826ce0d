/*
 * Request body for fetching a page by content ID: toJson adds the ID and type to the JSON built by
 * the base message.
 */
package com.belvilor.app.plugin.web;

import org.json.JSONException;
import org.json.JSONObject;

import e.c.b.d.message.BaseMessage;
import app.file.LogUtils;

/**
 * 功能描述：内容 ID 参数
 * <ul>
 * </ul>
 */
public class ContentRequestParams extends BaseMessage {

    /**
     * 内容 ID
     */
    String contentId;

    /**
     * 类型
     */
    int type;

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            // putOpt skips a null ID. A JSON error is only logged, and the partly filled object is
            // still returned.
            json.putOpt("contentId", contentId);
            json.put("type", type);

        } catch (JSONException e) {
            LogUtils.logException(e);
        }

        return json;
    }

}
