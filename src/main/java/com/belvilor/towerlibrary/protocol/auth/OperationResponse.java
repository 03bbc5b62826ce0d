/*
 * Reads a result code and description from an operation reply. parseFrom runs the superclass parse
 * first, then copies the two strings from the top level of the same object.
 */
package com.belvilor.towerlibrary.protocol.auth;

import core.common.net.json.bean.JsonUtils;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

public class OperationResponse extends ApiResponse {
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

        setResultCode(JsonUtils.obtString(object, "resultCode"));
        setResultDesc(JsonUtils.obtString(object, "resultDesc"));

    }
}
