/*
 * Query request for a page of alarm records, filtered by time range, type, type group and check
 * state. toJson adds each filter to the base ClientQueryRequest JSON. It sends typeGroup and
 * checkState only when they are non-empty, and leaves out null times and a null type. parseFrom
 * restores only the page info, from a "pageInfo" object.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import android.text.TextUtils;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmListRequest extends ClientQueryRequest
{
    /** 报警开始时间 */
    private String  startTime;
    /** 报警结束时间 */
    private String  endTime;
    /** 分页信息 */
    private PageInfo2 pageInfo = new PageInfo2();

    /**
     * Defaults to 1, so "type":1 is sent unless setType changes it. setType(null) drops the key,
     * because putOpt skips nulls.
     */
    private Integer type = 1;

    /**
     * Sent only when TextUtils.isEmpty is false, so both null and "" leave it out.
     */
    private String  typeGroup;

    /**
     * 查询报警状态，为空时不发送
     */
    private String  checkState;

    public AlarmListRequest(String mid)
    {
        super(mid);
    }

    /**
     * @param pageInfo the pageInfo to set
     */
    public void setPageInfo(PageInfo2 pageInfo)
    {
        this.pageInfo = pageInfo;
    }

    public void setCheckState(String checkState)
    {
        this.checkState = checkState;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public void setTypeGroup(String typeGroup)
    {
        this.typeGroup = typeGroup;
    }

    /**
     * 获取报警记监类别
     */
    public Integer getType()
    {
        return type;
    }

    /**
     * 获得报警处理状态
     */
    public String getCheckState()
    {
        return checkState;
    }

    @Override
    public void parseFrom(JSONObject msgInfo)
    {
        // The base parse runs before the null check.
        super.parseFrom(msgInfo);
        if (null == msgInfo)
        {
            return;
        }

        // Recreates the page info if setPageInfo(null) was called, so the parse below never
        // dereferences null.
        if (null == pageInfo)
        {
            pageInfo = new PageInfo2();
        }
        // optJSONObject returns null for a missing "pageInfo", and how that is handled is up to
        // PageInfo2.parseFrom. Only pageInfo is read here; the filter fields keep their current
        // values.
        pageInfo.parseFrom(msgInfo.optJSONObject("pageInfo"));
    }

    /**
     * 报警结束时间
     * 
     * @return
     */
    public String getEndTime()
    {
        return endTime;
    }

    /**
     * @return the pageInfo
     */
    public PageInfo2 getPageInfo()
    {
        return pageInfo;
    }

    /**
     * 报警开始时间
     * 
     * @return
     */
    public String getStartTime()
    {
        return startTime;
    }

    public String getTypeGroup()
    {
        return typeGroup;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject jsObj = super.toJson();
        try
        {
            // TextUtils.isEmpty treats null and "" alike, whereas putOpt skips only null. The
            // check therefore keeps an empty typeGroup from being sent as "".
            if (!TextUtils.isEmpty(getTypeGroup()))
            {
                jsObj.putOpt("typeGroup", getTypeGroup());
            }
            if (!TextUtils.isEmpty(getCheckState()))
            {
                jsObj.putOpt("checkState", getCheckState());
            }
            // getPageInfo returns the field as-is, so pageInfo must be non-null when toJson runs.
            jsObj.putOpt("pageInfo", getPageInfo().toJson());
            // putOpt omits a null start or end time, so an open-ended range simply lacks that key.
            jsObj.putOpt("startTime", getStartTime());
            jsObj.putOpt("endTime", getEndTime());
            jsObj.putOpt("type", getType());

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsObj;
    }

    public void setType(Integer type)
    {
        this.type = type;
    }
}
