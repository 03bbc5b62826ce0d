/*
 * Request that attaches a remark to an SOS alarm, built on ClientQueryRequest. Callers set the
 * alarm id and remark, then call toJson.
 */
package com.belvilor.towerlibrary.protocol.sos;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SosAlarmRemark extends ClientQueryRequest {
    /**
     * sos报警标识
     */
    private String sosAlarmId;
    /**
     * 备注
     */
    private String remark;

    public SosAlarmRemark(String userNonce) {
        super(userNonce);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSosAlarmId(String sosAlarmId) {
        this.sosAlarmId = sosAlarmId;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getSosAlarmId() {
        return this.sosAlarmId;
    }

    /**
     * Adds both fields to the base JSON with putOpt, which leaves out a key whose value is null.
     * An exception is only printed, and the base object is still returned.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = null;
        jsonObj = super.toJson();
        try {
            jsonObj.putOpt("sosAlarmId", getSosAlarmId());
            jsonObj.putOpt("remark", getRemark());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
}
