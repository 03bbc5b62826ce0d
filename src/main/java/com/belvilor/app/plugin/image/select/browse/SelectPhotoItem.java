/*
 * Wraps a content entry as a photo that can be picked, adding a selection flag on top of the
 * inherited content fields. The flag starts false, is stored under the "sel" key in JSON, and is
 * read and flipped by the preview screen.
 */
package com.belvilor.app.plugin.image.select.browse;

import app.file.LogUtils;
import net.valnelor.content.Content;
import net.valnelor.content.ContentItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片选择Item
 *
 */
public class SelectPhotoItem extends ContentItem {

    private boolean selected = false;

    public SelectPhotoItem() {
    }

    public SelectPhotoItem(Content c) {
        setUrl(c.getUrl());
        setTitle(c.getLabel());
    }

    /**
     * 返回是否被选择
     * 
     * @return true选中，false未选中
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * 更新选择状态
     * 
     * @param sel true选中，false未选中
     */
    public void setSelected(boolean sel) {
        this.selected = sel;
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);

        if (null != json) {
            // optBoolean yields false when "sel" is absent or not a boolean, so JSON without the
            // key parses as unselected.
            selected = json.optBoolean("sel");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("sel", selected);
        }
        catch (JSONException e) {
            // On failure the JSON is still returned, just without the "sel" key.
            LogUtils.logException(e);
        }

        return json;
    }
}
