/*
 * Pairs a PageInfo with an AlarmSearch for the extended alarm-list endpoint. Its getApi path
 * starts with /ecs, unlike the /uas paths of the other endpoint classes here.
 */
package com.belvilor.http.protocol.record;

import com.belvilor.http.protocol.AcProtocol;
import com.belvilor.http.protocol.alarm.alarmList.AlarmSearch;
import com.belvilor.http.protocol.base.PageInfo;

import network.http.request.config.ApiEndpoint;

//    /ecs/v1/api/alarm/list/ex

public class RecordAlarmListExApi implements AcProtocol, ApiEndpoint {
    private PageInfo pageInfo;
    /**
     * The AlarmSearch is kept in a field named searchInfo, while its accessors are named
     * getAlarmSearch and setAlarmSearch. Code that reads fields by name sees searchInfo.
     */
    private AlarmSearch searchInfo;

    public AlarmSearch getAlarmSearch() {
        return searchInfo;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setAlarmSearch(AlarmSearch alarmSearch) {
        this.searchInfo = alarmSearch;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public String getApi() {
        return "/ecs/v1/api/alarm/list/ex";
    }
}
