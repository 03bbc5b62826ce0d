package com.belvilor.towerlibrary.protocol.alarm;

import com.belvilor.towerlibrary.protocol.ApiPaths;

import network.http.request.config.ApiEndpoint;

/**
 * Count of alarms waiting to be dealt with, of one type (1 alarms, 2 traffic alarms).
 */
public class AlarmDealNumRequest implements ApiEndpoint {

    private int type;

    public AlarmDealNumRequest(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getApi() {
        return ApiPaths.alarmStatisticsLiveUrl;
    }
}
