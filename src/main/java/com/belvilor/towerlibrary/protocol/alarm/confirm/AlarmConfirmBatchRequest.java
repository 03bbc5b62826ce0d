/*
 * Wraps one AlarmConfirm in a nonce-based client request and copies the record's fields flat into
 * the top level of the request JSON, rather than nesting the record as an object.
 */
package com.belvilor.towerlibrary.protocol.alarm.confirm;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmConfirmBatchRequest extends ClientQueryRequest {

    private AlarmConfirm record;

    public AlarmConfirmBatchRequest(String nonce) {
        super(nonce);
    }

    public void setRecord(AlarmConfirm record) {
        this.record = record;
    }

    /**
     * Creates an empty AlarmConfirm on first use, so callers can fill it through getRecord()
     * without calling setRecord, and each toJson call reads the same instance.
     */
    public AlarmConfirm getRecord() {
        if (record == null) {
            setRecord(new AlarmConfirm());
        }
        return record;
    }

    /**
     * Sends confirmType but not checkResult from the record; confirmType is always written, as 0
     * when never set.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.putOpt("alarmId", getRecord().getAlarmId());
            json.putOpt("alarmGroupType", getRecord().getAlarmGroupType());
            json.putOpt("cameraId", getRecord().getCameraId());
            json.putOpt("alarmTime", getRecord().getAlarmTime());
            json.putOpt("confirmType", getRecord().getConfirmType());
            json.putOpt("confirmDesc", getRecord().getConfirmDesc());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
