/*
 * Adds an alarm type code to a ClientQueryRequest and also reads and writes the base class's
 * queryType alongside it.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmTypeQueryRequest extends com.belvilor.towerlibrary.protocol.ClientQueryRequest {

    private String alarmTypeCode;

    public AlarmTypeQueryRequest(String cmd) {
        super(cmd);
        // Defaults to "0", so toJson sends a code even when setAlarmTypeCode is never called.
        this.alarmTypeCode = "0";
    }

    public void setAlarmTypeCode(String alarmTypeCode) {
        this.alarmTypeCode = alarmTypeCode;
    }

    public String getAlarmTypeCode() {
        return alarmTypeCode;
    }

    @Override
    public void parseFrom(JSONObject json)  {
        super.parseFrom(json);

        if (json == null) {
            return;
        }

        try {
            // getString and getInt throw when their key is missing. alarmTypeCode is read first,
            // so an input that has it but lacks queryType updates the code; the exception then
            // skips queryType, which keeps its previous value.
            setAlarmTypeCode(json.getString("alarmTypeCode"));
            setQueryType(json.getInt("queryType"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject root = super.toJson();

        try {
            root.putOpt("alarmTypeCode", getAlarmTypeCode());
            root.putOpt("queryType", getQueryType());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }
}
