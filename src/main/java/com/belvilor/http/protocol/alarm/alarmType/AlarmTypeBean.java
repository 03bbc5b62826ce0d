/*
 * Holds one alarm type as plain fields with getters and setters, and checks none of them.
 */
package com.belvilor.http.protocol.alarm.alarmType;

/**
 * An alarm type.
 */
public class AlarmTypeBean {

    /**
     * Kept as text, so compare alarm types with equals rather than ==.
     */
    private String alarmType;
    private String alarmName;
    private String alarmGroup;
    /**
     * These are ints, so a level or enable flag the data leaves out reads as 0, which can't be
     * told apart from an explicit 0.
     */
    private int alarmLevel;
    private int enable;

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getAlarmGroup() {
        return alarmGroup;
    }

    public void setAlarmGroup(String alarmGroup) {
        this.alarmGroup = alarmGroup;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
