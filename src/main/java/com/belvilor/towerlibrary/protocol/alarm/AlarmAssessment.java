/*
 * Holds one assessment tied to an alarm, with event, vehicle, penalty, deduction and level values,
 * and converts it to and from an org.json JSONObject by overriding parseFrom and toJson of
 * JsonUtils. parseFrom copies each known key into its field, and toJson writes the same key names
 * back, so a parsed object serialises under the keys it was read from. Both methods call the
 * superclass first and then add their own keys.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmAssessment extends JsonUtils {

    /**
     * The id, alarmId, deduct, carType and eventType values are held as int, so a key that is
     * missing or not numeric arrives as 0 rather than null.
     */
    private int id;
    private int alarmId;
    private String assessDetails;
    private String createTime;
    /**
     * Because this is an int, toJson always writes deduct, even when the parsed JSON lacked the
     * key and the value fell back to 0.
     */
    private int deduct;
    private int carType;
    private String carTypeName;
    private int eventType;
    private String eventTypeName;
    private String infringe;
    private String level;
    private String personPenalty;
    private String unitPenalty;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public String getAssessDetails() {
        return assessDetails;
    }

    public void setAssessDetails(String assessDetails) {
        this.assessDetails = assessDetails;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getDeduct() {
        return deduct;
    }

    public void setDeduct(int deduct) {
        this.deduct = deduct;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public String getInfringe() {
        return infringe;
    }

    public void setInfringe(String infringe) {
        this.infringe = infringe;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPersonPenalty() {
        return personPenalty;
    }

    public void setPersonPenalty(String personPenalty) {
        this.personPenalty = personPenalty;
    }

    public String getUnitPenalty() {
        return unitPenalty;
    }

    public void setUnitPenalty(String unitPenalty) {
        this.unitPenalty = unitPenalty;
    }

    /**
     * Calls the superclass first, then returns without touching any field when json is null, so a
     * null input keeps the current values.
     */
    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);

        if (null == json) {
            return;
        }

        // optInt yields 0 and optString yields an empty string for an absent key, so after a parse
        // no String field here is null; for example, a body without deduct gives getDeduct() == 0,
        // and one without level gives getLevel() equal to "".
        setId(json.optInt("id"));
        setAlarmId(json.optInt("alarmId"));
        setEventType(json.optInt("eventType"));
        setEventTypeName(json.optString("eventTypeName"));
        setCarType(json.optInt("carType"));
        setCarTypeName(json.optString("carTypeName"));
        setInfringe(json.optString("infringe"));
        setAssessDetails(json.optString("assessDetails"));
        setPersonPenalty(json.optString("personPenalty"));
        setUnitPenalty(json.optString("unitPenalty"));
        setDeduct(json.optInt("deduct"));
        setLevel(json.optString("level"));
        setCreateTime(json.optString("createTime"));
    }

    /**
     * Builds on the superclass output. putOpt skips a null value, so a String field that was never
     * set or parsed stays out of the JSON, while the int fields are boxed and always written.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.putOpt("id", getId());
            json.putOpt("alarmId", getAlarmId());
            json.putOpt("eventType", getEventType());
            json.putOpt("eventTypeName", getEventTypeName());
            json.putOpt("carType", getCarType());
            json.putOpt("carTypeName", getCarTypeName());
            json.putOpt("infringe", getInfringe());
            json.putOpt("assessDetails", getAssessDetails());
            json.putOpt("personPenalty", getPersonPenalty());
            json.putOpt("unitPenalty", getUnitPenalty());
            json.putOpt("deduct", getDeduct());
            json.putOpt("level", getLevel());
            json.putOpt("createTime", getCreateTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
