/*
 * Builds a paged alarm-list query. Callers set a PageInfo2 and the status and alarm-level filters,
 * and toJson adds the page info as a nested object, plus both filters, to the base request body.
 */
package com.belvilor.towerlibrary.protocol.alarm2;

import org.json.JSONException;
import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

/**
 * 告警消息请求
 */
public class AlarmListRequest extends ClientQueryRequest {
    /**
     * Has no default value, so setPageInfo must be called before toJson.
     */
    private PageInfo2 pageInfo;
    private int status;
    private int alarmLevel;

    public AlarmListRequest(String url) {
        super(url);
    }

    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public PageInfo2 getPageInfo() {
        return pageInfo;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("pageInfo", getPageInfo().toJson());
            // status and alarmLevel are always sent, and if they were never set they go out as 0.
            object.putOpt("status", getStatus());
            object.putOpt("alarmLevel", getAlarmLevel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
