/*
 * Parses a paged notice-list response. ApiResponse reads the object first. pageInfo is then filled
 * in place from "pageInfo". When the "appNoticeInfoList" text is non-empty, the list is replaced
 * by NoticeInfo objects built from it.
 */
package com.belvilor.towerlibrary.protocol.notice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;

import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;
import net.valnelor.service.ApiResponse;

/**
 * 通告列表查询
 * 
 */
public class NoticeListResponse extends ApiResponse
{

    /** 分页信息 */
    private PageInfo2 pageInfo = new PageInfo2();

    /** 查询的结果集 */
    private List<NoticeInfo> appNoticeInfoList = new ArrayList<NoticeInfo>();

    public NoticeListResponse()
    {

    }

    /**
     * 设置分页信息
     * 
     * @param pageInfo
     */
    public void setPageInfo(PageInfo2 pageInfo)
    {
        this.pageInfo = pageInfo;
    }

    /**
     * 获取查询结果列表
     * 
     * @return
     */
    public List<NoticeInfo> getAppNoticeInfoList()
    {
        return appNoticeInfoList;
    }

    /**
     * 获取分页信息
     * 
     * @return
     */
    public PageInfo2 getPageInfo()
    {
        return pageInfo;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        if (null == json)
        {
            return;
        }

        // The existing PageInfo2 instance is updated rather than replaced, so references held
        // elsewhere see the new paging values.
        pageInfo.parseFrom(json.optJSONObject("pageInfo"));
        String notice = JsonUtils.obtString(json, "appNoticeInfoList");

        // When StringUtils.isEmpty reports the text empty, the current list is kept: the initial
        // empty ArrayList, or whatever an earlier parse left.
        if (!StringUtils.isEmpty(notice))
        {
            // The list is replaced, not appended to, so parsing a second page discards the entries
            // from the first.
            setAppNoticeInfoList(JsonUtils.parseJsonList(NoticeInfo.class, notice));
        }

    }

    /**
     * 设置列表值
     * 
     * @param appNoticeInfoList
     */
    public void setAppNoticeInfoList(List<NoticeInfo> appNoticeInfoList)
    {
        this.appNoticeInfoList = appNoticeInfoList;
    }

}
