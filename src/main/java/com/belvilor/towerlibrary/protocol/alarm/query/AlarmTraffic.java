/*
 * Holds one traffic alarm entry with plate, location, vehicle, penalty, deduction and person
 * fields, and converts it to and from an org.json JSONObject. parseFrom reads every field from a
 * key of the same name, and toJson writes them back under those names, so a parsed object
 * reproduces its known keys. Both call the JsonUtils superclass first and add their own keys after
 * it.
 */
package com.belvilor.towerlibrary.protocol.alarm.query;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmTraffic extends JsonUtils {
    /**
     * alarmId is an int here, whereas AlarmRecord keeps its alarmId as a String; a value that is
     * not numeric parses to 0 through optInt.
     */
    private int alarmId;
    private String alarmLocate;
    private String createTime;
    private String plateNo;
    private String snapUrl;
    private String infringe;
    /**
     * Stored as an int and always written by toJson, as 0 when the key was missing; this class
     * keeps no matching name text beside it.
     */
    private int confirmState;
    private String personPenalty;
    private String unitPenalty;
    private int deduct;
    private String level;
    private int eventType;
    /**
     * carType is read from the carType key and carTypeStr from the separate carTypeStr key;
     * parseFrom fills them independently, and nothing keeps the two in step.
     */
    private int carType;
    private String carTypeStr;
    private int sourceType;
    private String personName;
    private String mobile;
    /**
     * organizationId and orgName come from separate keys; a missing organizationId becomes 0,
     * while a missing orgName becomes an empty string.
     */
    private int organizationId;
    private String orgName;
    /**
     * personType and personTypeStr are read independently from their own keys, just like the
     * vehicle type pair.
     */
    private int personType;
    private String personTypeStr;

    /**
     * The accessors are not grouped by field. Each one simply reads or writes a single field with
     * no checks, so any value, including a negative int or a null String, is stored as given.
     */
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getPersonType() {
        return personType;
    }

    public void setPersonType(int personType) {
        this.personType = personType;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getUnitPenalty() {
        return unitPenalty;
    }

    public void setUnitPenalty(String unitPenalty) {
        this.unitPenalty = unitPenalty;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmLocate() {
        return alarmLocate;
    }

    public void setAlarmLocate(String alarmLocate) {
        this.alarmLocate = alarmLocate;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public String getCarTypeStr() {
        return carTypeStr;
    }

    public void setCarTypeStr(String carTypeStr) {
        this.carTypeStr = carTypeStr;
    }

    public int getConfirmState() {
        return confirmState;
    }

    public void setConfirmState(int confirmState) {
        this.confirmState = confirmState;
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

    public String getPersonTypeStr() {
        return personTypeStr;
    }

    public void setPersonTypeStr(String personTypeStr) {
        this.personTypeStr = personTypeStr;
    }

    public int getEventType() {
        return eventType;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonPenalty() {
        return personPenalty;
    }

    public void setPersonPenalty(String personPenalty) {
        this.personPenalty = personPenalty;
    }

    public String getSnapUrl() {
        return snapUrl;
    }

    public void setSnapUrl(String snapUrl) {
        this.snapUrl = snapUrl;
    }

    /**
     * Returns after the superclass call when json is null, keeping the current values. Otherwise
     * all 21 fields are overwritten: a missing String key gives an empty string, and a missing or
     * non-numeric int key gives 0. For example, {"deduct":"3"} sets deduct to 3, because optInt
     * converts numeric strings.
     */
    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);
        if (null == json) {
            return;
        }

        setAlarmId(json.optInt("alarmId"));
        setEventType(json.optInt("eventType"));
        setCarType(json.optInt("carType"));
        setCarTypeStr(json.optString("carTypeStr"));
        setInfringe(json.optString("infringe"));
        setPlateNo(json.optString("plateNo"));
        setConfirmState(json.optInt("confirmState"));
        setSourceType(json.optInt("sourceType"));
        setPersonPenalty(json.optString("personPenalty"));
        setUnitPenalty(json.optString("unitPenalty"));
        setLevel(json.optString("level"));
        setDeduct(json.optInt("deduct"));
        setSnapUrl(json.optString("snapUrl"));
        setAlarmLocate(json.optString("alarmLocate"));
        setPersonTypeStr(json.optString("personTypeStr"));
        setCreateTime(json.optString("createTime"));
        setPersonName(json.optString("personName"));
        setMobile(json.optString("mobile"));
        setOrganizationId(json.optInt("organizationId"));
        setOrgName(json.optString("orgName"));
        setPersonType(json.optInt("personType"));
    }

    /**
     * Writes the same 21 keys that parseFrom reads. The eight int fields are always present, while
     * String fields still null, as on an object never parsed, are skipped by putOpt.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {

            json.putOpt("alarmId", getAlarmId());
            json.putOpt("eventType", getEventType());
            json.putOpt("carType", getCarType());
            json.putOpt("carTypeStr", getCarTypeStr());
            json.putOpt("infringe", getInfringe());
            json.putOpt("plateNo", getPlateNo());
            json.putOpt("confirmState", getConfirmState());
            json.putOpt("sourceType", getSourceType());
            json.putOpt("personPenalty", getPersonPenalty());
            json.putOpt("unitPenalty", getUnitPenalty());
            json.putOpt("level", getLevel());
            json.putOpt("deduct", getDeduct());
            json.putOpt("snapUrl", getSnapUrl());
            json.putOpt("alarmLocate", getAlarmLocate());
            json.putOpt("personTypeStr", getPersonTypeStr());
            json.putOpt("createTime", getCreateTime());
            json.putOpt("personName", getPersonName());
            json.putOpt("mobile", getMobile());
            json.putOpt("organizationId", getOrganizationId());
            json.putOpt("orgName", getOrgName());
            json.putOpt("personType", getPersonType());

        } catch (JSONException e) {
            // A JSONException is only printed, and the partly filled JSON is still returned to the
            // caller.
            e.printStackTrace();
        }
        return json;
    }


}
