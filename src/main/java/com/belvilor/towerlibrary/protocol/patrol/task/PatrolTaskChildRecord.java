/*
 * One sub-task row of a patrol list: id, name, start and end time, and a state kept as a string.
 * parseFrom and toJson use the same five keys, so a toJson result parses back to equal values.
 * PatrolTaskListResponse builds its list from elements of this type.
 */
package com.belvilor.towerlibrary.protocol.patrol.task;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * 巡检 子任务
 * 
 */
public class PatrolTaskChildRecord extends JsonUtils
{

    /** id */
    private String id;

    /** 任务名称 */
    private String name;

    /** 开始时间 */
    private String startTime;

    /** 结束时间 */
    private String endTime;

    /** 任务状态 */
    private String state;

    /**
     * 设置结束时间
     * 
     * @param endTime
     */
    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    /**
     * 标识
     * 
     * @param id
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * 开始时间
     * 
     * @param startTime
     */
    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    /**
     * 任务状态
     * 
     * @param state
     */
    public void setState(String state)
    {
        // State is a string here, while the PatrolTaskInfo filter uses an int. optString turns a
        // numeric JSON state of 2 into "2".
        this.state = state;
    }

    /**
     * 任务名称
     * 
     * @param name
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * id
     * 
     * @return
     */
    public String getId()
    {
        return id;
    }

    /**
     * 结束时间
     * 
     * @return
     */
    public String getEndTime()
    {
        return endTime;
    }

    /**
     * 开始时间
     * 
     * @return
     */
    public String getStartTime()
    {
        return startTime;
    }

    /**
     * 任务状态
     * 
     * @return
     */
    public String getState()
    {
        return state;
    }
    
    
    /**
     * 任务名称
     * 
     * @return
     */
    public String getName()
    {
        return name;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        // The superclass has already read the object. A null object then leaves the fields
        // unchanged instead of clearing them.
        if (null == json)
        {
            return;
        }

        // optString gives "" for any missing key, so parsed fields are never null.
        setId(json.optString("id"));
        setName(json.optString("name"));
        setStartTime(json.optString("startTime"));
        setEndTime(json.optString("endTime"));
        setState(json.optString("state"));

    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            // A field that was never set is null and is skipped by putOpt, while "" from a parse
            // is written out.
            json.putOpt("id", getId());
            json.putOpt("name", getName());
            json.putOpt("startTime", getStartTime());
            json.putOpt("endTime", getEndTime());
            json.putOpt("state", getState());
        }
        catch (JSONException e)
        {
            // The exception is printed and the object with the keys added so far is returned.
            e.printStackTrace();
        }
        return json;
    }

}
