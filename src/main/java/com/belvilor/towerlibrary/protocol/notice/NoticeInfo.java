/*
 * One row of a notice list: id, title, sender, creation time and an integer read status. On the
 * wire the id is under "noticeId" and the status under "isRead", and parseFrom and toJson use the
 * same keys in both directions. The boolean read field is separate: neither parseFrom nor toJson
 * touches it, and setReadStatus does not change it. Callers that use isRead and setRead must keep
 * it in step with readStatus themselves.
 */
package com.belvilor.towerlibrary.protocol.notice;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * 通告详情
 * 
 */

public class NoticeInfo extends JsonUtils
{

    /** 通知id */
    private String id;

    /** 创建时间 */
    private String createTime;

    /** 通告发送人 */
    private String senderUserName;

    /** 通告标题 */
    private String noticeTitle;

    /** 阅读状态 */
    private int readStatus;

    /** 通知读取 */
    private boolean read;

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
     * 读状态
     * 
     * @return
     */
    public int getReadStatus()
    {
        return readStatus;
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

        if (null == json)
        {
            return;
        }

        // The id is read from "noticeId", not from "id" as in NoticeDetail.
        setId(json.optString("noticeId"));
        setNoticeTitle(json.optString("noticeTitle"));
        setSenderUserName(json.optString("senderUserName"));
        setCreateTime(json.optString("createTime"));
        // optInt returns 0 when "isRead" is missing or not numeric, so an absent status reads the
        // same as an explicit 0.
        setReadStatus(json.optInt("isRead"));
    }

    @Override
    public JSONObject toJson()
    {

        JSONObject json = super.toJson();

        try
        {
            json.putOpt("noticeId", getId());
            json.putOpt("noticeTitle", getNoticeTitle());
            json.putOpt("senderUserName", getSenderUserName());
            json.putOpt("createTime", getCreateTime());
            // The int is boxed and so is never null, so "isRead" is always written, as 0 if
            // nothing set it.
            json.putOpt("isRead", getReadStatus());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 获取读取的值
     * 
     * @return
     */
    public boolean isRead()
    {
        // Returns only the boolean field; it is not derived from readStatus.
        return read;
    }

    /**
     * 是否读取
     * 
     * @param read
     */
    public void setRead(boolean read)
    {
        this.read = read;
    }

    /**
     * Changes only the int status; the boolean read flag keeps its value.
     */
    public void setReadStatus(int readStatus)
    {
        this.readStatus = readStatus;
    }


}
