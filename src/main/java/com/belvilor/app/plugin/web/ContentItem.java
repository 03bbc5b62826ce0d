/*
 * Holds the title, HTML content and publish time of one web page returned by the server, filled in
 * from JSON by parseFrom after the base class has parsed its own fields.
 */
package com.belvilor.app.plugin.web;

import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * 功能描述：指定 ID 的 WEB 页面信息
 * <ul>
 * </ul>
 */
public class ContentItem extends JsonUtils {

    /**
     * 标题
     */
    private String title;

    /**
     * 内容
     */
    private String content;

    /**
     * 发布时间
     */
    private String publishTime;

    public void setContent(String content) {
        this.content = content;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {

        // The base class parses first, then the three page fields are read. A null object leaves
        // them unchanged.
        super.parseFrom(jsonObject);

        if (jsonObject != null) {
            // optString returns a default instead of throwing when a key is missing, so absent
            // fields never make parsing fail.
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            publishTime = jsonObject.optString("publishTime");
        }
    }
}
