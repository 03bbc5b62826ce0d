/*
 * Holds the disposal details of an alarm (check state, organization name, remark and penalty
 * amount) as strings and converts them in both directions using matching keys. AlarmDisposeRecord
 * fills an instance from the disposeInfo member of a reply and writes it back the same way.
 */
package com.belvilor.towerlibrary.protocol.alarm.dispose;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告警处置信息
 *
 */
public class DisposeInfo extends JsonUtils {
    /** 处置状态 */
    private String checkState;
    /** 企业名称 */
    private String organizationName;
    /** 备注 */
    private String remake;
    /** 处罚金额 */
    private String penaltyAmount;

    public void setCheckState(String checkState) {
        this.checkState = checkState;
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

    public String getCheckState() {
        return checkState;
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

        // A null object returns after the parent's parse without changing any field.
        if (object == null) {
            return;
        }
        // optString turns a numeric checkState such as 2 into "2" and a missing one into "". So a
        // parsed instance holds no nulls, and toJson then writes every key. Only fields that were
        // never set are left out.
        setCheckState(object.optString("checkState"));
        setOrganizationName(object.optString("organizationName"));
        setRemake(object.optString("remake"));
        setPenaltyAmount(object.optString("penaltyAmount"));

    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("checkState", getCheckState());
            object.putOpt("organizationName", getOrganizationName());
            object.putOpt("remake", getRemake());
            // The key names here must match those read in parseFrom for a round trip to keep every
            // value.
            object.putOpt("penaltyAmount", getPenaltyAmount());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

}
