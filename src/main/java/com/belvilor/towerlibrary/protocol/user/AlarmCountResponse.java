/*
 * Reads three integer counters from a response after the base ApiResponse parse, and offers each
 * under two getter names.
 */
package com.belvilor.towerlibrary.protocol.user;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * 未处理告警总数响应
 *
 */

public class AlarmCountResponse extends ApiResponse {

    /**
     * 创建待处理报警信息
     */
    private int createAlarmNum;

    /**
     * 待接警处理报警信息
     */
    private int handleAlarmNum;

    /**
     * 创建巡逻任务总数
     */
    private int patrolTaskNum;

    public void setCreateAlarmNum(int createAlarmNum) {
        this.createAlarmNum = createAlarmNum;
    }

    public void setHandleAlarmNum(int handleAlarmNum) {
        this.handleAlarmNum = handleAlarmNum;
    }

    public void setPatrolTaskNum(int patrolTaskNum) {
        this.patrolTaskNum = patrolTaskNum;
    }

    public int getCreateAlarmNum() {
        return createAlarmNum;
    }

    public int getHandleAlarmNum() {
        return handleAlarmNum;
    }

    public int getPatrolTaskNum() {
        return patrolTaskNum;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        if (object == null) {
            return;
        }

        // A key that is missing or not numeric gives 0. For example, a reply of only
        // {"handleAlarmNum":3} reports 0, 3 and 0.
        setCreateAlarmNum(object.optInt("createAlarmNum"));
        setHandleAlarmNum(object.optInt("handleAlarmNum"));
        setPatrolTaskNum(object.optInt("patrolTaskNum"));
    }

    /**
     * getAlarmCount, getTaskCount and getPatrolCount are aliases for createAlarmNum,
     * handleAlarmNum and patrolTaskNum, in that order. So getTaskCount reports the handle count,
     * not the patrol count.
     */
    public int getAlarmCount() {
        return getCreateAlarmNum();
    }

    public int getTaskCount() {
        return getHandleAlarmNum();
    }

    public int getPatrolCount() {
        return getPatrolTaskNum();
    }
}
