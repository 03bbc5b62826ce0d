package com.belvilor.towerlibrary.protocol.schedule;

/**
 * A duty rule (shift): id, name, hours and whether it is enabled (1).
 */
public class ScheduleRule {

    private String ruleId;
    private String ruleName;
    private String startTime;
    private String endTime;
    private int isEnable;

    public String getRuleId() {
        return ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIsEnable() {
        return isEnable;
    }
}
