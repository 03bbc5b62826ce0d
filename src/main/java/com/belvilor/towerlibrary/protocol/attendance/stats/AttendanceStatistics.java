/*
 * Parses an attendance statistics response into six lists of DutySummary rows, one per kind of
 * figure. After the ApiResponse base reads its part, each list is rebuilt by
 * JsonUtils.parseJsonList from the JSON array under its own key. The whole input is then written
 * to the log. The lists start empty, but each parse replaces all six with whatever parseJsonList
 * returns.
 */
package com.belvilor.towerlibrary.protocol.attendance.stats;

import java.util.ArrayList;
import java.util.List;

import app.file.LogUtils;

import core.common.net.json.bean.JsonUtils;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * 考勤统计
 *
 */
public class AttendanceStatistics extends ApiResponse {

    // 考勤明细
    private List<DutySummary> dutyDays = new ArrayList<>();

    // 平均工时
    private List<DutySummary> averageWorkHours = new ArrayList<>();

    //迟到总数统计
    private List<DutySummary> lateTotal = new ArrayList<>();

    //早退总数统计
    private List<DutySummary> leaveEarlyTotal = new ArrayList<>();

    //缺勤总数统计
    private List<DutySummary> goAbsenceTotal = new ArrayList<>();

    //休息天数统计
    private List<DutySummary> offAbsenceTotal = new ArrayList<>();

    public void setAverageWorkHours(List<DutySummary> averageWorkHours) {
        this.averageWorkHours = averageWorkHours;
    }

    public void setDutyDays(List<DutySummary> dutyDays) {
        this.dutyDays = dutyDays;
    }

    public void setLeaveEarlyTotal(List<DutySummary> leaveEarlyTotal) {
        this.leaveEarlyTotal = leaveEarlyTotal;
    }

    public void setGoAbsenceTotal(List<DutySummary> goAbsenceTotal) {
        this.goAbsenceTotal = goAbsenceTotal;
    }

    public void setLateTotal(List<DutySummary> lateTotal) {
        this.lateTotal = lateTotal;
    }

    public void setOffAbsenceTotal(List<DutySummary> offAbsenceTotal) {
        this.offAbsenceTotal = offAbsenceTotal;
    }

    public List<DutySummary> getAverageWorkHours() {
        return averageWorkHours;
    }

    public List<DutySummary> getDutyDays() {
        return dutyDays;
    }

    public List<DutySummary> getLeaveEarlyTotal() {
        return leaveEarlyTotal;
    }

    public List<DutySummary> getGoAbsenceTotal() {
        return goAbsenceTotal;
    }

    public List<DutySummary> getLateTotal() {
        return lateTotal;
    }

    public List<DutySummary> getOffAbsenceTotal() {
        return offAbsenceTotal;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);

        if (jsonObj == null) {
            return;
        }

        // optJSONArray returns null when the key is missing or is not an array; what the list
        // becomes in that case depends on parseJsonList.
        dutyDays = JsonUtils.parseJsonList(DutySummary.class,
                jsonObj.optJSONArray("dutyDays"));

        averageWorkHours = JsonUtils.parseJsonList(DutySummary.class,
                jsonObj.optJSONArray("averageWorkHours"));

        lateTotal = JsonUtils.parseJsonList(DutySummary.class,
                jsonObj.optJSONArray("lateTotal"));

        leaveEarlyTotal = JsonUtils.parseJsonList(DutySummary.class,
                jsonObj.optJSONArray("leaveEarlyTotal"));

        goAbsenceTotal = JsonUtils.parseJsonList(DutySummary.class,
                jsonObj.optJSONArray("goAbsenceTotal"));

        offAbsenceTotal = JsonUtils.parseJsonList(DutySummary.class,
                jsonObj.optJSONArray("offAbsenceTotal"));

        // Logs the full response text at error level on every parse of a non-null object, after
        // all six lists are set; a large response gives an equally large log entry.
        LogUtils.error("dana attendance ", " jsonObj : " + jsonObj.toString());
    }
}
