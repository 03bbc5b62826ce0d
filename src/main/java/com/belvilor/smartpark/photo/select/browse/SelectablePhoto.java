/*
 * A Content item with a selected flag, copied from a photo's URL and label and carried through
 * JSON under the "sel" key.
 */
package com.belvilor.smartpark.photo.select.browse;

import app.file.LogUtils;

import net.valnelor.content.Content;
import net.valnelor.content.ContentItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可选择图片对象
 *
 */
public class SelectablePhoto extends ContentItem {
    private boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);
        // A missing "sel" key reads as false; a null object leaves the flag unchanged.
        if (json != null)
            selected = json.optBoolean("sel");
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // If the put fails, the exception is logged and the object is returned without the
            // flag.
            json.put("sel", selected);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }

        return json;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public SelectablePhoto(Content p) {
        // The photo's label becomes this item's title.
        setUrl(p.getUrl());
        setTitle(p.getLabel());
    }

    public SelectablePhoto() {
    }
}
