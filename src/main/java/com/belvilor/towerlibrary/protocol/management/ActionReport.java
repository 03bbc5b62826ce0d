/*
 * Holds the fields of one user action report and turns them into a JSON object for sending. It is
 * filled through setters and read only through toJson, which adds a fixed appType and the current
 * time on top of what the superclass writes. It has no parseFrom, so it only travels outward;
 * ReportRequest nests it under its "report" key.
 */
package com.belvilor.towerlibrary.protocol.management;

import java.util.Date;

import app.date.DateUtils;
import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作上报信息
 */

public class ActionReport extends JsonUtils {

    /**
     * Written under "appType" in every report, since no setter exists for it.
     */
    private static final int APP_TYPE = 3;

    // appId
    private String appId;
    // 本机ip
    private String localIp;
    // 网络类型
    private int network;
    // 操作类型
    private int actionType;
    // 操作目标
    private String actionTarget;
    // 操作用户
    private String actionUser;
    // 操作序列号
    private String actionNum;
    // 流量值
    private String fluxSize;
    // 服务类型
    private String serviceType;
    // 摄像机Id
    private String cameraId;
    // 操作结果
    private int actionResult;

    public void setActionNum(String actionNum) {
        this.actionNum = actionNum;
    }

    public void setActionResult(int actionResult) {
        this.actionResult = actionResult;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setFluxSize(String fluxSize) {
        this.fluxSize = fluxSize;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getActionNum() {
        return actionNum;
    }

    public int getActionResult() {
        return actionResult;
    }

    public String getActionTarget() {
        return actionTarget;
    }

    public int getActionType() {
        return actionType;
    }

    public String getActionUser() {
        return actionUser;
    }

    public String getAppId() {
        return appId;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getFluxSize() {
        return fluxSize;
    }

    public String getLocalIp() {
        return localIp;
    }

    public int getNetwork() {
        return network;
    }

    public String getServiceType() {
        return serviceType;
    }

    @Override
    public JSONObject toJson() {
        // Starts from whatever the superclass serializes and adds the report keys after it.
        JSONObject jso = super.toJson();

        try {
            // putOpt skips a key whose value is null, so unset string fields are left out instead
            // of written as null; the key is "appID" while the field is appId.
            jso.putOpt("appID", getAppId());
            jso.put("appType", APP_TYPE);
            // The time is taken when toJson runs, not when the action was set up, so two calls can
            // give two different times; the pattern has 24-hour hours and no zone.
            jso.putOpt("actionTime", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            jso.putOpt("localIp", getLocalIp());
            // put always writes the int, so network and actionType are present as 0 when never
            // set.
            jso.put("network", getNetwork());
            jso.put("actionType", getActionType());
            jso.putOpt("actionTarget", getActionTarget());
            jso.putOpt("actionNum", getActionNum());
            jso.putOpt("actionUser", getActionUser());
            jso.putOpt("fluxSize", getFluxSize());
            jso.putOpt("serviceType", getServiceType());
            jso.putOpt("cameraID", getCameraId());
            // An int boxed for putOpt is never null, so actionResult is always written as well.
            jso.putOpt("actionResult", getActionResult());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jso;
    }

    public void setActionTarget(String actionTarget) {
        this.actionTarget = actionTarget;
    }

    public void setActionUser(String actionUser) {
        this.actionUser = actionUser;
    }

    public void setNetwork(int network) {
        this.network = network;
    }
}
