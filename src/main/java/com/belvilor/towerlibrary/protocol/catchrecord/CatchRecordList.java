/*
 * Wraps an API response that carries catch records under the key alarmList. parseFrom reads that
 * value as a string and turns it into CatchRecord objects, and toJson writes the list back as a
 * JSON string under the same key.
 */
package com.belvilor.towerlibrary.protocol.catchrecord;

import app.file.LogUtils;

import core.common.net.json.bean.JsonUtils;

import net.valnelor.service.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CatchRecordList extends ApiResponse {
    private List<CatchRecord> records;

    public void setRecords(List<CatchRecord> records) {
        this.records = records;
    }

    public List<CatchRecord> getRecords() {
        // Returns a fresh empty list instead of null, but does not store it, so items added to it
        // are lost.
        if (null == records) {
            return new ArrayList<>();
        }

        return records;
    }

    @Override
    public void parseFrom(JSONObject obj) {
        super.parseFrom(obj);
        String strAlarms = JsonUtils.obtString(obj, "alarmList");
        // An empty value leaves records as they were, so an earlier list is kept rather than
        // cleared.
        if (!StringUtils.isEmpty(strAlarms)) {
            setRecords(JsonUtils.parseJsonList(CatchRecord.class, strAlarms));
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject pkg = super.toJson();
        try {
            pkg.putOpt("alarmList", JsonUtils.getJSONStringFrom(getRecords()));
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return pkg;
    }
}
