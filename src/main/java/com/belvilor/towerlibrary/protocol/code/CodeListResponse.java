/*
 * Holds a list of code strings from a response. parseFrom reads codeList from JSON and toJson
 * writes it back under the same key.
 */
package com.belvilor.towerlibrary.protocol.code;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 状态码响应
 */
public class CodeListResponse extends ApiResponse {

    private List<String> codeList = new ArrayList<>();

    public void setCodeList(List<String> codeList) {
        this.codeList = codeList;
    }

    public List<String> getCodeList() {
        return codeList;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);
        if (null == object) return;
        // The list is replaced on every parse. It is built by parseStringJsonArr, given an empty
        // first argument and whatever optJSONArray returns, which is null when the key is missing.
        setCodeList(JsonUtils.parseStringJsonArr("", object.optJSONArray("codeList")));
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("codeList", JsonUtils.getJSONArrayFromList(getCodeList()));
        } catch (JSONException e) {
            // The error is only printed, and the object is returned with the base keys still in
            // it.
            e.printStackTrace();
        }

        return object;
    }
}
