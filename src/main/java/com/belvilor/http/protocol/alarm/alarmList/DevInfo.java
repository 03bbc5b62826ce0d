package com.belvilor.http.protocol.alarm.alarmList;

/**
 * A device of the alarm search filter.
 */
public class DevInfo {

    private String devId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
