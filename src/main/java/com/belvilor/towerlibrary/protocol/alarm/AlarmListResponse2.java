/*
 * Response holding one page of alarm records together with its page info. parseFrom reads
 * "pageInfo" and the "alarmList" array, then removes every record for which StringUtils.isEmpty
 * holds on its alarm type. Callers of getAlarmList therefore see only records with a type.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;
import app.device.StringUtils;

import org.json.JSONObject;

public class AlarmListResponse2 extends ApiResponse
{

    private PageInfo2 pageInfo = new PageInfo2();

    /**
     * Has no initial value. getAlarmList creates an empty list on first call when it is still
     * null.
     */
    private List<AlarmInfo> alarmList;

    /**
     * @param pageInfo the pageInfo to set
     */
    public void setPageInfo(PageInfo2 pageInfo)
    {
        this.pageInfo = pageInfo;
    }

    /**
     * 获取报警记录
     * 
     * @return
     */
    public List<AlarmInfo> getAlarmList()
    {
        if (null == alarmList)
        {
            alarmList = new ArrayList<AlarmInfo>();
        }
        return alarmList;
    }

    /**
     * @return the pageInfo
     */
    public PageInfo2 getPageInfo()
    {
        return pageInfo;
    }

    @Override
    public void parseFrom(JSONObject msgInfo)
    {
        // A null msgInfo returns here before super.parseFrom, so the base fields are left
        // untouched in that case.
        if (null == msgInfo)
        {
            return;
        }
        super.parseFrom(msgInfo);
        // Recreates the page info if setPageInfo(null) was called, so the parse below has an
        // object to fill.
        if (null == pageInfo)
        {
            pageInfo = new PageInfo2();
        }
        pageInfo.parseFrom(msgInfo.optJSONObject("pageInfo"));
        // The previous list is replaced by whatever parseJsonList returns for the array, which is
        // null-checked below.
        alarmList = JsonUtils.parseJsonList(AlarmInfo.class, msgInfo.optJSONArray("alarmList"));

        if (null != alarmList && !alarmList.isEmpty())
        {
            // Iterator.remove is used because removing through the list inside a for-each loop
            // would throw ConcurrentModificationException. Example: types "A", "" and "B" leave
            // two records, "A" and "B". A record without the key is also dropped, since AlarmInfo
            // parses it as "".
            Iterator<AlarmInfo> iterator = alarmList.iterator();

            while (iterator.hasNext())
            {
                AlarmInfo alarmInfo = iterator.next();
                if (StringUtils.isEmpty(alarmInfo.getAlarmType()))
                {
                    iterator.remove();
                }
            }
        }
    }

    public void setAlarmList(List<AlarmInfo> alarmList)
    {
        this.alarmList = alarmList;
    }

}
