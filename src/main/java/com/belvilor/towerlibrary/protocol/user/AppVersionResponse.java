/*
 * Reads an app release's version, topic and update text from a response object after the base
 * ApiResponse parse. The getters return these values unchanged.
 */
package com.belvilor.towerlibrary.protocol.user;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * APP版本信息响应
 *
 */

public class AppVersionResponse extends ApiResponse {

    /**
     * APP版本
     */
    private String appVersion;

    /**
     * APP主题
     */
    private String appTopic;

    /**
     * APP更新内容
     */
    private String appContent;

    public void setAppContent(String appContent) {
        this.appContent = appContent;
    }

    public void setAppTopic(String appTopic) {
        this.appTopic = appTopic;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppTopic() {
        return appTopic;
    }

    public String getAppContent() {
        return appContent;
    }

    @Override
    public void parseFrom(JSONObject object) {
        // The base parse runs before the null check, so a null object still reaches
        // ApiResponse.parseFrom and leaves the three fields at their previous values.
        super.parseFrom(object);

        if (object == null) {
            return;
        }

        // Each missing key yields an empty string. A reply holding only "appVersion" leaves topic
        // and content as "" rather than null.
        setAppVersion(object.optString("appVersion"));
        setAppTopic(object.optString("appTopic"));
        setAppContent(object.optString("appContent"));
    }
}
