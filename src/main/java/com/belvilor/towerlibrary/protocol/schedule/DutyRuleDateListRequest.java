/*
 * Paged query for the duty-rule dates of one person over a date range. It holds personId,
 * startDate and endDate strings, a page number and a PageInfo, and getApi returns the fixed
 * endpoint path.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import com.belvilor.http.protocol.base.PageInfo;

import network.http.request.config.ApiEndpoint;

/**
 * 获取值班规则日期列表
 *
 */

public class DutyRuleDateListRequest implements ApiEndpoint {

    /**
     * Reads 0 until setPageNum is called, while pageInfo stays null until setPageInfo. The two are
     * set independently.
     */
    private int pageNum;

    private PageInfo pageInfo;

    private String endDate;

    /**
     * Dates are kept as plain strings, with no format check and no check that startDate comes
     * before endDate.
     */
    private String startDate;

    private String personId;

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public int getPageNum() {
        return pageNum;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/scs/duty/rule/date/list";
    }
}
