/*
 * Builds a face search request: callers set the time range, algorithm id, camera ids and paging,
 * and toJson adds them to the object the parent's toJson returns. Unlike the plate request it
 * carries no plate number. Paging is made on first read if never set.
 */
package com.belvilor.towerlibrary.protocol.analysis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import net.valnelor.service.ErrorMessage;

/**
 * 人脸搜索请求
 *
 */
public class FaceSearchRequest extends ErrorMessage
{
    /**
     * 分页信息
     */
    private PageInfo2 pageInfo;

    /**
     * 搜索摄像头列表
     */
    private List<String> cameraList = new ArrayList<>();

    /**
     * 开始时间
     */
    private String beginTime;

    /**
     * 结束时间
     */
    private String endTime;

    /**
     * algorithm id
     */
    private String algorithmAccessId;

    /**
     * The sequence string goes only to the parent's constructor; this class keeps no copy.
     */
    public FaceSearchRequest(String sequence)
    {
        super(sequence);
    }

    public void setPageInfo(PageInfo2 pageInfo)
    {
        this.pageInfo = pageInfo;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public void setBeginTime(String beginTime)
    {
        this.beginTime = beginTime;
    }

    public String getAlgorithmAccessId()
    {
        return algorithmAccessId;
    }

    public List<String> getCameraList()
    {
        return cameraList;
    }

    public String getEndTime()
    {
        return endTime;
    }

    /**
     * Two calls return the same object, so edits to it appear in the next toJson.
     */
    public PageInfo2 getPageInfo()
    {
        if (null == pageInfo)
        {
            pageInfo = new PageInfo2();
        }

        return pageInfo;
    }

    public String getBeginTime()
    {
        return beginTime;
    }

    /**
     * Null scalars are dropped by putOpt, so a request with only beginTime "t0" set writes
     * pageInfo, beginTime and an empty cameraList, but no endTime or algorithmAccessId key.
     */
    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            // Scalar keys go first and cameraList last. The list starts empty, so a search with no
            // camera set writes []. A null passed to setCameraList would throw a
            // NullPointerException, which passes through the JSONException catch.
            json.putOpt("pageInfo", getPageInfo().toJson());

            json.putOpt("beginTime", getBeginTime());
            json.putOpt("endTime", getEndTime());
            json.putOpt("algorithmAccessId", getAlgorithmAccessId());

            JSONArray jsonArray = new JSONArray();
            for (int index = 0; index < getCameraList().size(); index++)
            {
                jsonArray.put(getCameraList().get(index));
            }
            json.put("cameraList", jsonArray);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json;
    }

    public void setAlgorithmAccessId(String algorithmAccessId)
    {
        this.algorithmAccessId = algorithmAccessId;
    }

    /**
     * Stored by reference; later edits to the caller's list change what toJson writes.
     */
    public void setCameraList(List<String> cameraList)
    {
        this.cameraList = cameraList;
    }
}
