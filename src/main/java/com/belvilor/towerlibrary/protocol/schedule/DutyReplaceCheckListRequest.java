/*
 * Query object for the review list of duty swap requests. It holds filter fields for the check
 * record, both users, the dates and the status, plus paging data, and getApi returns the fixed
 * endpoint path. No field is validated or tied to another; each is read back exactly as it was
 * set.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import com.belvilor.http.protocol.base.PageInfo;

import network.http.request.config.ApiEndpoint;

/**
 * 获取换班请求审核信息
 *
 */

public class DutyReplaceCheckListRequest implements ApiEndpoint {

    /**
     * Every String field starts as null until its setter is called.
     */
    private String checkId;

    private String checkTime;

    /**
     * Boxed Integer, so an unset check status stays null, unlike the primitive pageNum.
     */
    private Integer checkStatus;

    private String checkResult;

    private String originalUserId;

    private String originalUserName;

    private String replaceUserId;

    private String replaceUserName;

    private String replaceDate;

    private String dutyDate;

    /**
     * A String kept apart from the Integer checkStatus; setting one leaves the other unchanged.
     */
    private String status;

    /**
     * Primitive, so it reads 0 until setPageNum is called. It is stored separately from pageInfo,
     * and nothing here keeps the two in step.
     */
    private int pageNum;

    /**
     * Stays null until setPageInfo. The setter keeps the caller's PageInfo object rather than a
     * copy, so later changes to it show here.
     */
    private PageInfo pageInfo;

    private String remark;


    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getReplaceUserId() {
        return replaceUserId;
    }

    public String getReplaceDate() {
        return replaceDate;
    }

    public String getOriginalUserId() {
        return originalUserId;
    }

    public String getDutyDate() {
        return dutyDate;
    }

    public String getStatus() {
        return status;
    }

    public int getPageNum() {
        return pageNum;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setOriginalUserName(String originalUserName) {
        this.originalUserName = originalUserName;
    }

    public void setReplaceUserName(String replaceUserName) {
        this.replaceUserName = replaceUserName;
    }

    public String getOriginalUserName() {
        return originalUserName;
    }

    public String getReplaceUserName() {
        return replaceUserName;
    }

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setReplaceUserId(String replaceUserId) {
        this.replaceUserId = replaceUserId;
    }

    public void setReplaceDate(String replaceDate) {
        this.replaceDate = replaceDate;
    }

    public void setOriginalUserId(String originalUserId) {
        this.originalUserId = originalUserId;
    }

    public void setDutyDate(String dutyDate) {
        this.dutyDate = dutyDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public String getRemark() {
        return remark;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }

    @Override
    public String getApi() {
        // Fixed path, independent of the fields.
        return "/uas/v1/api/scs/duty/replace/check/list";
    }
}
