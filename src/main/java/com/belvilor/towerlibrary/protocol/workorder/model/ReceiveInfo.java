/*
 * Holds the alarm reception details attached to a work order, read from a JSON object. parseFrom
 * hands the object to the JsonUtils base first. If the object is not null, it then copies each of
 * the six known keys into its field.
 */
package com.belvilor.towerlibrary.protocol.workorder.model;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONObject;

/**
 * 接警信息
 *
 */
public class ReceiveInfo extends JsonUtils {

    // 警情名称
    private String eventName;

    // 发生时间
    private String occurTime;

    // 发生地点
    private String occurSite;

    // 接警人员
    private String dispatchName;

    // 截止时间
    private String residenceInterval;

    // 派警状态
    private Integer state;

    public void setDispatchName(String dispatchName) {
        this.dispatchName = dispatchName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setOccurSite(String occurSite) {
        this.occurSite = occurSite;
    }

    public void setOccurTime(String occurTime) {
        this.occurTime = occurTime;
    }

    public void setResidenceInterval(String residenceInterval) {
        this.residenceInterval = residenceInterval;
    }

    public String getDispatchName() {
        return dispatchName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getOccurSite() {
        return occurSite;
    }

    public String getOccurTime() {
        return occurTime;
    }

    public String getResidenceInterval() {
        return residenceInterval;
    }

    public Integer getState() {
        return state;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);

        if (jsonObj == null) {
            return;
        }

        // Missing text keys become empty strings, which replace whatever these fields held before
        // the parse.
        setEventName(jsonObj.optString("eventName"));
        setOccurTime(jsonObj.optString("occurTime"));
        setOccurSite(jsonObj.optString("occurSite"));
        setDispatchName(jsonObj.optString("dispatchName"));
        setResidenceInterval(jsonObj.optString("residenceInterval"));
        // optInt turns a missing state into 0, so state is never null after parsing a non-null
        // object, even though the field is an Integer. It stays null only on an object that was
        // never parsed.
        setState(jsonObj.optInt("state"));

    }

    public void setState(Integer state) {
        this.state = state;
    }
}
