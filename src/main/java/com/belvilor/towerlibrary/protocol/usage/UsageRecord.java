/*
 * Holds a single usage record, which UsageRecordRequest nests under "report". Compared with
 * UsageDetail it adds transactionId and has no cameraId, flow or cuTypeParam field. It also writes
 * cuType 3 directly on every serialization.
 */
package com.belvilor.towerlibrary.protocol.usage;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;
import app.file.LogUtils;

public class UsageRecord extends JsonUtils {

    // 用户id
    private String userId;

    // 会话ID
    private String sessionId;

    // 特征码
    private int usageCode;

    // 操作类型
    private int actionType;

    // 交互事务Id
    private String transactionId;

    // 发生时间
    private String actionTime;

    // 操作结果
    private int actionResult;

    // 停留时长
    private int duration;

    /**
     * Requires a non-null json object. Absent keys give "" or 0, so every listed field is
     * overwritten on each call.
     */
    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);

        setUserId(json.optString("userId"));
        setSessionId(json.optString("sessionId"));
        setUsageCode(json.optInt("usageCode"));
        setActionType(json.optInt("actionType"));
        setTransactionId(json.optString("transactionId"));
        setActionTime(json.optString("actionTime"));
        setActionResult(json.optInt("actionResult"));
        setDuration(json.optInt("duration"));

    }

    @Override
    public JSONObject toJson() {
        JSONObject root = super.toJson();
        try {
            root.putOpt("userId", getUserId());
            root.putOpt("sessionId", getSessionId());
            // Ints use put and always appear; usageCode, actionType and actionResult are sent as 0
            // when unset. Strings use putOpt and are skipped when null.
            root.put("cuType", 3);
            root.put("usageCode", getUsageCode());
            root.put("actionType", getActionType());
            root.putOpt("transactionId", getTransactionId());
            root.putOpt("actionTime", getActionTime());
            root.put("actionResult", getActionResult());
            // Only a positive duration is sent; a record with duration 0 has no "duration" key.
            if (getDuration() > 0) {
                root.put("duration", getDuration());
            }
        } catch (JSONException e) {
            // A JSONException is logged, and the partly built object is still returned.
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

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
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

    public int getDuration() {
        return duration;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getUsageCode() {
        return usageCode;
    }

    public String getUserId() {
        return userId;
    }
}
