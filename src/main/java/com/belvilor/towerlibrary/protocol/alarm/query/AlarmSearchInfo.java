/*
 * Collects alarm search filters (group type, type list, time range, confirm and check states,
 * organization and cameras) and serialises them into the JSON that AlarmQueryRequest nests under
 * searchInfo. Only toJson is overridden. The alias setters at the end forward to the plain
 * setters, so either name fills the same field.
 */
package com.belvilor.towerlibrary.protocol.alarm.query;

import com.belvilor.towerlibrary.protocol.management.CameraDevice;

import java.util.List;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告警查询请求体
 */
public class AlarmSearchInfo extends JsonUtils {

    /**
     * Because this is an int, alarmGroupType is always written, as 0 when unset, while the String
     * filters confirmState, checkState and organizationId are left out of the JSON when null.
     */
    private int alarmGroupType;

    /**
     * Exposed through getTypes and setTypes but serialised under the key typeList; setGroupCodes
     * stores into the same list.
     */
    private List<String> typeList;

    private String beginTime;

    private String endTime;

    private String confirmState;

    private String checkState;

    private String organizationId;

    private List<CameraDevice> devices;

    public int getAlarmGroupType() {
        return alarmGroupType;
    }

    public void setAlarmGroupType(int alarmGroupType) {
        this.alarmGroupType = alarmGroupType;
    }

    public List<String> getTypes() {
        return typeList;
    }

    public void setTypes(List<String> typeList) {
        this.typeList = typeList;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getConfirmState() {
        return confirmState;
    }

    public void setConfirmState(String confirmState) {
        this.confirmState = confirmState;
    }

    public String getCheckState() {
        return checkState;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public List<CameraDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<CameraDevice> devices) {
        this.devices = devices;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.putOpt("alarmGroupType", getAlarmGroupType());
            // The String list is turned into a JSONArray by JsonUtils.buildJSONArray, and the
            // camera list by JsonUtils.getJSONArrayFrom further down, before each is added with
            // putOpt.
            json.putOpt("typeList", JsonUtils.buildJSONArray(null, getTypes()));
            json.putOpt("beginTime", getBeginTime());
            json.putOpt("endTime", getEndTime());
            json.putOpt("confirmState", getConfirmState());
            json.putOpt("checkState", getCheckState());
            json.putOpt("organizationId", getOrganizationId());

            JSONArray devs = JsonUtils.getJSONArrayFrom(getDevices());
            json.putOpt("devList", devs);
        } catch(JSONException e) {
            LogUtils.logException(e);
        }

        return json;
    }

    public void setGroupCodes(List<String> groupCodes) {
        setTypes(groupCodes);
    }


    /** "0" unconfirmed, "1" confirmed, null for both. */
    public void setStatus(String status) {
        setConfirmState(status);
    }


    /** "1" false alarm, "2" true alarm, null for all. */
    public void setVerifyResult(String verifyResult) {
        setCheckState(verifyResult);
    }


    /**
     * Forwards to setDevices, so the list passed here is what toJson later serialises under
     * devList.
     */
    public void setCameraList(List<CameraDevice> cameras) {
        setDevices(cameras);
    }
}
