/*
 * String keys for the audit-status filter: the list screen stores one as an option's path and maps
 * it to a numeric status index.
 */
package com.belvilor.smartpark.shift.audit;

interface AuditStatus
{
    /**
     * 全部
     */
    public static final String STATUS_ALL = "schedule_audit_all";
    /**
     * 待审核
     */
    public static final String STATUS_REVIEW = "schedule_audit_review";
    /**
     * 审核成功
     */
    public static final String STATUS_SUCCESS = "schedule_audit_success";
    /**
     * 审核失败
     */
    public static final String STATUS_FAILED = "schedule_audit_failed";

}
