/*
 * Request body describing the disposal of one alarm: organization, check state, remark and penalty
 * amount, on top of the fields the parent query request writes. It can also be filled from JSON
 * through parseFrom, which reads the same keys toJson writes. The check state is an Integer here,
 * while DisposeInfo stores the same key as a string, so values do not carry across the two classes
 * one to one.
 */
package com.belvilor.towerlibrary.protocol.alarm.dispose;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预警处置查询条件
 *
 */
public class AlarmCheckRecord extends ClientQueryRequest {
    /** 预警id */
    private String  alarmId;
    /** 预警时间 */
    private String  alarmTime;
    /** 企业编号 */
    private String  organizationId;
    /** 企业名称 */
    private String  organizationName;
    /** 处置状态 */
    private Integer checkState;
    /** 备注 */
    private String  remake;
    /** 处罚金额 */
    private String  penaltyAmount;

    public AlarmCheckRecord(String nonce) {
        super(nonce);
    }

    /**
     * Accepts null, in which case toJson leaves out the checkState key.
     */
    public void setCheckState(Integer checkState) {
        this.checkState = checkState;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setPenaltyAmount(String penaltyAmount) {
        this.penaltyAmount = penaltyAmount;
    }

    public void setRemake(String remake) {
        this.remake = remake;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public Integer getCheckState() {
        return checkState;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getPenaltyAmount() {
        return penaltyAmount;
    }

    public String getRemake() {
        return remake;
    }
    
    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        // With a null object nothing is assigned and earlier values remain.
        if (object == null) {
            return;
        }
        setAlarmId(object.optString("alarmId"));
        setAlarmTime(object.optString("alarmTime"));
        setOrganizationId(object.optString("organizationId"));
        setOrganizationName(object.optString("organizationName"));
        // optInt returns 0 when the key is missing or cannot be read as a number, so after parsing
        // checkState is never null. For example, a reply without checkState yields 0, and toJson
        // then sends "checkState": 0.
        setCheckState(object.optInt("checkState"));
        
        // The remark travels under the key remake in both directions. penaltyAmount stays a
        // string, so no numeric formatting is applied.
        setRemake(object.optString("remake"));
        setPenaltyAmount(object.optString("penaltyAmount"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("alarmId", getAlarmId());
            object.putOpt("alarmTime", getAlarmTime());
            object.putOpt("organizationId", getOrganizationId());
            object.putOpt("organizationName", getOrganizationName());
            object.putOpt("checkState", getCheckState());
            object.putOpt("remake", getRemake());
            object.putOpt("penaltyAmount", getPenaltyAmount());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }
}
