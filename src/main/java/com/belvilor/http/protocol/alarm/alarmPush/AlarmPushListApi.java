/*
 * Names the recent-alarms request: getApi returns the API_ALARM_PUSH_LIST path constant, and the
 * request carries no fields.
 */
package com.belvilor.http.protocol.alarm.alarmPush;

import com.belvilor.http.protocol.AcProtocol;
import network.http.request.config.ApiEndpoint;

/**
 * Request for the recent alarms (API_ALARM_PUSH_LIST).
 */
public class AlarmPushListApi implements AcProtocol, ApiEndpoint {

    @Override
    public String getApi() {
        return API_ALARM_PUSH_LIST;
    }
}
