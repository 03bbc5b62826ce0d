/*
 * Request object for the duty clock records of one date: date is the parameter, and getApi gives
 * the endpoint path the request is sent to.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import network.http.request.config.ApiEndpoint;

/**
 * The user's duty clock records of one date.
 */
public class PersonalSchedulePunchListRequest implements ApiEndpoint {

    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/scs/duty/clock/info/list";
    }
}
