/*
 * Wraps one UsageRecord under the "report" key, together with cuType 3 and an optional
 * clientNonce, on top of the ErrorMessage base object.
 */
package com.belvilor.towerlibrary.protocol.usage;

import org.json.JSONException;
import org.json.JSONObject;

import net.valnelor.service.ErrorMessage;
import app.file.LogUtils;

/**
 * Usage上报
 */
public class UsageRecordRequest extends ErrorMessage {

    private UsageRecord record;
    private String clientNonce;

    public UsageRecordRequest(String cmd) {
        super(cmd);
    }

    public void setRecord(UsageRecord record) {
        this.record = record;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    public UsageRecord getRecord() {
        return record;
    }

    @Override
    public JSONObject toJson() {
        JSONObject root = super.toJson();
        try {
            // When no record has been set, none of the three keys is added, so the body is just
            // the base object and even a clientNonce that was set is not sent.
            if (record != null) {
                root.put("report", record.toJson());
                root.put("cuType", 3);
                root.putOpt("clientNonce", getClientNonce());
            }
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return root;
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }
}
