/*
 * Builds the request body for a wash-record query. It holds the superclass JSON made from the
 * constructor's code, plus the seven WashRecordParams values when params were set.
 */
package com.belvilor.towerlibrary.protocol.washrecord;

import app.file.LogUtils;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class WashRecordRequest extends ErrorMessage {
    private WashRecordParams params;

    public WashRecordRequest(String sCode) {
        super(sCode);
    }

    public void setParams(WashRecordParams params) {
        this.params = params;
    }

    public WashRecordParams getParams() {
        return params;
    }

    @Override
    public JSONObject toJson() {
        JSONObject pkg = super.toJson();
        try {
            if (null != getParams()) {
                // loadSize goes out as a string, unlike CatchRequest, which sends a number. With
                // params left at their default it is "0".
                pkg.put("loadSize", String.valueOf(getParams().getLoadSize()));
                // put removes a key whose value is null, so unset filters such as status are
                // omitted rather than sent as null.
                pkg.put("lastId", getParams().getLastId());
                pkg.put("customerId", getParams().getCustomerId());
                pkg.put("status", getParams().getStatus());
                pkg.put("plateColor", getParams().getPlateColor());
                pkg.put("startTime", getParams().getStartTime());
                pkg.put("endTime", getParams().getEndTime());
            }
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return pkg;
    }
}
