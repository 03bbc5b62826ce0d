/*
 * Request that sets the read state of one notice. It sends "noticeId" and an integer "isRead" on
 * top of the ClientQueryRequest fields. The type string goes straight to the superclass.
 */
package com.belvilor.towerlibrary.protocol.notice;

import org.json.JSONException;
import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

/**
 * 更新读状态
 * 
 */
public class NoticeReadState extends ClientQueryRequest
{

    /** 通告id */
    private String noticeId;

    /** 读状态 */
    private int isRead;

    public NoticeReadState(String type)
    {
        super(type);
    }

    /**
     * 设置通告id
     * 
     * @param noticeId
     */
    public void setNoticeId(String noticeId)
    {
        this.noticeId = noticeId;
    }

    /**
     * <br>
     * 功能简述:设置通知状态 <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @param isRead
     */
    public void setRead(int isRead)
    {
        // The int is stored as given, with no range check.
        this.isRead = isRead;
    }

    /**
     * 
     * 读状态
     * <br>功能简述:
     * <br>功能详细描述:
     * <br>注意:
     * @return
     */
    public int getRead()
    {
        return isRead;
    }

    /**
     * 通告id
     * 
     * @return
     */
    public String getNoticeId()
    {
        return noticeId;
    }

    /**
     * 转换为json串
     * 
     * @return
     */
    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            // A null id is left out by putOpt, so the request then has no "noticeId" key.
            json.putOpt("noticeId", getNoticeId());
            // A boxed int is never null, so "isRead" is always sent, as 0 if setRead was never
            // called.
            json.putOpt("isRead", getRead());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json;
    }


}
