/*
 * Reply carrying the id of an SOS alarm. parseFrom runs the ApiResponse base parse and, when the
 * object is not null, reads sosAlarmId, which becomes an empty string if the key is missing.
 */
package com.belvilor.towerlibrary.protocol.sos;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

public class SosAlarmRef extends ApiResponse {
    /**
     * sos报警标识
     */
    private String sosAlarmId;

    public void setSosAlarmId(String sosAlarmId) {
        this.sosAlarmId = sosAlarmId;
    }

    public String getSosAlarmId() {
        return this.sosAlarmId;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);
        if (null == jsonObj) {
            return;
        }
        setSosAlarmId(jsonObj.optString("sosAlarmId"));
    }
}
