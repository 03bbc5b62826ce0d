/*
 * Request for the duty-replacement modify endpoint. It carries the record id, replaceUserId,
 * remarks, schedule and ruleDate as strings, and getApi returns the fixed path. No field is
 * checked or filled with a default here.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import network.http.request.config.ApiEndpoint;

public class ReplaceDutyModifyRequest implements ApiEndpoint {
    private String id;

    private String replaceUserId;

    private String remarks;

    private String schedule;

    public String getId() {
        return id;
    }

    public String getReplaceUserId() {
        return replaceUserId;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReplaceUserId(String replaceUserId) {
        this.replaceUserId = replaceUserId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    /**
     * The same path is returned for every instance, whatever the fields hold.
     */
    @Override
    public String getApi() {
        return "/uas/v1/api/scs/duty/replace/modify";
    }

    /** The date of the duty being replaced. */
    private String ruleDate;

    /**
     * Returns null until setRuleDate is called.
     */
    public String getRuleDate() {
        return ruleDate;
    }

    public void setRuleDate(String ruleDate) {
        this.ruleDate = ruleDate;
    }
}
