/*
 * Holds one usage report entry, which UsageListRequest carries inside its list. parseFrom reads
 * every field with optString or optInt, and toJson writes them back. In the output, cuTypeParam is
 * fixed at 3, and duration and flow appear only when positive.
 */
package com.belvilor.towerlibrary.protocol.usage;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;
import app.file.LogUtils;

/**
 * Usage
 */
public class UsageDetail extends JsonUtils {

    // 用户id
    private String userId;

    // 会话ID
    private String sessionId;

    // 参数1:填写值固定
    private int cuTypeParam;

    // 特征码
    private int usageCode;

    // 目录Id
    private String cameraId;

    // 操作类型
    private int actionType;

    // 发生时间
    private String actionTime;

    // 操作结果
    private int actionResult;

    // 停留时长
    private int duration;

    // 流量
    private int flow;

    /**
     * Requires a non-null json object. Absent keys become "" or 0, so each call overwrites every
     * field.
     */
    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);

        setUserId(json.optString("userId"));
        setSessionId(json.optString("sessionId"));
        // The value read here is stored, but toJson does not use it.
        setCuTypeParam(json.optInt("cuTypeParam"));
        setUsageCode(json.optInt("usageCode"));
        setCameraId(json.optString("cameraId"));
        setActionType(json.optInt("actionType"));
        setActionTime(json.optString("actionTime"));
        setActionResult(json.optInt("actionResult"));
        setDuration(json.optInt("duration"));
        setFlow(json.optInt("flow"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject root = super.toJson();

        try {
            // putOpt skips the null String fields, so unset ids or times are left out of the
            // entry.
            root.putOpt("userId", getUserId());
            root.putOpt("sessionId", getSessionId());
            // The field comment marks this value as fixed, so toJson writes the constant 3 rather
            // than getCuTypeParam().
            root.putOpt("cuTypeParam", 3);
            root.putOpt("usageCode", getUsageCode());
            root.putOpt("cameraId", getCameraId());
            root.putOpt("actionType", getActionType());
            root.putOpt("actionTime", getActionTime());
            root.putOpt("actionResult", getActionResult());
            // Zero or negative durations are left out entirely: duration 0 produces no "duration"
            // key, while 15 produces "duration":15.
            if (getDuration() > 0) {
                root.putOpt("duration", getDuration());
            }

            // Flow follows the same rule, so a value of 0 is never sent.
            if (getFlow() > 0) {
                root.putOpt("flow", getFlow());
            }

        } catch (JSONException e) {
            // A JSONException is logged through LogUtils, and the partly built entry is still
            // returned.
            LogUtils.logException(e);
        }

        return root;
    }

    public void setActionResult(int actionResult) {
        this.actionResult = actionResult;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCuTypeParam(int cuTypeParam) {
        this.cuTypeParam = cuTypeParam;
    }

    public void setFlow(int flow) {
        this.flow = flow;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUsageCode(int usageCode) {
        this.usageCode = usageCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getActionResult() {
        return actionResult;
    }

    public String getActionTime() {
        return actionTime;
    }

    public int getActionType() {
        return actionType;
    }

    public String getCameraId() {
        return cameraId;
    }

    public int getCuTypeParam() {
        return cuTypeParam;
    }

    public int getDuration() {
        return duration;
    }

    public int getFlow() {
        return flow;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getUsageCode() {
        return usageCode;
    }

    public String getUserId() {
        return userId;
    }
}
