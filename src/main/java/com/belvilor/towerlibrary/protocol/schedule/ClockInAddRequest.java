/*
 * Request for the clock-in add endpoint. It carries one clockInFile value, and getApi returns the
 * fixed path of that endpoint.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import network.http.request.config.ApiEndpoint;

/**
 * 打卡请求
 */
public class ClockInAddRequest implements ApiEndpoint {

    private String clockInFile;

    public String getClockInFile() {
        return clockInFile;
    }

    public void setClockInFile(String clockInFile) {
        this.clockInFile = clockInFile;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/scs/duty/clock/add";
    }
}
