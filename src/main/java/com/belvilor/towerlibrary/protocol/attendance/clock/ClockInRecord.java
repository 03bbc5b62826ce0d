/*
 * Holds one day's clock-in and clock-out record as parsed from a server response. parseFrom first
 * lets the ApiResponse base read its part. If the object is present, it then copies each known key
 * into the matching field, grouped as arrival, departure and place. Every field is overwritten on
 * each parse, so a key absent from the response replaces an earlier value with an empty string or
 * 0.
 */
package com.belvilor.towerlibrary.protocol.attendance.clock;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * 上下班记录
 *
 */
public class ClockInRecord extends ApiResponse {

    private String workTime;// 用来标识当前的时间

    private int clockInStatus;// 上班状态

    private String clockInTime;// 上班时间

    private String inErrorTime;// 上班异常时间

    private String clockInFileUrl;// 上班图片地址

    private String closeTime;// 下班时间

    private int clockOutStatus;// 下班状态

    private String clockOutTime;// 下班时间

    private String outErrorTime;// 下班异常时间

    private String clockOutFileUrl;// 下班图片地址

    private String location;// 打卡地址

    public void setClockInTime(String clockInTime) {
        this.clockInTime = clockInTime;
    }

    public void setClockInStatus(int clockInStatus) {
        this.clockInStatus = clockInStatus;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setInErrorTime(String inErrorTime) {
        this.inErrorTime = inErrorTime;
    }

    public void setClockInFileUrl(String clockInFileUrl) {
        this.clockInFileUrl = clockInFileUrl;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOutErrorTime(String outErrorTime) {
        this.outErrorTime = outErrorTime;
    }

    public void setClockOutFileUrl(String clockOutFileUrl) {
        this.clockOutFileUrl = clockOutFileUrl;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public int getClockInStatus() {
        return clockInStatus;
    }

    public String getClockInTime() {
        return clockInTime;
    }

    public int getClockOutStatus() {
        return clockOutStatus;
    }

    public String getClockOutTime() {
        return clockOutTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getInErrorTime() {
        return inErrorTime;
    }

    public String getClockInFileUrl() {
        return clockInFileUrl;
    }

    public String getLocation() {
        return location;
    }

    public String getOutErrorTime() {
        return outErrorTime;
    }

    public String getClockOutFileUrl() {
        return clockOutFileUrl;
    }

    public String getWorkTime() {
        return workTime;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        // The base parse runs before the null check, so it also receives a null input; only this
        // class's own fields are then left untouched.
        super.parseFrom(jsonObj);
        if (jsonObj == null) {
            return;
        }

        // optString yields an empty string for a missing key, so these text fields hold "" rather
        // than null after a parse.
        setWorkTime(jsonObj.optString("workTime"));

        /**上班相关**/
        setClockInTime(jsonObj.optString("clockInTime"));
        // optInt yields 0 for a missing or non-numeric value, so a status the server left out
        // reads the same as a status sent as 0.
        setClockInStatus(jsonObj.optInt("clockInStatus"));
        setInErrorTime(jsonObj.optString("inErrorTime"));
        setClockInFileUrl(jsonObj.optString("clockInFileUrl"));

        /**下班相关**/
        setCloseTime(jsonObj.optString("closeTime"));
        // clockOutTime and closeTime are separate keys stored in separate fields, even though both
        // are described as off-work time; each is read only from its own key.
        setClockOutTime(jsonObj.optString("clockOutTime"));
        setClockOutStatus(jsonObj.optInt("clockOutStatus"));
        setOutErrorTime(jsonObj.optString("outErrorTime"));
        setClockOutFileUrl(jsonObj.optString("clockOutFileUrl"));

        /**区域**/
        setLocation(jsonObj.optString("location"));

    }

    public void setClockOutTime(String clockOutTime) {
        this.clockOutTime = clockOutTime;
    }

    public void setClockOutStatus(int clockOutStatus) {
        this.clockOutStatus = clockOutStatus;
    }
}
