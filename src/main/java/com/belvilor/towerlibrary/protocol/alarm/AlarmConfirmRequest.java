/*
 * Builds the JSON body for an alarm confirm request on top of the ErrorMessage base object. It has
 * the same identifying fields as the check request, but no result flag. The value types differ
 * here: alarmGroupType and confirmType are sent as strings, while cuType is the number 3.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import org.json.JSONException;
import org.json.JSONObject;

import net.valnelor.service.ErrorMessage;

public class AlarmConfirmRequest extends ErrorMessage {

    private String cameraId;

    private String alarmId;

    private String alarmTime;

    private int alarmGroupType;

    private String clientNonce;

    public AlarmConfirmRequest(String message) {
        super(message);
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    @Override
    public JSONObject toJson()  {
        JSONObject root = super.toJson();
        try {
            root.putOpt("cameraId", cameraId);
            root.putOpt("alarmId", alarmId);
            root.putOpt("alarmTime", alarmTime);
            // String concatenation turns the int into text, so 4 becomes "4". The key is therefore
            // always present, with "0" when the group type was never set.
            root.putOpt("alarmGroupType", "" + alarmGroupType);
            // confirmType is always the string "1"; no setter changes it.
            root.putOpt("confirmType", "1");
            root.put("cuType", 3);
            root.putOpt("clientNonce", getClientNonce());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    public void setAlarmGroupType(int alarmGroupType) {
        this.alarmGroupType = alarmGroupType;
    }
}
