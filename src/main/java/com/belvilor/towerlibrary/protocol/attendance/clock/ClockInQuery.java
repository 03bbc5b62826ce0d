/*
 * Builds the request body for a clock-in query. A caller creates it with a client nonce, sets the
 * date and coordinates, then calls toJson, which adds those three values to the object made by the
 * ClientQueryRequest base. putOpt skips null values, so an unset date or coordinate produces no
 * key at all.
 */
package com.belvilor.towerlibrary.protocol.attendance.clock;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡查询请求
 *
 */
public class ClockInQuery extends ClientQueryRequest {

    // 当天时间
    private String queryDate;

    // 当前经度
    private Double clockInLongitude;

    // 当前纬度
    private Double clockInLatitude;

    public ClockInQuery(String clientNonce) {
        super(clientNonce);
    }

    public void setClockInLatitude(Double clockInLatitude) {
        this.clockInLatitude = clockInLatitude;
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
    }

    public Double getClockInLatitude() {
        return clockInLatitude;
    }

    public Double getClockInLongitude() {
        return clockInLongitude;
    }

    public String getQueryDate() {
        return queryDate;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();

        try {
            jsonObject.putOpt("queryDate", getQueryDate());

            // A NaN or infinite coordinate makes org.json throw here. The catch prints the error,
            // and the keys after it are not added, but the partly filled object is still returned.
            jsonObject.putOpt("clockInLongitude", getClockInLongitude());
            jsonObject.putOpt("clockInLatitude", getClockInLatitude());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public void setClockInLongitude(Double clockInLongitude) {
        this.clockInLongitude = clockInLongitude;
    }
}
