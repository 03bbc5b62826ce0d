/*
 * Response bean that holds one list of ScheduleRule entries, which is null until set.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

public class ScheduleDayForRuleResponse extends BaseBean {

    private List<ScheduleRule> ruleList;

    public List<ScheduleRule> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<ScheduleRule> ruleList) {
        this.ruleList = ruleList;
    }
}
