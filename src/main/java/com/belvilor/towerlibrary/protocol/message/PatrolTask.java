/*
 * Describes one patrol task received as JSON: its identifier and name, start and end times kept as
 * raw strings, a numeric task type and the route it follows. parseFrom fills every field from the
 * matching key, and the getters and setters read or override the values afterwards.
 */
package com.belvilor.towerlibrary.protocol.message;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONObject;

public class PatrolTask extends JsonUtils {
    /**
     * 巡查任务标识
     */
    private String patrolTaskId;
    /**
     * 任务名称
     */
    private String taskName;
    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 结束时间
     */
    private String endTime;
    /**
     * 任务类型
     */
    private int type;
    /**
     * 巡更线路标识
     */
    private String routeId;

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPatrolTaskId(String patrolTaskId) {
        this.patrolTaskId = patrolTaskId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getPatrolTaskId() {
        return this.patrolTaskId;
    }

    public String getRouteId() {
        return this.routeId;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getTaskName() {
        return this.taskName;
    }

    /**
     * Calls the base parse first and returns early on null. The times are not parsed into dates,
     * so their format is whatever the sender used. type comes from optInt, so a missing or
     * non-numeric type reads as 0.
     */
    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);
        if (null == jsonObj) {
            return;
        }
        setPatrolTaskId(jsonObj.optString("patrolTaskId"));
        setTaskName(jsonObj.optString("taskName"));
        setStartTime(jsonObj.optString("startTime"));
        setEndTime(jsonObj.optString("endTime"));
        setType(jsonObj.optInt("type"));
        setRouteId(jsonObj.optString("routeId"));
    }
}
