/*
 * Request object for the duty rules of one day: schedule holds the day, and getApi returns the
 * rule schedule list endpoint path.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import network.http.request.config.ApiEndpoint;

/**
 * The duty rules scheduled on one date.
 */
public class ScheduleDayForRuleRequest implements ApiEndpoint {

    private String schedule;

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/scs/duty/rule/schedule/list";
    }
}
