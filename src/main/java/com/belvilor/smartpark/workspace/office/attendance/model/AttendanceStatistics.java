/*
 * Loads attendance statistics for a time range from the SDK, keeps the six kinds of DutySummary
 * lists in the response, then reports the outcome to an AlarmCallback. A caller creates it with a
 * listener, calls loadAttendanceStatistics, and reads the lists or the derived totals once the
 * listener is told the load succeeded. getLateTotal, getEarlyTotal and getAverageHours compute
 * figures from the stored late, early-leave and hour lists, each rounded half-up to one decimal
 * place.
 */
package com.belvilor.smartpark.workspace.office.attendance.model;

import android.content.Context;

import com.belvilor.smartpark.ui.module.alarms.common.AlarmCallback;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.attendance.stats.DutySummary;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AttendanceStatistics {

    private Context context;

    /**
     * Receives the success flag once per finished load, on both the success and the failure path.
     */
    private AlarmCallback listener;

    /**
     * Only changed through the setters, since loadAttendanceStatistics passes its own arguments to
     * the SDK without storing them here.
     */
    private String startTime;
    private String endTime;

    // 日考勤
    private List<DutySummary> dailyRecords = new ArrayList<>();
    // 平均时长
    private List<DutySummary> hourRecords = new ArrayList<>();
    // 迟到
    private List<DutySummary> lateRecords = new ArrayList<>();
    // 早退
    private List<DutySummary> earlyRecords = new ArrayList<>();
    // 离岗
    private List<DutySummary> leaveRecords = new ArrayList<>();
    // 外出离岗
    private List<DutySummary> otherRecords = new ArrayList<>();

    public AttendanceStatistics(Context context, AlarmCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAttendanceStatistics(String startTime, String endTime) {

        BelvilorSdk.getInstance().getAttendanceStatistics(startTime, endTime, (success, code, response) -> {
            // Each list is cleared and refilled only when the call succeeds with a non-null
            // response. On failure all six lists keep their previous contents and the code and
            // response go to ResultNotifier instead.
            if (success && response != null) {

                dailyRecords.clear();
                if (!CollectionUtils.isEmpty(response.getDutyDays())) {
                    dailyRecords.addAll(response.getDutyDays());
                }

                hourRecords.clear();
                if (!CollectionUtils.isEmpty(response.getAverageWorkHours())) {
                    hourRecords.addAll(response.getAverageWorkHours());
                }

                lateRecords.clear();
                if (!CollectionUtils.isEmpty(response.getLateTotal())) {
                    lateRecords.addAll(response.getLateTotal());
                }

                earlyRecords.clear();
                if (!CollectionUtils.isEmpty(response.getLeaveEarlyTotal())) {
                    earlyRecords.addAll(response.getLeaveEarlyTotal());
                }

                leaveRecords.clear();
                if (!CollectionUtils.isEmpty(response.getGoAbsenceTotal())) {
                    leaveRecords.addAll(response.getGoAbsenceTotal());
                }

                otherRecords.clear();
                if (!CollectionUtils.isEmpty(response.getOffAbsenceTotal())) {
                    otherRecords.addAll(response.getOffAbsenceTotal());
                }
            } else {
                ResultNotifier.showResult(code, response);
            }

            // Runs after the lists are updated, so a listener that reads the getters on success
            // sees the new data.
            listener.onResult(success);
        });
    }

    /**
     * Stores the given list object itself, so a later load clears and refills the caller's list in
     * place.
     */
    public void setDailyRecords(List<DutySummary> dailyRecords) {
        this.dailyRecords = dailyRecords;
    }

    public List<DutySummary> getDailyRecords() {
        return dailyRecords;
    }

    public void setLeaveRecords(List<DutySummary> leaveRecords) {
        this.leaveRecords = leaveRecords;
    }

    public void setLateRecords(List<DutySummary> lateRecords) {
        this.lateRecords = lateRecords;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<DutySummary> getLeaveRecords() {
        return leaveRecords;
    }

    /**
     * Sums the late minutes, which are text parsed with Double.valueOf, skipping empty values. A
     * non-numeric string throws NumberFormatException. An empty list returns 0.
     */
    public double getLateTotal() {

        if (CollectionUtils.isEmpty(lateRecords)) {
            return 0;
        }

        double total = 0.0;
        for (DutySummary summary : lateRecords) {
            if (StringUtils.isEmpty(summary.getLateTime())) {
                continue;
            }
            total += Double.valueOf(summary.getLateTime());
        }

        // BigDecimal.valueOf works from the double's decimal string, so "12.5" plus "3.25" gives
        // 15.75, which rounds half-up to 15.8.
        return BigDecimal.valueOf(total).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public List<DutySummary> getLateRecords() {
        return lateRecords;
    }

    public List<DutySummary> getOtherRecords() {
        return otherRecords;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEarlyRecords(List<DutySummary> earlyRecords) {
        this.earlyRecords = earlyRecords;
    }

    /**
     * Works like getLateTotal but over getLeaveEarlyTime: empty values are skipped, and each
     * non-empty value must parse as a number.
     */
    public double getEarlyTotal() {

        if (CollectionUtils.isEmpty(earlyRecords)) {
            return 0;
        }

        double total = 0.0;
        for (DutySummary summary : earlyRecords) {
            if (StringUtils.isEmpty(summary.getLeaveEarlyTime())) {
                continue;
            }
            total += Double.valueOf(summary.getLeaveEarlyTime());
        }

        return BigDecimal.valueOf(total).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public List<DutySummary> getEarlyRecords() {
        return earlyRecords;
    }

    public void setOtherRecords(List<DutySummary> otherRecords) {
        this.otherRecords = otherRecords;
    }

    /**
     * Averages getAverageWorkHour over every hour record with none skipped, so 8.0, 7.5 and 9.2
     * sum to 24.7, divide to 8.2333 and round to 8.2. The empty check comes first, so the division
     * never runs with a size of zero.
     */
    public double getAverageHours() {

        if (CollectionUtils.isEmpty(hourRecords)) {
            return 0;
        }

        double total = 0.0;
        for (DutySummary summary : hourRecords) {
            total += summary.getAverageWorkHour();
        }

        double value = total / hourRecords.size();
        return BigDecimal.valueOf(value).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<DutySummary> getHourRecords() {
        return hourRecords;
    }

    public void setHourRecords(List<DutySummary> hourRecords) {
        this.hourRecords = hourRecords;
    }
}
