/*
 * Parses a work order's progress: the alarm reception details and the list of handling results.
 * The ReceiveInfo is filled in place. The result list is replaced only when progressInfoList has
 * non-empty text, and otherwise stays as it was, an empty list on a fresh object.
 */
package com.belvilor.towerlibrary.protocol.workorder.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import core.common.net.json.bean.JsonUtils;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * 工单处置进度
 *
 */
public class WorkSheetProgress extends ApiResponse{

    //接警信息
    private ReceiveInfo receiveInfo = new ReceiveInfo();

    //处理结果(处理完成返回)
    private List<WorkSheetResult> progressInfoList = new ArrayList<>();

    public void setReceiveInfo(ReceiveInfo receiveInfo) {
        this.receiveInfo = receiveInfo;
    }

    public List<WorkSheetResult> getProgressInfoList() {
        return progressInfoList;
    }

    public ReceiveInfo getReceiveInfo() {
        return receiveInfo;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);

        if (jsonObj == null) {
            return;
        }
        // A missing or non-object receiveInfo yields null here, and ReceiveInfo.parseFrom then
        // returns after its base call without changing its own fields.
        receiveInfo.parseFrom(jsonObj.optJSONObject("receiveInfo"));

        if(!TextUtils.isEmpty(jsonObj.optString("progressInfoList"))){
            setProgressInfoList(JsonUtils.parseJsonList(WorkSheetResult.class,jsonObj.optJSONArray("progressInfoList")));
        }

    }

    public void setProgressInfoList(List<WorkSheetResult> progressInfoList) {
        this.progressInfoList = progressInfoList;
    }
}
