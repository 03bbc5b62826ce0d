/*
 * Reads one page of alarm query results from a response JSON, putting the paging data into a
 * PageInfo2 and two arrays into lists of AlarmRecord, one for the alarm list and one for the
 * traffic alarm list. All of this happens in parseFrom, after the ApiResponse superclass has
 * parsed its own part.
 */
package com.belvilor.towerlibrary.protocol.alarm.query;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;

import java.util.List;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

public class AlarmListResult extends ApiResponse {

    public static boolean enabled = false;

    private List<AlarmRecord> alarms;

    private List<AlarmRecord> trafficAlarms;

    /**
     * Created when the object is built, so parseFrom can hand it straight to PageInfo2.parseFrom
     * with no null check.
     */
    private PageInfo2 pageInfo = new PageInfo2();

    public List<AlarmRecord> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<AlarmRecord> alarms) {
        this.alarms = alarms;
    }

    public PageInfo2 getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<AlarmRecord> getTrafficAlarms() {
        return trafficAlarms;
    }

    public void setTrafficAlarms(List<AlarmRecord> trafficAlarms) {
        this.trafficAlarms = trafficAlarms;
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);

        if (null == json) {
            return;
        }

        pageInfo.parseFrom(json.optJSONObject("pageInfo"));

        // Both lists hold AlarmRecord and read the alarmList and alarmTrafficList keys;
        // optJSONArray gives null when a key is missing or is not an array.
        alarms = JsonUtils.parseJsonList(AlarmRecord.class, json.optJSONArray("alarmList"));

        trafficAlarms = JsonUtils.parseJsonList(AlarmRecord.class, json.optJSONArray("alarmTrafficList"));

    }

    /** The reported alarms of the sent-alarm list. */
    public List<AlarmRecord> getConfigList() {
        return getAlarms();
    }
}
