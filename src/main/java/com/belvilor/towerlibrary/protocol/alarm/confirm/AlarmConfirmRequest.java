/*
 * Wraps one AlarmConfirm in a nonce-based client request and copies its fields flat into the
 * request JSON, rather than nesting the record as an object.
 */
package com.belvilor.towerlibrary.protocol.alarm.confirm;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmConfirmRequest extends ClientQueryRequest {

    private AlarmConfirm record;

    public AlarmConfirmRequest(String nonce) {
        super(nonce);
    }

    public void setRecord(AlarmConfirm record) {
        this.record = record;
    }

    /**
     * Lazily creates an empty record, so callers can fill it through getRecord() without calling
     * setRecord first, and toJson never dereferences null.
     */
    public AlarmConfirm getRecord() {
        if (record == null) {
            setRecord(new AlarmConfirm());
        }
        return record;
    }

    /**
     * Writes checkResult but leaves out confirmType, which the batch request sends instead; the
     * int checkResult is always present, as 0 when unset.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.putOpt("alarmId", getRecord().getAlarmId());
            json.putOpt("alarmGroupType", getRecord().getAlarmGroupType());
            json.putOpt("cameraId", getRecord().getCameraId());
            json.putOpt("alarmTime", getRecord().getAlarmTime());
            json.putOpt("checkResult", getRecord().getCheckResult());
            json.putOpt("confirmDesc", getRecord().getConfirmDesc());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

}
