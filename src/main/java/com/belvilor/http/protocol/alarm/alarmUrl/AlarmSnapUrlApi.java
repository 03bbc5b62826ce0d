/*
 * Request description for an alarm snapshot URL. getApi returns a fixed path, and the three string
 * fields hold the alarm's id, time and group type. Each field stays null until its setter runs,
 * and the setters do not chain.
 */
package com.belvilor.http.protocol.alarm.alarmUrl;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

public class AlarmSnapUrlApi implements ApiEndpoint, AcProtocol {

    private String alarmId;

    private String alarmTime;

    private String alarmGroupType;

    public String getAlarmGroupType() {
        return alarmGroupType;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmGroupType(String alarmGroupType) {
        this.alarmGroupType = alarmGroupType;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    /**
     * The path is constant, and no field value is inserted into it.
     */
    @Override
    public String getApi() {
        return "/ecs/v1/api/alarm/snap/get";
    }
}
