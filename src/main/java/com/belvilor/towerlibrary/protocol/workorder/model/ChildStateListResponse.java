/*
 * Response for the child-state list. After the base ApiResponse parsing, it reads childStateList
 * into ChildState objects, each holding a state code and the count paired with it.
 */
package com.belvilor.towerlibrary.protocol.workorder.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

public class ChildStateListResponse extends ApiResponse {
    /**
     * Starts as an empty list, so callers get an empty list rather than null when the response has
     * no childStateList.
     */
    private List<ChildState> childStates = new ArrayList<>();

    public void setChildStates(List<ChildState> childStates) {
        this.childStates = childStates;
    }

    public List<ChildState> getChildStates() {
        return childStates;
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {
        super.parseFrom(jsonObject);

        if (null == jsonObject) {
            return;
        }


        // The list is parsed only when the key's string form is non-empty. Otherwise the existing
        // list is kept.
        if (!TextUtils.isEmpty(JsonUtils.obtString(jsonObject, "childStateList"))) {
            setChildStates(JsonUtils.parseJsonList(ChildState.class, jsonObject.optJSONArray("childStateList")));
        }
    }

    public static class ChildState extends JsonUtils {
        private Integer state;
        private Integer count;

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public Integer getCount() {
            return count;
        }

        public Integer getState() {
            return state;
        }

        @Override
        public void parseFrom(JSONObject jsonObject) {
            super.parseFrom(jsonObject);

            if (null == jsonObject) {
                return;
            }


            // optInt gives 0 for a missing or non-numeric field, so state and count are never null
            // after parsing.
            setState(jsonObject.optInt("state"));
            setCount(jsonObject.optInt("count"));
        }
    }
}
