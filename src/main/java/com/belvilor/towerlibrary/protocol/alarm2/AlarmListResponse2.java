/*
 * Reads one page of alarms from a response. The paging values go into the PageInfo2 created with
 * the object, and the alarmList array becomes AlarmInfo entries. getList returns the same list as
 * getAlarmList.
 */
package com.belvilor.towerlibrary.protocol.alarm2;

import app.device.StringUtils;
import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;

/**
 * 告警响应
 */
public class AlarmListResponse2 extends ApiResponse {
    private PageInfo2 pageInfo = new PageInfo2();
    private List<AlarmInfo> alarmList = new ArrayList<>();

    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<AlarmInfo> getAlarmList() {
        // A null list is recreated here, so neither getAlarmList nor getList returns null.
        if (alarmList == null) {
            setAlarmList(new ArrayList<AlarmInfo>());
        }
        return alarmList;
    }

    public PageInfo2 getPageInfo() {
        return pageInfo;
    }

    @Override
    public void parseFrom(JSONObject jsonNode) {
        super.parseFrom(jsonNode);
        if (null == jsonNode) return;
        // The existing page info is filled in place, not replaced. optJSONObject passes null when
        // the key is missing or does not hold an object.
        pageInfo.parseFrom(jsonNode.optJSONObject("pageInfo"));

        // The key's text only tests whether it is present. The list is then built from
        // optJSONArray and replaces the current one.
        String variable = jsonNode.optString("alarmList");
        if (!StringUtils.isEmpty(variable)) {
            setAlarmList(JsonUtils.parseJsonList(AlarmInfo.class, jsonNode.optJSONArray("alarmList")));
        }
    }

    public void setAlarmList(List<AlarmInfo> alarmList) {
        this.alarmList = alarmList;
    }

    public List<AlarmInfo> getList() {
        return getAlarmList();
    }
}
