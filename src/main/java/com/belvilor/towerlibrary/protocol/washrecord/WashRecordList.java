/*
 * Wraps an API response carrying wash records under the key washRecordList. parseFrom reads the
 * value as a string and builds WashRecord objects from it, and toJson writes the list back as a
 * JSON string under that key.
 */
package com.belvilor.towerlibrary.protocol.washrecord;

import app.file.LogUtils;

import core.common.net.json.bean.JsonUtils;

import net.valnelor.service.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WashRecordList extends ApiResponse {
    private List<WashRecord> records;

    public void setRecords(List<WashRecord> records) {
        this.records = records;
    }

    public List<WashRecord> getRecords() {
        // Gives an empty list rather than null, but does not store it, so additions to it are
        // lost.
        if (null == records) {
            return new ArrayList<>();
        }

        return records;
    }

    @Override
    public void parseFrom(JSONObject obj) {
        super.parseFrom(obj);
        String strWR = JsonUtils.obtString(obj, "washRecordList");
        // An empty value leaves the current list unchanged instead of clearing it.
        if (!StringUtils.isEmpty(strWR)) {
            setRecords(JsonUtils.parseJsonList(WashRecord.class, strWR));
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject pkg = super.toJson();
        try {
            pkg.putOpt("washRecordList", JsonUtils.getJSONStringFrom(getRecords()));
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return pkg;
    }
}
