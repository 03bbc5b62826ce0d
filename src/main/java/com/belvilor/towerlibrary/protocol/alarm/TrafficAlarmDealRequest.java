/*
 * Request that submits a traffic alarm handling rule: event and vehicle type codes, the
 * infringement, the assessment text, the personal and unit penalties, a deduction and a level. It
 * is built on ClientQueryRequest with a filter id and only serializes; nothing is parsed back.
 * Unlike in AlarmConfig, deduct is held here as a String.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

public class TrafficAlarmDealRequest extends ClientQueryRequest {

    private int eventType;

    private int carType;

    private String infringe;

    private String assessDetails;

    private String personPenalty;

    private String unitPenalty;

    private String deduct;

    private String level;

    public TrafficAlarmDealRequest(String filterId) {
        super(filterId);
    }

    public void setAssessDetails(String assessDetails) {
        this.assessDetails = assessDetails;
    }

    public void setDeduct(String deduct) {
        this.deduct = deduct;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setPersonPenalty(String personPenalty) {
        this.personPenalty = personPenalty;
    }

    public void setUnitPenalty(String unitPenalty) {
        this.unitPenalty = unitPenalty;
    }

    public String getAssessDetails() {
        return assessDetails;
    }

    public int getCarType() {
        return carType;
    }

    public String getDeduct() {
        return deduct;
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
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // The two int codes are always sent, as 0 when unset. infringe and assessDetails are
            // left out only when null, so "" is still sent.
            json.putOpt("eventType", getEventType());
            json.putOpt("carType", getCarType());
            json.putOpt("infringe", getInfringe());
            json.putOpt("assessDetails", getAssessDetails());
            // The last four strings are sent only when TextUtils reports them non-empty, so both
            // null and "" drop the key. For example, deduct "" sends no deduct key, while deduct
            // "3" sends "deduct":"3" as a string.
            if (!TextUtils.isEmpty(getPersonPenalty())){
                json.putOpt("personPenalty", getPersonPenalty());
            }
            if (!TextUtils.isEmpty(getUnitPenalty())){
                json.putOpt("unitPenalty", getUnitPenalty());
            }
            if (!TextUtils.isEmpty(getDeduct())){
                json.putOpt("deduct", getDeduct());
            }
            if (!TextUtils.isEmpty(getLevel())){
                json.putOpt("level", getLevel());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setInfringe(String infringe) {
        this.infringe = infringe;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
