/*
 * Search request for notices. It carries optional title, sender-name and creation-time filters
 * plus paging, all added to the ClientQueryRequest fields in toJson. Filters left null are dropped
 * by putOpt. Paging is always sent as a nested object.
 */
package com.belvilor.towerlibrary.protocol.notice;

import org.json.JSONException;
import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

/**
 * 通告查询
 * 
 */
public class NoticeQuery extends ClientQueryRequest
{

    /** 通告标题 */
    private String noticeTitle;

    /** 通告创建时间 */
    private String createTime;
    
    /** 通告发送人 */
    private String senderUserName;

    /** 分页信息 */
    private PageInfo2 pageInfo = new PageInfo2();

    public NoticeQuery(String type)
    {
        super(type);
    }

    /**
     * 设置分页信息
     * 
     * @param pageInfo
     */
    public void setPageInfo(PageInfo2 pageInfo)
    {
        // Must not be null, because toJson calls getPageInfo().toJson() without a check.
        this.pageInfo = pageInfo;
    }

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
    *@param senderUserName
    */
    public void setSenderUserName(String senderUserName)
    {
        this.senderUserName = senderUserName;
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
     * 通告标题
     * 
     * @return
     */
    public String getNoticeTitle()
    {
        return noticeTitle;
    }

    /**
     * 分页信息
     * 
     * @return
     */
    public PageInfo2 getPageInfo()
    {
        return pageInfo;
    }
    
    /**
     * 通告发送人
     * 
     * @return
     */
    public String getSenderUserName()
    {
        return senderUserName;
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
            // A filter that is null is omitted by putOpt instead of being sent as an empty value.
            json.putOpt("noticeTitle", getNoticeTitle());
            json.putOpt("senderUserName", getSenderUserName());
            json.putOpt("createTime", getCreateTime());
            // Paging goes out as a nested object produced by PageInfo2's own toJson, not as
            // flattened keys.
            json.putOpt("pageInfo", getPageInfo().toJson());
        }
        catch (JSONException e)
        {
            // The exception is printed and the partly built object is still returned.
            e.printStackTrace();
        }

        return json;
    }

}
