/*
 * Holds one content action record (type, id, content text, content id and function id) and maps it
 * to and from JSON by adding its own keys to what the parent's parseFrom and toJson already
 * handle.
 */
package app.feed.content;

import app.file.LogUtils;
import e.c.b.d.message.IdentifiedItem;
import app.device.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentAction extends IdentifiedItem {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CONTENT = 1;

    private int type;
    private String id;
    private String content;
    private String contentId;
    private int functionId;

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return StringUtils.nullToEmpty(content);
    }

    public String getContentId() {
        return contentId;
    }

    public int getFunctionId() {
        return functionId;
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);
        if (json != null) {
            // optString gives an empty string and optInt gives 0 for missing keys, so absent
            // fields end up as "" or 0, never null.
            setId(json.optString("id"));
            setType(json.optInt("type"));
            setContent(json.optString("content"));
            setContentId(json.optString("contentId"));
            setFunctionId(json.optInt("functionId"));
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("type", getType());
            // putOpt skips null values, so a null id or contentId is left out, while type and
            // functionId are always written.
            json.putOpt("id", getId());
            json.putOpt("content", getContent());
            json.putOpt("contentId", getContentId());
            json.put("functionId", getFunctionId());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return json;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
