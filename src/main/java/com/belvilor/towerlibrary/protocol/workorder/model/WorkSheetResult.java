/*
 * Pairs the handling record and the review record of one progress step. Each is parsed into a
 * fresh WorkSheetHandleResult only when its key has non-empty text. A missing key leaves that
 * field null on a new object, or keeps its earlier value on a reused one.
 */
package com.belvilor.towerlibrary.protocol.workorder.model;

import android.text.TextUtils;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONObject;

/**
 * 工单处置结果
 *
 */
public class WorkSheetResult extends JsonUtils {

    //处理信息
    private WorkSheetHandleResult handleResult;

    //审核信息（发送方信息）
    private WorkSheetHandleResult auditResult;

    public void setAuditResult(WorkSheetHandleResult auditResult) {
        this.auditResult = auditResult;
    }

    public void setHandleResult(WorkSheetHandleResult handleResult) {
        this.handleResult = handleResult;
    }

    public WorkSheetHandleResult getAuditResult() {
        return auditResult;
    }

    public WorkSheetHandleResult getHandleResult() {
        return handleResult;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);

        if (jsonObj == null) {
            return;
        }

        String handleJson = jsonObj.optString("handleResult");
        if (!TextUtils.isEmpty(handleJson)) {
            handleResult = new WorkSheetHandleResult();
            // The nested value is passed as its JSON text to the String form of parseFrom
            // inherited from JsonUtils, not as a JSONObject.
            handleResult.parseFrom(handleJson);
        }

        String auditJson = jsonObj.optString("auditResult");
        if (!TextUtils.isEmpty(auditJson)) {
            auditResult = new WorkSheetHandleResult();
            auditResult.parseFrom(auditJson);
        }
    }
}
