/*
 * Models a notice delivered as JSON, with a title, body text and the sender's display name.
 * parseFrom fills the three strings and the getters read them back.
 */
package com.belvilor.towerlibrary.protocol.message;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONObject;

public class Notice extends JsonUtils {
    /**
     * 通知标题
     */
    private String noticeTitle;
    /**
     * 通知内容
     */
    private String noticeContent;
    /**
     * 发送人名称
     */
    private String senderUserName;

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

    public String getNoticeContent() {
        return this.noticeContent;
    }

    public String getNoticeTitle() {
        return this.noticeTitle;
    }

    public String getSenderUserName() {
        return this.senderUserName;
    }

    /**
     * Lets the JsonUtils base parse run first. Then, unless the object is null, it copies the
     * three keys with optString, where a missing key becomes an empty string.
     */
    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);
        if (null == jsonObj) {
            return;
        }
        setNoticeTitle(jsonObj.optString("noticeTitle"));
        setNoticeContent(jsonObj.optString("noticeContent"));
        setSenderUserName(jsonObj.optString("senderUserName"));
    }
}
