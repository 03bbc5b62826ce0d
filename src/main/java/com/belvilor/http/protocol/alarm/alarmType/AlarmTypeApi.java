/*
 * Names the alarm-type list request: getApi returns the API_ALARM_TYPE_LIST constant, and no
 * parameters are carried.
 */
package com.belvilor.http.protocol.alarm.alarmType;

import com.belvilor.http.protocol.AcProtocol;
import network.http.request.config.ApiEndpoint;

/**
 * Request for the alarm types (API_ALARM_TYPE_LIST).
 */
public class AlarmTypeApi implements AcProtocol, ApiEndpoint {

    @Override
    public String getApi() {
        return API_ALARM_TYPE_LIST;
    }
}
