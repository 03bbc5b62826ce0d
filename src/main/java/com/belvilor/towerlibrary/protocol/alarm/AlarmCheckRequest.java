/*
 * Builds the JSON body for an alarm check request. Callers fill the fields through setters, and
 * toJson adds them to the object produced by the ErrorMessage base, together with a fixed cuType
 * of 3. putOpt skips String fields left null, while the int and boolean-derived values are always
 * written.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import org.json.JSONException;
import org.json.JSONObject;

import net.valnelor.service.ErrorMessage;

public class AlarmCheckRequest extends ErrorMessage {

    private String cameraId;
    /**
     * 不传:默认为空
     */
    private String alarmId;

    /**
     * 不传:默认为空
     */
    private String alarmTime;

    /**
     * Sent as a number, not a boolean: true becomes 2 and false becomes 1, so a request whose
     * result was never set sends 1.
     */
    private boolean checkResult;

    private int alarmGroupType;

    private String clientNonce;

    public AlarmCheckRequest(String message) {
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
            root.putOpt("alarmGroupType", alarmGroupType);
            root.putOpt("alarmId", alarmId);
            root.putOpt("alarmTime", alarmTime);

            root.putOpt("checkResult", checkResult ? 2 : 1);
            root.put("cuType", 3);
            root.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the partly filled object is still
            // returned, with every key added before the failure.
            e.printStackTrace();
        }
        return root;
    }

    public void setCheckResult(boolean checkResult) {
        this.checkResult = checkResult;
    }

    public void setAlarmGroupType(int alarmGroupType) {
        this.alarmGroupType = alarmGroupType;
    }
}
