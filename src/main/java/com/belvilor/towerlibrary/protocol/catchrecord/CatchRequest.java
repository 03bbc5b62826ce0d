/*
 * Builds the request body for a catch-record query. It holds the superclass JSON made from the
 * code passed to the constructor, plus the four CatchParams values when params were set.
 */
package com.belvilor.towerlibrary.protocol.catchrecord;

import app.file.LogUtils;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CatchRequest extends ErrorMessage {
    private CatchParams params;

    public CatchRequest(String sCode) {
        super(sCode);
    }

    public void setParams(CatchParams params) {
        this.params = params;
    }

    public CatchParams getParams() {
        return params;
    }

    @Override
    public JSONObject toJson() {
        JSONObject pkg = super.toJson();
        try {
            // Without params only the superclass keys are sent. put with a null value removes the
            // key, so a null lastId, for example, is left out.
            if (null != getParams()) {
                pkg.put("loadSize", getParams().getLoadSize());
                pkg.put("lastId", getParams().getLastId());
                pkg.put("projectId", getParams().getProjectId());
                pkg.put("catchId", getParams().getCatchId());
            }
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return pkg;
    }
}
