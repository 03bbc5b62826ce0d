/*
 * Holds the data for adding a duty swap: the original and replacing person ids, the duty date, and
 * a start and end time. getApi reports the endpoint path. The values are plain strings, and every
 * field stays null until its setter is called.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import network.http.request.config.ApiEndpoint;

/**
 * 值班换班请求
 *
 */

public class DutyReplaceAddRequest implements ApiEndpoint {

    /**
     * No format or ordering check is made on these strings. For example, startTime can be set
     * later than endTime.
     */
    private String originalPersonId;
    private String replacePersonId;
    private String dutyDate;
    private String endTime;
    private String startTime;

    public String getDutyDate() {
        return dutyDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getOriginalPersonId() {
        return originalPersonId;
    }

    public String getReplacePersonId() {
        return replacePersonId;
    }

    public void setDutyDate(String dutyDate) {
        this.dutyDate = dutyDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setOriginalPersonId(String originalPersonId) {
        this.originalPersonId = originalPersonId;
    }

    public void setReplacePersonId(String replacePersonId) {
        this.replacePersonId = replacePersonId;
    }

    @Override
    public String getApi() {
        // The path is fixed and does not depend on any field.
        return "/uas/v1/api/scs/duty/replace/add";
    }
}
