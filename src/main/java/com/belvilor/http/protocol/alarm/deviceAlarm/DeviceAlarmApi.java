package com.belvilor.http.protocol.alarm.deviceAlarm;

import com.belvilor.http.protocol.AcProtocol;
import network.http.request.config.ApiEndpoint;

/**
 * Request for the alarm statistics of devices (API_ALARM_BY_DEVICE).
 */
public class DeviceAlarmApi implements AcProtocol, ApiEndpoint {

    @Override
    public String getApi() {
        return API_ALARM_BY_DEVICE;
    }
}
