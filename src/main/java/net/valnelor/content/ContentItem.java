/*
 * Content record kept as three strings that round-trips through a compact JSON object under the
 * keys "u" (url), "t" (title) and "ds" (description); getLabel, getSummary and getUrl expose those
 * fields and getType always reports TYPE_DEFAULT.
 */
package net.valnelor.content;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.file.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A {@link Content} with a url, title and description stored as JSON. */
public class ContentItem implements Content {
    private String description;
    private String title;
    private String url;

    @Nullable
    @Override
    public String getLabel() { return this.title; }

    @Nullable
    @Override
    public String getSummary() { return this.description; }

    @Nullable
    @Override
    public String getUrl() { return this.url; }

    @Override
    public void parseFrom(@Nullable JSONObject json) {
        // A null object leaves the fields untouched; a missing "u" or "t" becomes an empty string,
        // while a missing "ds" stays null.
        if (json != null) {
            this.url = json.optString("u");
            this.title = json.optString("t");
            this.description = json.optString("ds", null);
        }
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("u", this.url);
            json.put("t", this.title);
            // putOpt writes "ds" only when the description is non-null, matching the null default
            // parseFrom uses for it.
            json.putOpt("ds", this.description);
        } catch (JSONException e) { LogUtils.logException(e); }
        return json;
    }

    @Override
    public String toString() { return toJson().toString(); }

    @Override
    public int getType() {
        return Content.TYPE_DEFAULT;
    }

    public void setUrl(String url) {
        this.url=url;
    }

    public void setTitle(String title) {
        this.title=title;
    }

    public void setDescription(String description) {
        this.description=description;
    }
}
