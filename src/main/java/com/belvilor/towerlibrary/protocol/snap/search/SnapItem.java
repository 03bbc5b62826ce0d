/*
 * Describes one snapshot returned by a search: content id, camera id, capture time, image size and
 * URL, all kept as strings. parseFrom fills the fields from a JSON object and toJson writes them
 * back under the same five keys, so a round trip keeps each value. SnapSearchResult asks JsonUtils
 * to build its list from this class.
 */
package com.belvilor.towerlibrary.protocol.snap.search;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抓拍照片信息
 *
 */

public class SnapItem extends JsonUtils {

    private String contentId;//抓拍内容ID
    private String cameraId;//抓拍设备ID
    private String snapTime;//抓拍时间
    private String contentSize;//图片大小
    private String url;

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentSize(String contentSize) {
        this.contentSize = contentSize;
    }

    public void setSnapTime(String snapTime) {
        this.snapTime = snapTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getCameraId() {

        return cameraId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentSize() {
        return contentSize;
    }

    public String getSnapTime() {
        return snapTime;
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {
        super.parseFrom(jsonObject);

        // Each field is read through obtString, so how it handles a missing key decides what the
        // getters return.
        setContentId(obtString(jsonObject, "contentId"));
        setCameraId(obtString(jsonObject, "cameraId"));
        setSnapTime(obtString(jsonObject, "snapTime"));
        setContentSize(obtString(jsonObject, "contentSize"));
        setUrl(obtString(jsonObject, "url"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();

        try {
            // putOpt leaves out any field that is still null, so an unset item serializes to the
            // superclass object alone.
            jsonObject.putOpt("contentId", getContentId());
            jsonObject.putOpt("cameraId", getCameraId());
            jsonObject.putOpt("snapTime", getSnapTime());
            jsonObject.putOpt("contentSize", getContentSize());
            jsonObject.putOpt("url", getUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
