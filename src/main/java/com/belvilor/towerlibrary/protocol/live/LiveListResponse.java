/*
 * Parses the reply to a live list request. After the ApiResponse fields are read, the pageInfo
 * object is parsed into the PageInfo2 this response already holds. The liveList array becomes
 * LiveInfo objects through JsonUtils.parseJsonList.
 */
package com.belvilor.towerlibrary.protocol.live;

import java.util.List;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import core.common.net.json.bean.JsonUtils;

/**
 * @description 直播列表响应消息
 * 
 * 
 */
public class LiveListResponse extends ApiResponse
{

    /**
     * Created up front so that parseFrom can fill it in place. A caller that replaces it through
     * setPageInfo must pass a non-null value before parseFrom runs.
     */
    private PageInfo2 pageInfo = new PageInfo2();

    private List<LiveInfo> liveList;

    /**
     * @param pageInfo the pageInfo to set
     */
    public void setPageInfo(PageInfo2 pageInfo)
    {
        this.pageInfo = pageInfo;
    }

    /**
     * @return the liveList
     */
    public List<LiveInfo> getLiveList()
    {
        return liveList;
    }

    /**
     * @return the pageInfo
     */
    public PageInfo2 getPageInfo()
    {
        return pageInfo;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        // Parses into the existing instance rather than replacing it.
        pageInfo.parseFrom(json.optJSONObject("pageInfo"));

        // liveList
        setLiveList(JsonUtils.parseJsonList(LiveInfo.class, json.optJSONArray("liveList")));
    }

    /**
     * @param list the liveList to set
     */
    public void setLiveList(List<LiveInfo> list)
    {
        liveList = list;
    }
}
