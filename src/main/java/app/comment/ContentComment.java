/*
 * Extends Comment with a function module id and a content id that toJson adds to the comment JSON;
 * parsing is inherited unchanged, so both fields are set only through their setters.
 */
package app.comment;

import app.file.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 资源评论 */
public class ContentComment extends Comment {
    // 功能模块ID
    private int functionId;
    // 内容ID
    private String contentId;

    /** 获取功能ID */
    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    /** 设置内容唯一标识 */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            // A functionId of zero or less is left out of the JSON.
            if (functionId > 0) {
                json.put("functionId", functionId);
            }

            json.putOpt("contentId", contentId);
        } catch (JSONException ignored) {
            LogUtils.logException(ignored);
        }

        return json;
    }

    /** 获取内容ID */
    public String getContentId() {
        return contentId;
    }
}
