/*
 * Carries the response for signing or handling a work order: the order's own info and its child
 * order's info. Each is a WorkSheetInfo created up front. parseFrom fills those existing objects
 * in place rather than replacing them, and does so only for keys whose value is present and
 * non-empty.
 */
package com.belvilor.towerlibrary.protocol.workorder.model;

import android.text.TextUtils;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * 签收,处理
 *
 */
public class WorkSheetDetail extends ApiResponse {

    //当前工单状态
    private WorkSheetInfo workSheetInfo = new WorkSheetInfo();
    //子工单状态
    private WorkSheetInfo childWorkSheetInfo = new WorkSheetInfo();

    public void setChildWorkSheetInfo(WorkSheetInfo childWorkSheetInfo) {
        this.childWorkSheetInfo = childWorkSheetInfo;
    }

    public void setWorkSheetInfo(WorkSheetInfo workSheetInfo) {
        this.workSheetInfo = workSheetInfo;
    }

    public WorkSheetInfo getChildWorkSheetInfo() {
        return childWorkSheetInfo;
    }

    public WorkSheetInfo getWorkSheetInfo() {
        return workSheetInfo;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);

        if(jsonObj == null){
            return;
        }

        // optString returns the nested value as text, so this only checks that the key is present
        // and non-empty. If the value is not an object, optJSONObject gives null, and
        // WorkSheetInfo.parseFrom returns after its base call without changing its own fields.
        if(!TextUtils.isEmpty(jsonObj.optString("workSheetInfo"))){
            workSheetInfo.parseFrom(jsonObj.optJSONObject("workSheetInfo"));
        }

        if(!TextUtils.isEmpty(jsonObj.optString("childWorkSheetInfo"))){
            childWorkSheetInfo.parseFrom(jsonObj.optJSONObject("childWorkSheetInfo"));
        }

    }
}
