/*
 * Holds one alarm entry from a query response, covering device, type, state and confirmation
 * fields plus penalty, vehicle and person fields, and converts it to and from an org.json
 * JSONObject. parseFrom reads each field, fills deviceId from alarmDevId when deviceId comes back
 * empty, and stores the JSON "id" key as recordId; toJson writes the same keys back. getId exposes
 * alarmId for Identifiable, and compareTo orders records by alarmTime in descending string order.
 * The getters at the end return existing fields under other names, and isAiAlarm derives a flag
 * from alarmType.
 */
package com.belvilor.towerlibrary.protocol.alarm.query;

import android.text.TextUtils;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.content.Identifiable;
import app.device.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告警记录
 */
public class AlarmRecord extends JsonUtils implements Identifiable, Comparable<AlarmRecord> {

    /**
     * Serves as the Identifiable id through getId(), so two records with equal alarmId values
     * count as the same item to code that matches by id; the response's separate "id" key goes
     * into recordId instead.
     */
    private String alarmId;

    private String alarmDevId;

    /**
     * During parseFrom this falls back to alarmDevId when the response gives no deviceId, so after
     * a parse it is empty only when both keys are empty or missing.
     */
    private String deviceId;

    private String alarmDevName;

    private String alarmType;

    private String alarmTypeName;

    private String alarmGroup;

    private String alarmGroupName;

    private String alarmTime;

    private String clearTime;

    /**
     * alarmState, checkState and confirmState are read with optInt, so a missing key gives 0. The
     * text values are read separately from the checkStateName and confirmStateName keys, and
     * nothing here keeps each number and its text consistent.
     */
    private int alarmState;

    private int checkState;

    private String checkStateName;

    private int confirmState;

    private String confirmStateName;

    /**
     * alarmLevel and level are separate fields read from separate keys, alarmLevel and level, and
     * neither is derived from the other; alarmLevelName is likewise independent of alarmLevel.
     */
    private String alarmLevel;

    private String alarmLevelName;

    private String addition;

    private String alarmPic;

    private String confirmDesc;

    private String deviceName;

    private String alarmSnapUrl;

    private String alarmLocate;

    private String remark;

    private String manuallyCreate;

    private String organizationName;

    /**
     * Filled from the JSON key "id", not from alarmId, and written back under "id"; getReportId
     * returns it.
     */
    private String recordId;

    private int eventType;

    private int carType;

    /**
     * carTypeStr is read from its own key and is not computed from the int carType, so the two can
     * disagree if the response sends mismatched values.
     */
    private String carTypeStr;

    private String infringe;

    private String plateNo;

    private int sourceType;

    private String personPenalty;

    private String unitPenalty;

    private String level;

    /**
     * Because this is an int, toJson always writes deduct, as 0 when it was absent from the parsed
     * JSON.
     */
    private int deduct;

    private String snapUrl;

    private String personTypeStr;

    private String createTime;

    private String personName;

    private String mobile;

    private int organizationId;

    private String orgName;

    private int personType;

    /**
     * Satisfies Identifiable with alarmId, not recordId; a record that was never parsed or set
     * returns null.
     */
    @Override
    public String getId() {
        return alarmId;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmDevId() {
        return alarmDevId;
    }

    public void setAlarmDevId(String alarmDevId) {
        this.alarmDevId = alarmDevId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAlarmDevName() {
        return alarmDevName;
    }

    public void setAlarmDevName(String alarmDevName) {
        this.alarmDevName = alarmDevName;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmTypeName() {
        return alarmTypeName;
    }

    public void setAlarmTypeName(String alarmTypeName) {
        this.alarmTypeName = alarmTypeName;
    }

    public String getAlarmGroup() {
        return alarmGroup;
    }

    public void setAlarmGroup(String alarmGroup) {
        this.alarmGroup = alarmGroup;
    }

    public String getAlarmGroupName() {
        return alarmGroupName;
    }

    public void setAlarmGroupName(String alarmGroupName) {
        this.alarmGroupName = alarmGroupName;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getClearTime() {
        return clearTime;
    }

    public void setClearTime(String clearTime) {
        this.clearTime = clearTime;
    }

    public int getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public int getConfirmState() {
        return confirmState;
    }

    public void setConfirmState(int confirmState) {
        this.confirmState = confirmState;
    }

    public String getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(String alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public String getAlarmLevelName() {
        return alarmLevelName;
    }

    public void setAlarmLevelName(String alarmLevelName) {
        this.alarmLevelName = alarmLevelName;
    }

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public String getAlarmPic() {
        return alarmPic;
    }

    public void setAlarmPic(String alarmPic) {
        this.alarmPic = alarmPic;
    }

    public String getConfirmDesc() {
        return confirmDesc;
    }

    public void setConfirmDesc(String confirmDesc) {
        this.confirmDesc = confirmDesc;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCheckStateName() {
        return checkStateName;
    }

    public void setCheckStateName(String checkStateName) {
        this.checkStateName = checkStateName;
    }

    public String getConfirmStateName() {
        return confirmStateName;
    }

    public void setConfirmStateName(String confirmStateName) {
        this.confirmStateName = confirmStateName;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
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

    public String getInfringe() {
        return infringe;
    }

    public void setInfringe(String infringe) {
        this.infringe = infringe;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getDeduct() {
        return deduct;
    }

    public void setDeduct(int deduct) {
        this.deduct = deduct;
    }

    public String getSnapUrl() {
        return snapUrl;
    }

    public void setSnapUrl(String snapUrl) {
        this.snapUrl = snapUrl;
    }

    public String getPersonTypeStr() {
        return personTypeStr;
    }

    public void setPersonTypeStr(String personTypeStr) {
        this.personTypeStr = personTypeStr;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getPersonType() {
        return personType;
    }

    public void setPersonType(int personType) {
        this.personType = personType;
    }

    /**
     * Calls the superclass first and stops when json is null, leaving every field untouched.
     * Otherwise every field is overwritten: String fields get optString's empty string for missing
     * keys and int fields get 0, so values set earlier are lost even when their key is absent.
     */
    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);

        if (null == json) {
            return;
        }

        setAlarmId(json.optString("alarmId"));
        setAlarmDevId(json.optString("alarmDevId"));
        setDeviceId(json.optString("deviceId"));
        setAlarmDevName(json.optString("alarmDevName"));
        setAlarmType(json.optString("alarmType"));
        setAlarmTypeName(json.optString("alarmTypeName"));
        setAlarmGroup(json.optString("alarmGroup"));
        setAlarmTime(json.optString("alarmTime"));
        setClearTime(json.optString("clearTime"));
        setAlarmState(json.optInt("alarmState"));
        setCheckState(json.optInt("checkState"));
        setConfirmState(json.optInt("confirmState"));
        setAlarmLevel(json.optString("alarmLevel"));
        setAlarmLevelName(json.optString("alarmLevelName"));
        setAddition(json.optString("addition"));
        setAlarmPic(json.optString("alarmPic"));
        setConfirmDesc(json.optString("confirmDesc"));
        // This runs after both deviceId and alarmDevId have been read, so the check sees this
        // response's values; TextUtils.isEmpty treats null and the empty string alike. For
        // example, {"alarmDevId":"7"} with no deviceId key leaves deviceId as "7", while moving
        // this check above either read would test the previous values.
        if (TextUtils.isEmpty(getDeviceId()) && !TextUtils.isEmpty(getAlarmDevId())) {
            setDeviceId(getAlarmDevId());
        }
        setDeviceName(json.optString("deviceName"));
        setCheckStateName(json.optString("checkStateName"));
        setAlarmSnapUrl(json.optString("alarmSnapUrl"));
        setAlarmLocate(json.optString("alarmLocate"));
        setRemark(json.optString("remark"));
        setManuallyCreate(json.optString("manuallyCreate"));
        setConfirmStateName(json.optString("confirmStateName"));
        setOrganizationName(json.optString("organizationName"));
        setAlarmGroupName(json.optString("alarmGroupName"));

        // The generic "id" key is stored as recordId, which keeps alarmId as the identity returned
        // by getId().
        setRecordId(json.optString("id"));
        setEventType(json.optInt("eventType"));
        setCarType(json.optInt("carType"));
        setCarTypeStr(json.optString("carTypeStr"));
        setInfringe(json.optString("infringe"));
        setPlateNo(json.optString("plateNo"));
        setSourceType(json.optInt("sourceType"));
        setPersonPenalty(json.optString("personPenalty"));
        setUnitPenalty(json.optString("unitPenalty"));
        setLevel(json.optString("level"));
        setDeduct(json.optInt("deduct"));
        setSnapUrl(json.optString("snapUrl"));
        setPersonTypeStr(json.optString("personTypeStr"));
        setCreateTime(json.optString("createTime"));
        setPersonName(json.optString("personName"));
        setMobile(json.optString("mobile"));
        setOrganizationId(json.optInt("organizationId"));
        setOrgName(json.optString("orgName"));
        setPersonType(json.optInt("personType"));
        // snapNum has no setter, so this assignment is the only place it gets a value; toJson
        // writes it back under the same key.
        snapNum = json.optString("snapNum");
    }

    /**
     * Writes each field back under the key parseFrom reads it from, so a parse followed by toJson
     * reproduces the known keys with the deviceId fallback already applied. putOpt drops null
     * Strings, so a record built by hand emits only the Strings that were set, while the ints are
     * always present. A JSONException is printed and the JSON built so far is returned.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.putOpt("alarmId", getAlarmId());
            json.putOpt("alarmDevId", getAlarmDevId());
            json.putOpt("deviceId", getDeviceId());
            json.putOpt("alarmDevName", getAlarmDevName());
            json.putOpt("alarmType", getAlarmType());
            json.putOpt("alarmTypeName", getAlarmTypeName());
            json.putOpt("alarmGroup", getAlarmGroup());
            json.putOpt("alarmTime", getAlarmTime());
            json.putOpt("clearTime", getClearTime());
            json.putOpt("alarmState", getAlarmState());
            json.putOpt("checkState", getCheckState());
            json.putOpt("confirmState", getConfirmState());
            json.putOpt("alarmLevel", getAlarmLevel());
            json.putOpt("alarmLevelName", getAlarmLevelName());
            json.putOpt("addition", getAddition());
            json.putOpt("alarmPic", getAlarmPic());
            json.putOpt("confirmDesc", getConfirmDesc());
            json.putOpt("deviceName", getDeviceName());
            json.putOpt("checkStateName", getCheckStateName());
            json.putOpt("alarmSnapUrl", getAlarmSnapUrl());
            json.putOpt("alarmLocate", getAlarmLocate());
            json.putOpt("remark", getRemark());
            json.putOpt("manuallyCreate", getManuallyCreate());
            json.putOpt("confirmStateName", getConfirmStateName());
            json.putOpt("organizationName", getOrganizationName());
            json.putOpt("alarmGroupName", getAlarmGroupName());

            json.putOpt("id", getRecordId());
            json.putOpt("eventType", getEventType());
            json.putOpt("carType", getCarType());
            json.putOpt("carTypeStr", getCarTypeStr());
            json.putOpt("infringe", getInfringe());
            json.putOpt("plateNo", getPlateNo());
            json.putOpt("sourceType", getSourceType());
            json.putOpt("personPenalty", getPersonPenalty());
            json.putOpt("unitPenalty", getUnitPenalty());
            json.putOpt("level", getLevel());
            json.putOpt("deduct", getDeduct());
            json.putOpt("snapUrl", getSnapUrl());
            json.putOpt("personTypeStr", getPersonTypeStr());
            json.putOpt("createTime", getCreateTime());
            json.putOpt("personName", getPersonName());
            json.putOpt("mobile", getMobile());
            json.putOpt("organizationId", getOrganizationId());
            json.putOpt("orgName", getOrgName());
            json.putOpt("personType", getPersonType());
            json.putOpt("snapNum", getSnapNum());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * AI 告警
     */
    public boolean isAiAlarm() {
        // Returns false when StringUtils.isEmpty reports the type empty, so contains is reached
        // only with a value. Otherwise any alarmType holding ALARM_AI anywhere counts, with a
        // case-sensitive match; for example, "X_ALARM_AI_Y" gives true and "alarm_ai" gives false.
        if (StringUtils.isEmpty(alarmType)) {
            return false;
        }

        return alarmType.contains("ALARM_AI");

    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getAlarmSnapUrl() {
        return alarmSnapUrl;
    }

    public void setAlarmSnapUrl(String alarmSnapUrl) {
        this.alarmSnapUrl = alarmSnapUrl;
    }

    public String getAlarmLocate() {
        return alarmLocate;
    }

    public void setAlarmLocate(String alarmLocate) {
        this.alarmLocate = alarmLocate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getManuallyCreate() {
        return manuallyCreate;
    }

    public void setManuallyCreate(String manuallyCreate) {
        this.manuallyCreate = manuallyCreate;
    }


    /**
     * Compares the argument's time against this one, which reverses the natural order: with
     * this.alarmTime "B" and another.alarmTime "A", the result is negative, so "B" sorts first.
     * The comparison is lexical, so it follows time order only when all values share a fixed-width
     * format, and String.valueOf turns a null alarmTime into the text "null", which then sorts
     * like any other string.
     */
    @Override
    public int compareTo(AlarmRecord another) {
        return String.valueOf(another.alarmTime).compareTo(String.valueOf(this.alarmTime));
    }

    /**
     * Declared apart from the other fields but filled by parseFrom and written by toJson like
     * them; outside code can read it but not set it.
     */
    private String snapNum;

    public String getSnapNum() {
        return snapNum;
    }

    /**
     * The getters from here down are aliases that return existing fields under other names; for
     * example, getViolationTime returns createTime and getViolationPicPath returns snapUrl. They
     * hold no state of their own, so changing a field also changes what its alias returns.
     */
    public int getConfirmStatus() {
        return getConfirmState();
    }

    public String getConfirmStatusName() {
        return getConfirmStateName();
    }

    public String getViolationTime() {
        return getCreateTime();
    }

    public String getPicPath() {
        return getAlarmPic();
    }

    public String getViolationPicPath() {
        return getSnapUrl();
    }

    /**
     * Returns alarmTypeName; no separate name field exists.
     */
    public String getAlarmName() {
        return getAlarmTypeName();
    }

    /**
     * Returns alarmDevName, while getDeviceInfo below returns the different deviceName field.
     */
    public String getCameraName() {
        return getAlarmDevName();
    }

    public String getDeviceInfo() {
        return getDeviceName();
    }

    /**
     * Returns recordId, which holds the value of the JSON "id" key, not alarmId.
     */
    public String getReportId() {
        return getRecordId();
    }
}
