/*
 * Builds the request body for an attendance query over a date range. After construction with a
 * client nonce and setting the start and end, toJson adds both dates to the object from the
 * ClientQueryRequest base.
 */
package com.belvilor.towerlibrary.protocol.attendance.stats;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤查询
 *
 */
public class DateRangeQuery extends ClientQueryRequest {

    // 统计开始日期
    private String startTime;

    // 统计结束日期
    private String endTime;

    public DateRangeQuery(String clientNonce) {
        super(clientNonce);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();

        try {
            // putOpt skips null values, so an unset start or end date produces no key rather than
            // a null one.
            jsonObject.putOpt("startTime", getStartTime());
            jsonObject.putOpt("endTime", getEndTime());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

}
