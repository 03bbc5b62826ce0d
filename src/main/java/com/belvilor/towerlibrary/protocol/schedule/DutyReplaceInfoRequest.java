/*
 * Carries one swap request id for looking up its details, and names the fixed endpoint path
 * through getApi. The id is null until setReplaceId is called.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import network.http.request.config.ApiEndpoint;

/**
 * 获取换班请求信息
 *
 */

public class DutyReplaceInfoRequest implements ApiEndpoint {

    private String replaceId;

    public String getReplaceId() {
        return replaceId;
    }

    public void setReplaceId(String replaceId) {
        this.replaceId = replaceId;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/scs/duty/replace/info";
    }
}
