/*
 * Reads a result code and description from a JSON reply. parseFrom lets the superclass parse the
 * object first, then copies the two string fields, which callers read through the getters.
 */
package com.belvilor.towerlibrary.protocol.auth;

import core.common.net.json.bean.JsonUtils;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

public class CodeResponse extends ApiResponse {
    private String resultCode;
    private String resultDesc;


    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        // Both values come from the top level of the same object that the superclass has just
        // parsed.
        setResultCode(JsonUtils.obtString(object, "resultCode"));
        setResultDesc(JsonUtils.obtString(object, "resultDesc"));

    }
}
