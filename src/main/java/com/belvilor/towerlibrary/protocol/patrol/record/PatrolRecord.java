package com.belvilor.towerlibrary.protocol.patrol.record;

import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

public class PatrolRecord extends ApiResponse
{

    /** id */
    private String id;

    /** 名称 */
    private String name;

    /** 开始时间 */
    private String startTime;

    /** 结束时间 */
    private String endTime;

    /** 状态 */
    private int state;

    /** 巡查点记录集合 */
    private List<PatrolPointRecord> patrolPointRecordInfoList = new ArrayList<PatrolPointRecord>();

    public PatrolRecord()
    {

    }

    /**
     * 
     * 设置结束时间 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @param endTime
     */
    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    /**
     * 
     * 设置id <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @param id
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * 
     * 设置名称 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @param name
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * 
     * 设置开始时间 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @param startTime
     */
    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    /**
     * 
     * 获取id <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @return
     */
    public String getId()
    {
        return id;
    }

    /**
     * 
     * 获取名称 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @return
     */
    public String getName()
    {
        return name;
    }

    /**
     * 
     * 获取结束时间 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @return
     */
    public String getEndTime()
    {
        return endTime;
    }

    /**
     * 
     * 获取巡查点记录集合 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @return
     */
    public List<PatrolPointRecord> getPatrolPointRecordInfoList()
    {
        return patrolPointRecordInfoList;
    }

    /**
     * 
     * 获取开始时间 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @return
     */
    public String getStartTime()
    {
        return startTime;
    }

    /**
     * 
     * 获取状态 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @return
     */
    public int getState()
    {
        return state;
    }

    /**
     * 解析
     * 
     * @param json
     */
    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        // super.parseFrom has already run on the same object, null included.
        if (null == json)
        {
            return;
        }

        // Missing string keys become empty strings and a missing or non-numeric "state" becomes 0,
        // so absent data reads the same as an empty or zero value.
        setId(json.optString("id"));
        setName(json.optString("name"));
        setStartTime(json.optString("startTime"));
        setEndTime(json.optString("endTime"));
        setState(json.optInt("state"));

        // The text form only tests whether the key holds anything; the list itself is built from
        // the JSON array. A missing key gives an empty string and keeps the current list, empty by
        // default.
        String patrolPointRecordInfoList = json.optString("patrolPointRecordInfoList");
        if (!StringUtils.isEmpty(patrolPointRecordInfoList))
        {
            setPatrolPointRecordInfoList(JsonUtils.parseJsonList(PatrolPointRecord.class,
                    json.optJSONArray("patrolPointRecordInfoList")));
        }
    }

    /**
     * 
     * 设置巡查点记录 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @param patrolPointRecordInfoList
     */
    public void setPatrolPointRecordInfoList(List<PatrolPointRecord> patrolPointRecordInfoList)
    {
        // Stores the reference as given; null is accepted and is then returned by
        // getPatrolPointRecordInfoList.
        this.patrolPointRecordInfoList = patrolPointRecordInfoList;
    }

    /**
     * 
     * 设置状态 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @param state
     */
    public void setState(int state)
    {
        this.state = state;
    }

    public int getStatus() {
        return getState();
    }
}
