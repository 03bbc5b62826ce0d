/*
 * Response bean for a list of personal clock records. The list holds one PersonalPunch per record,
 * and each record pairs a clock-in side and a clock-out side with matching device, file, status,
 * time and type fields. Apart from BaseBean, the beans have no logic: they only store and return
 * values through their getters and setters. Every reference field starts as null and stays null
 * until a setter assigns it.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

public class PersonalSchedulePunchListResponse extends BaseBean {
    /**
     * Null until setClockDutyInfoList is called. The getter returns the stored list itself, so
     * changes made through it affect this response.
     */
    private List<PersonalPunch> clockDutyInfoList;

    public List<PersonalPunch> getClockDutyInfoList() {
        return clockDutyInfoList;
    }

    public void setClockDutyInfoList(List<PersonalPunch> clockDutyInfoList) {
        this.clockDutyInfoList = clockDutyInfoList;
    }

    /**
     * One clock record. It is nested and static, so it can be created without an outer response
     * instance.
     */
    public static class PersonalPunch extends BaseBean {
        private String clockInDev;

        private String clockInFile;

        /**
         * Integer rather than int, so a status that was never set reads as null instead of 0.
         * Callers that unbox it must check for null first.
         */
        private Integer clockInStatus;

        /**
         * Times are kept as the strings given to the setters, and no date parsing is done here.
         */
        private String clockInTime;

        private Integer clockInType;

        /**
         * These fields mirror the clockIn fields above for the clock-out side.
         */
        private String clockOutDev;

        private String clockOutFile;

        private Integer clockOutStatus;

        private String clockOutTime;

        private Integer clockOutType;

        /**
         * An overall status kept apart from clockInStatus and clockOutStatus, and also nullable.
         */
        private Integer clockStatus;

        private String clockUserId;

        private String createTime;

        private String id;

        /**
         * The only numeric id in the record. id, clockUserId and ruleId are strings.
         */
        private Integer organizationId;

        private String remarks;

        private String ruleId;

        /**
         * Stored as text, like temperature. Any numeric use needs the caller to parse it.
         */
        private String similarity;

        private String temperature;

        private String updateTime;

        /**
         * The getters return the stored values as they are, including null for fields never set.
         */
        public String getClockInDev() {
            return clockInDev;
        }

        public String getClockInFile() {
            return clockInFile;
        }

        public Integer getClockInStatus() {
            return clockInStatus;
        }

        public String getClockInTime() {
            return clockInTime;
        }

        public Integer getClockInType() {
            return clockInType;
        }

        public String getClockOutDev() {
            return clockOutDev;
        }

        public String getClockOutFile() {
            return clockOutFile;
        }

        public Integer getClockOutStatus() {
            return clockOutStatus;
        }

        public String getClockOutTime() {
            return clockOutTime;
        }

        public Integer getClockOutType() {
            return clockOutType;
        }

        public Integer getClockStatus() {
            return clockStatus;
        }

        public String getClockUserId() {
            return clockUserId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public Integer getOrganizationId() {
            return organizationId;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getRuleId() {
            return ruleId;
        }

        public String getSimilarity() {
            return similarity;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setClockInDev(String clockInDev) {
            this.clockInDev = clockInDev;
        }

        public void setClockInFile(String clockInFile) {
            this.clockInFile = clockInFile;
        }

        public void setClockInStatus(Integer clockInStatus) {
            this.clockInStatus = clockInStatus;
        }

        public void setClockInTime(String clockInTime) {
            this.clockInTime = clockInTime;
        }

        public void setClockInType(Integer clockInType) {
            this.clockInType = clockInType;
        }

        public void setClockOutDev(String clockOutDev) {
            this.clockOutDev = clockOutDev;
        }

        public void setClockOutFile(String clockOutFile) {
            this.clockOutFile = clockOutFile;
        }

        public void setClockOutStatus(Integer clockOutStatus) {
            this.clockOutStatus = clockOutStatus;
        }

        public void setClockOutTime(String clockOutTime) {
            this.clockOutTime = clockOutTime;
        }

        public void setClockOutType(Integer clockOutType) {
            this.clockOutType = clockOutType;
        }

        public void setClockStatus(Integer clockStatus) {
            this.clockStatus = clockStatus;
        }

        public void setClockUserId(String clockUserId) {
            this.clockUserId = clockUserId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOrganizationId(Integer organizationId) {
            this.organizationId = organizationId;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setRuleId(String ruleId) {
            this.ruleId = ruleId;
        }

        public void setSimilarity(String similarity) {
            this.similarity = similarity;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
