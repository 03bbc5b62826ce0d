/*
 * Response holding one page of vehicle captures: parseFrom fills the pre-created page info from
 * the pageInfo object and turns the resultList array into VehicleCaptureInfo objects, the same key
 * the face list response reads.
 */
package com.belvilor.towerlibrary.protocol.analysis;

import java.util.List;

import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

/**
 * 视图库-车牌抓拍记录列表
 *
 */
public class VehicleCaptureListResponse extends ApiResponse
{
    /**
     * 分页信息
     */
    private PageInfo2 pageInfo = new PageInfo2();

    /**
     * 车牌抓拍列表
     */
    private List<VehicleCaptureInfo> captureList;

    public void setPageInfo(PageInfo2 pageInfo)
    {
        this.pageInfo = pageInfo;
    }

    public List<VehicleCaptureInfo> getCaptureList()
    {
        return captureList;
    }

    public PageInfo2 getPageInfo()
    {
        return pageInfo;
    }

    /**
     * Requires pageInfo to be non-null, true unless setPageInfo was given null; captureList stays
     * null until this runs with a non-null object or setCaptureList is called.
     */
    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        if (null == json)
        {
            return;
        }

        pageInfo.parseFrom(json.optJSONObject("pageInfo"));
        captureList = JsonUtils.parseJsonList(VehicleCaptureInfo.class, json.optJSONArray("resultList"));
    }

    public void setCaptureList(List<VehicleCaptureInfo> captureList)
    {
        this.captureList = captureList;
    }

    public List<VehicleCaptureInfo> getRecordList() {
        return getCaptureList();
    }
}
