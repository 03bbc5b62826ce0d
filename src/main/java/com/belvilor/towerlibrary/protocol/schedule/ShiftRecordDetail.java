/*
 * Bean for one duty-replacement record. The user, rule and schedule fields on the applicant side
 * each have a replace-prefixed counterpart for the replacement side. The applicant time, check
 * time and auditMind fields hold the review. All values pass unchanged through getters and
 * setters, and every field starts as null.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import com.belvilor.http.protocol.base.BaseBean;

public class ShiftRecordDetail extends BaseBean {

    /**
     * Timestamps are kept as the strings given to the setters, and nothing here parses or compares
     * them.
     */
    private String applicantTime;
    private String auditMind;
    /**
     * checkBy and checkUserName are separate fields, and neither is derived from the other.
     */
    private String checkBy;
    private String checkTime;
    private String checkUserName;
    private String id;
    /**
     * Replacement-side fields, each one matching a field declared below it without the prefix,
     * such as replaceRuleId and ruleId.
     */
    private String replaceRuleId;
    private String replaceRuleName;
    private String replaceSchedule;
    private String replaceUserId;
    private String replaceUserName;
    private String ruleId;
    private String ruleName;
    private String schedule;
    /**
     * The only non-string field. It is boxed, so an unset status is null and unboxing it throws.
     */
    private Integer status;
    private String userId;
    private String userName;

    /**
     * Getters return the stored value as it is, including null for fields never set.
     */
    public String getApplicantTime() {
        return applicantTime;
    }

    public String getAuditMind() {
        return auditMind;
    }

    public String getCheckBy() {
        return checkBy;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getCheckUserName() {
        return checkUserName;
    }

    public String getId() {
        return id;
    }

    public String getReplaceRuleId() {
        return replaceRuleId;
    }

    public String getReplaceRuleName() {
        return replaceRuleName;
    }

    public String getReplaceSchedule() {
        return replaceSchedule;
    }

    public String getReplaceUserId() {
        return replaceUserId;
    }

    public String getReplaceUserName() {
        return replaceUserName;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getSchedule() {
        return schedule;
    }

    public Integer getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setApplicantTime(String applicantTime) {
        this.applicantTime = applicantTime;
    }

    public void setAuditMind(String auditMind) {
        this.auditMind = auditMind;
    }

    public void setCheckBy(String checkBy) {
        this.checkBy = checkBy;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setCheckUserName(String checkUserName) {
        this.checkUserName = checkUserName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReplaceRuleId(String replaceRuleId) {
        this.replaceRuleId = replaceRuleId;
    }

    public void setReplaceRuleName(String replaceRuleName) {
        this.replaceRuleName = replaceRuleName;
    }

    public void setReplaceSchedule(String replaceSchedule) {
        this.replaceSchedule = replaceSchedule;
    }

    public void setReplaceUserId(String replaceUserId) {
        this.replaceUserId = replaceUserId;
    }

    public void setReplaceUserName(String replaceUserName) {
        this.replaceUserName = replaceUserName;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
