/*
 * Holds one alarm configuration record as an ApiResponse: event and vehicle type codes, an
 * infringement, assessment and penalty texts, a deduction count and a level. parseFrom first lets
 * the base class read its part, then fills every field from a JSONObject. toJson writes the same
 * twelve keys back on top of the base object, so the two methods mirror each other key for key.
 * Both go through the public setters and getters, so renaming a key means changing it in both
 * methods.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import org.json.JSONException;
import org.json.JSONObject;

import net.valnelor.service.ApiResponse;
import app.file.LogUtils;

public class AlarmConfig extends ApiResponse {

    private int id ;

    private int carType;

    private String infringe;

    private int delStatus;

    private String createBy;

    private String createTime;

    private String assessDetails;

    private String personPenalty;

    private String unitPenalty;

    private int deduct;

    private String level;

    private int eventType;

    public void setAssessDetails(String assessDetails) {
        this.assessDetails = assessDetails;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setInfringe(String infringe) {
        this.infringe = infringe;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUnitPenalty(String unitPenalty) {
        this.unitPenalty = unitPenalty;
    }

    public int getId() {
        return id;
    }

    public String getAssessDetails() {
        return assessDetails;
    }

    public int getCarType() {
        return carType;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDeduct() {
        return deduct;
    }

    public int getDelStatus() {
        return delStatus;
    }

    public int getEventType() {
        return eventType;
    }

    public String getInfringe() {
        return infringe;
    }

    public String getLevel() {
        return level;
    }

    public String getPersonPenalty() {
        return personPenalty;
    }

    public String getUnitPenalty() {
        return unitPenalty;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        // A null object leaves every field as it was, though super.parseFrom has already been
        // called with that null.
        if (json != null)
        {
            // optInt and optString never throw on a missing key. An absent or non-numeric int key
            // gives 0 and an absent string key gives "", so a reply such as {"id":7} yields id 7,
            // every other int 0 and every string empty.
            setId(json.optInt("id"));
            setEventType(json.optInt("eventType"));
            setCarType(json.optInt("carType"));
            setInfringe(json.optString("infringe"));
            setDelStatus(json.optInt("delStatus"));
            setCreateBy(json.optString("createBy"));
            setCreateTime(json.optString("createTime"));
            setAssessDetails(json.optString("assessDetails"));
            setPersonPenalty(json.optString("personPenalty"));
            setUnitPenalty(json.optString("unitPenalty"));
            setDeduct(json.optInt("deduct"));
            setLevel(json.optString("level"));
        }
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setDeduct(int deduct) {
        this.deduct = deduct;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPersonPenalty(String personPenalty) {
        this.personPenalty = personPenalty;
    }

    @Override
    public JSONObject toJson()
    {
        // The base class's JSON is extended in place, so its keys and these twelve share one
        // object, and a key with the same name as a base key replaces it.
        JSONObject json = super.toJson();

        try
        {
            // put with a null String removes the key instead of writing null. A field that was
            // never set is therefore left out, while a field filled by parseFrom, at least "", is
            // always written.
            json.put("id",getId());
            json.put("eventType",getEventType());
            json.put("carType",getCarType());
            json.put("infringe",getInfringe());
            json.put("delStatus",getDelStatus());
            json.put("createBy",getCreateBy());
            json.put("createTime",getCreateTime());
            json.put("assessDetails",getAssessDetails());
            json.put("personPenalty",getPersonPenalty());
            json.put("unitPenalty",getUnitPenalty());
            json.put("deduct",getDeduct());
            json.put("level",getLevel());
        }
        catch (JSONException e)
        {
            // The exception is only logged and the partly filled object is still returned, so a
            // caller cannot tell a complete result from a truncated one.
            LogUtils.logException(e);
        }

        return json;
    }
}
