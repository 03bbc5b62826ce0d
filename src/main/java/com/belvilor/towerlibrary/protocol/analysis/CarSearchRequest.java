/*
 * Builds a plate search request: callers set the plate number, time range, algorithm id, camera
 * ids and paging, then toJson adds them to the object the parent's toJson returns. Paging is
 * created on first read if never set, so toJson never works on a null page.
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
 * 车牌搜索请求
 *
 */
public class CarSearchRequest extends ErrorMessage
{
    /**
     * 分页信息
     */
    private PageInfo2 pageInfo;

    /**
     * 搜索车牌摄像头列表
     */
    private List<String> cameraList = new ArrayList<>();

    /**
     * 车牌号
     */
    private String carNumber;

    /**
     * 开始时间
     */
    private String beginTime;

    /**
     * 结束时间
     */
    private String endTime;

    /**
     * 算法id
     */
    private String algorithmAccessId;

    /**
     * The sequence string is handed straight to the parent's constructor; this class keeps no
     * copy.
     */
    public CarSearchRequest(String sequence)
    {
        super(sequence);
    }

    public void setPageInfo(PageInfo2 pageInfo)
    {
        this.pageInfo = pageInfo;
    }

    public void setCarNumber(String carNumber)
    {
        this.carNumber = carNumber;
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

    public String getCarNumber()
    {
        return carNumber;
    }

    public String getEndTime()
    {
        return endTime;
    }

    /**
     * Lazy creation means two calls return the same object, and changes made to it show up in the
     * next toJson.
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
     * Unset scalar fields are null and putOpt drops them, while cameraList is written with put.
     * Example: only carNumber "A1" set gives pageInfo, cameraList [] and carNumber, with no
     * beginTime, endTime or algorithmAccessId keys.
     */
    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            json.putOpt("pageInfo", getPageInfo().toJson());
            JSONArray jsonArray = new JSONArray();
            // The list starts empty, and an empty list is written as []. A null passed to
            // setCameraList would throw NullPointerException, which the JSONException catch does
            // not stop.
            for (int index = 0; index < getCameraList().size(); index++)
            {
                jsonArray.put(getCameraList().get(index));
            }
            json.put("cameraList", jsonArray);
            json.putOpt("beginTime", getBeginTime());
            json.putOpt("endTime", getEndTime());
            json.putOpt("carNumber", getCarNumber());
            json.putOpt("algorithmAccessId", getAlgorithmAccessId());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show up in the next
     * toJson.
     */
    public void setCameraList(List<String> cameraList)
    {
        this.cameraList = cameraList;
    }

    public void setAlgorithmAccessId(String algorithmAccessId)
    {
        this.algorithmAccessId = algorithmAccessId;
    }
}
