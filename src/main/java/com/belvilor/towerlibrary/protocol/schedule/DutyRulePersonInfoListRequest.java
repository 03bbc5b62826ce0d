/*
 * Asks for shift-table details of several people by a list of ids, and gives the fixed endpoint
 * path through getApi.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import java.util.List;

import network.http.request.config.ApiEndpoint;

/**
 * 获取轮班表信息
 *
 */

public class DutyRulePersonInfoListRequest implements ApiEndpoint {

    private List<String> personIds;

    public List<String> getPersonIds() {
        return personIds;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in this request.
     */
    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/scs/duty/rule/person/info/list";
    }
}
