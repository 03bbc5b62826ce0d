/*
 * Parses a paged patrol-task response. ApiResponse reads the object first, then the existing
 * pageInfo is filled from "pageInfo". When the "taskChildRecordList" text is non-empty, the list
 * is replaced by PatrolTaskChildRecord objects. The getter turns a null list into an empty one, so
 * readers always get a list.
 */
package com.belvilor.towerlibrary.protocol.patrol.task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;

import app.device.StringUtils;
import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

/**
 * 巡检列表数据
 * 
 */
public class PatrolTaskListResponse extends ApiResponse
{

    /** 分页信息 */
    private PageInfo2 pageInfo = new PageInfo2();

    /** 查询的结果集 */
    private List<PatrolTaskChildRecord> taskChildRecordList = new ArrayList<PatrolTaskChildRecord>();

    public PatrolTaskListResponse()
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
     * 列表对象
     * 
     * @param taskChildRecordList
     */
    public void setTaskChildRecordList(List<PatrolTaskChildRecord> taskChildRecordList)
    {
        this.taskChildRecordList = taskChildRecordList;
    }

    /**
     * 获取任务列表
     *@return
     */
    public List<PatrolTaskChildRecord> getTaskChildRecordList()
    {
        // A list set to null through setTaskChildRecordList is swapped for a new empty list on the
        // next read, so callers can iterate without a null check.
        if (null == taskChildRecordList)
        {
            setTaskChildRecordList(new ArrayList<PatrolTaskChildRecord>());
        }
        return taskChildRecordList;
    }

    /**
     * 获取分页信息
     *@return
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

        // pageInfo is updated in place, so references already handed out see the new values.
        pageInfo.parseFrom(json.optJSONObject("pageInfo"));

        // The text form is only used to decide whether to parse. A missing key gives "", and the
        // list from before is then kept.
        String taskRecordList = json.optString("taskChildRecordList");

        if (!StringUtils.isEmpty(taskRecordList))
        {
            // optJSONArray returns null when the value is not an array, and that null is what
            // parseJsonList then receives. Otherwise the new list replaces the old one rather than
            // being appended.
            setTaskChildRecordList(JsonUtils.parseJsonList(PatrolTaskChildRecord.class,
                    json.optJSONArray("taskChildRecordList")));
        }

    }

}
