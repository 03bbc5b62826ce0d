/*
 * Paged request for traffic alarm records, filtered by vehicle type and infringement and built on
 * ClientQueryRequest with a filter id. toJson adds both filters and the nested paging object.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import org.json.JSONException;
import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

public class TrafficAlarmPageRequest extends ClientQueryRequest {

    private int carType;

    private String infringe;

    /**
     * Starts as a fresh PageInfo2 so toJson can nest it without a prior setPageInfo. pageInfo must
     * not be null when toJson runs, since toJson calls toJson on it directly.
     */
    private PageInfo2 pageInfo = new PageInfo2();

    public TrafficAlarmPageRequest(String filterId) {
        super(filterId);
    }

    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setInfringe(String infringe) {
        this.infringe = infringe;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public int getCarType() {
        return carType;
    }

    public String getInfringe() {
        return infringe;
    }

    public PageInfo2 getPageInfo() {
        return pageInfo;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.putOpt("carType", getCarType());
            json.putOpt("infringe", getInfringe());
            json.putOpt("pageInfo", getPageInfo().toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
