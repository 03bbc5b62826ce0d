/*
 * Request for the duty-replacement check endpoint. It carries the record id, a status and the
 * auditMind text, and getApi returns the fixed endpoint path.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import network.http.request.config.ApiEndpoint;

public class ReplaceDutyCheckRequest implements ApiEndpoint {
    private String id;

    /**
     * Integer, so a status that was never set stays null rather than 0.
     */
    private Integer status;

    private String auditMind;

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public Integer getStatus() {
        return status;
    }

    public String getAuditMind() {
        return auditMind;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAuditMind(String auditMind) {
        this.auditMind = auditMind;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/scs/duty/replace/check";
    }
}
