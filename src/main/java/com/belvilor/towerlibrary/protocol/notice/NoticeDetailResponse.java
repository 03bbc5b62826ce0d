/*
 * Reads a single-notice response: ApiResponse.parseFrom handles the object first, then the nested
 * "appNoticeInfo" object is parsed into the NoticeDetail that is created with this response.
 */
package com.belvilor.towerlibrary.protocol.notice;

import org.json.JSONObject;

import net.valnelor.service.ApiResponse;

public class NoticeDetailResponse extends ApiResponse
{

    /** 通告详情 */
    private NoticeDetail notice = new NoticeDetail();

    public NoticeDetailResponse()
    {

    }

    /**
     * 设置通告对象
     * 
     * @param notice
     */
    public void setNotice(NoticeDetail notice)
    {
        // The replacement must not be null, because parseFrom calls notice.parseFrom without a
        // check.
        this.notice = notice;
    }

    /**
     * 获取通告对象
     * 
     * @return
     */
    public NoticeDetail getNotice()
    {
        return notice;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        if (null == json)
        {
            return;
        }

        // optJSONObject returns null when the key is missing or is not an object, and
        // NoticeDetail.parseFrom then leaves its fields unchanged.
        notice.parseFrom(json.optJSONObject("appNoticeInfo"));
    }

}
