/*
 * Response bean that holds one list of ScheduleRule entries. Its getter and setter are named
 * ruleDetailsList but read and write the ruleInfoList field.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

public class ScheduleRuleDetailResponse extends BaseBean {
    private List<ScheduleRule> ruleInfoList;

    public List<ScheduleRule> getRuleDetailsList() {
        return ruleInfoList;
    }

    public void setRuleDetailsList(List<ScheduleRule> ruleList) {
        ruleInfoList = ruleList;
    }
}
