/*
 * Represents one attendance statistics row that is read from JSON and written back to it.
 * parseFrom copies each known key into its field. toJson writes the same keys onto the object from
 * the JsonUtils base and skips any value that is null. Most figures are kept as the strings sent;
 * only the weekday and the average hours are numeric.
 */
package com.belvilor.towerlibrary.protocol.attendance.stats;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤统计
 *
 */
public class DutySummary extends JsonUtils {

    private String dutyDay;// 打卡日期

    private Integer dayWeek;// 当天-星期

    private Double averageWorkHour;//平均工时

    private String clockInTime;//上班打卡时间

    private String lateDay;//迟到天数

    private String lateTime;//迟到总时间

    private String leaveEarlyDay;//早退天数

    private String clockOutTime;//下班打卡时间

    private String leaveEarlyTime;//早退总时间

    public void setDayWeek(Integer dayWeek) {
        this.dayWeek = dayWeek;
    }

    public void setClockOutTime(String clockOutTime) {
        this.clockOutTime = clockOutTime;
    }

    public void setDutyDay(String dutyDay) {
        this.dutyDay = dutyDay;
    }

    public void setLateDay(String lateDay) {
        this.lateDay = lateDay;
    }

    public void setLateTime(String lateTime) {
        this.lateTime = lateTime;
    }

    public void setLeaveEarlyDay(String leaveEarlyDay) {
        this.leaveEarlyDay = leaveEarlyDay;
    }

    public void setLeaveEarlyTime(String leaveEarlyTime) {
        this.leaveEarlyTime = leaveEarlyTime;
    }

    public Double getAverageWorkHour() {
        return averageWorkHour;
    }

    public String getClockInTime() {
        return clockInTime;
    }

    public String getClockOutTime() {
        return clockOutTime;
    }

    public Integer getDayWeek() {
        return dayWeek;
    }

    public String getDutyDay() {
        return dutyDay;
    }

    public String getLateDay() {
        return lateDay;
    }

    public String getLateTime() {
        return lateTime;
    }

    public String getLeaveEarlyDay() {
        return leaveEarlyDay;
    }

    public String getLeaveEarlyTime() {
        return leaveEarlyTime;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);
        if (jsonObj == null) {
            return;
        }

        setDutyDay(jsonObj.optString("dutyDay"));
        // optInt turns a missing weekday into 0, so after parsing a non-null object dayWeek is
        // never null.
        setDayWeek(jsonObj.optInt("dayWeek"));
        // optDouble gives NaN when the key is missing or not a number. A row without an average
        // therefore holds NaN rather than null, and toJson later leaves that key out.
        setAverageWorkHour(jsonObj.optDouble("averageWorkHour"));

        setClockInTime(jsonObj.optString("clockInTime"));
        setLateDay(jsonObj.optString("lateDay"));
        setLateTime(jsonObj.optString("lateTime"));

        setLeaveEarlyDay(jsonObj.optString("leaveEarlyDay"));
        setClockOutTime(jsonObj.optString("clockOutTime"));
        setLeaveEarlyTime(jsonObj.optString("leaveEarlyTime"));
    }

    @Override
    public JSONObject toJson() {
        // Fields that are null, for example on a row that was built by hand and never parsed, are
        // skipped by putOpt, so the output can have fewer keys than the input had.
        JSONObject jsonObject = super.toJson();

        try {
            jsonObject.putOpt("dutyDay", getDutyDay());
            jsonObject.putOpt("dayWeek", getDayWeek());
            // org.json rejects NaN and infinite numbers, so such an average is left out like null.
            Double averageWorkHour = getAverageWorkHour();
            jsonObject.putOpt("averageWorkHour", averageWorkHour != null
                    && (averageWorkHour.isNaN() || averageWorkHour.isInfinite()) ? null : averageWorkHour);
            jsonObject.putOpt("clockInTime", getClockInTime());
            jsonObject.putOpt("lateDay", getLateDay());
            jsonObject.putOpt("lateTime", getLateTime());

            jsonObject.putOpt("leaveEarlyDay", getLeaveEarlyDay());
            jsonObject.putOpt("clockOutTime", getClockOutTime());
            jsonObject.putOpt("leaveEarlyTime", getLeaveEarlyTime());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Any Double is accepted here, including NaN or infinity; they are filtered only when toJson
     * serializes the row.
     */
    public void setAverageWorkHour(Double averageWorkHour) {
        this.averageWorkHour = averageWorkHour;
    }

    public void setClockInTime(String clockInTime) {
        this.clockInTime = clockInTime;
    }
}
