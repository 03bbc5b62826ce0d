/*
 * Holds one notice's id, sender name, title, creation time and body, and moves them to and from a
 * JSONObject under the keys "id", "senderUserName", "noticeTitle", "createTime" and
 * "noticeContent". parseFrom lets the superclass read the object first and then fills the five
 * fields. toJson starts from the superclass's object and adds the same five keys, so its output
 * can be fed back into parseFrom. NoticeDetailResponse fills one of these from the nested
 * "appNoticeInfo" object.
 */
package com.belvilor.towerlibrary.protocol.notice;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * 通告详情
 * 
 */

public class NoticeDetail extends JsonUtils
{

    /** 通知id */
    private String id;

    /** 创建时间 */
    private String createTime;

    /** 通告发送人 */
    private String senderUserName;

    /** 通告内容 */
    private String noticeContent;

    /** 通告标题 */
    private String noticeTitle;

    /**
     * 设置创建时间
     * 
     * @param createTime
     */
    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    /**
     * 设置通知id
     * 
     * @param id
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * 设置通告内容
     * 
     * @param noticeContent
     */
    public void setNoticeContent(String noticeContent)
    {
        this.noticeContent = noticeContent;
    }

    /**
     * 设置标题
     * 
     * @param noticeTitle
     */
    public void setNoticeTitle(String noticeTitle)
    {
        this.noticeTitle = noticeTitle;
    }

    /**
     * 设置通告发送人
     * 
     * @param senderUserName
     */
    public void setSenderUserName(String senderUserName)
    {
        this.senderUserName = senderUserName;
    }

    /**
     * 通知id
     * 
     * @return
     */
    public String getId()
    {
        return id;
    }

    /**
     * 创建时间
     * 
     * @return
     */
    public String getCreateTime()
    {
        return createTime;
    }

    /**
     * 通告内容
     * 
     * @return
     */
    public String getNoticeContent()
    {
        return noticeContent;
    }

    /**
     * 通告标题
     * 
     * @return
     */
    public String getNoticeTitle()
    {
        return noticeTitle;
    }

    /**
     * 通告发布人员
     * 
     * @return
     */
    public String getSenderUserName()
    {
        return senderUserName;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        // The null check comes after the superclass call, so a null object still reaches
        // JsonUtils.parseFrom and leaves every field here at its previous value.
        if (null == json)
        {
            return;
        }

        // optString returns an empty string for a missing key, so after a parse the fields are
        // never null; an absent "id" becomes "".
        setId(json.optString("id"));
        setSenderUserName(json.optString("senderUserName"));
        setNoticeTitle(json.optString("noticeTitle"));
        setCreateTime(json.optString("createTime"));
        setNoticeContent(json.optString("noticeContent"));
    }

    @Override
    public JSONObject toJson()
    {

        JSONObject json = super.toJson();

        try
        {
            // putOpt skips null values, so a field that was never set writes no key at all, while
            // a parsed empty string is written as "".
            json.putOpt("id", getId());
            json.putOpt("senderUserName", getSenderUserName());
            json.putOpt("noticeTitle", getNoticeTitle());
            json.putOpt("createTime", getCreateTime());
            json.putOpt("noticeContent", getNoticeContent());
        }
        catch (JSONException e)
        {
            // The exception is only printed, and the object with whatever keys were added before
            // it is still returned.
            e.printStackTrace();
        }

        return json;
    }

}
