/*
 * Response holding one page of face capture records: parseFrom fills the pre-created page info
 * from the pageInfo object and turns the resultList array into FaceCaptureRecord objects.
 */
package com.belvilor.towerlibrary.protocol.analysis;

import java.util.List;

import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

/**
 * 视图库-人脸抓拍记录列表
 *
 */
public class FaceListResponse extends ApiResponse
{
    /**
     * 分页信息
     */
    private PageInfo2 pageInfo = new PageInfo2();

    /**
     * 人脸抓拍列表
     */
    private List<FaceCaptureRecord> faceList;

    public void setPageInfo(PageInfo2 pageInfo)
    {
        this.pageInfo = pageInfo;
    }

    public List<FaceCaptureRecord> getFaceList()
    {
        return faceList;
    }

    public PageInfo2 getPageInfo()
    {
        return pageInfo;
    }

    /**
     * Needs pageInfo non-null, which holds unless setPageInfo was given null; faceList stays null
     * until this runs with a non-null object or setFaceList is called.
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
        faceList = JsonUtils.parseJsonList(FaceCaptureRecord.class, json.optJSONArray("resultList"));
    }

    public void setFaceList(List<FaceCaptureRecord> faceList)
    {
        this.faceList = faceList;
    }

    public List<FaceCaptureRecord> getRecordList() {
        return getFaceList();
    }
}
