/*
 * Holds an alarm detail reply made of three nested objects and two lists. parseFrom fills each
 * part only when JsonUtils.obtString returns a non-empty string for its key, so a missing section
 * keeps its default rather than becoming null. toJson writes all five parts back. getAlarm,
 * getResourceInfos and getLogs return the same data as getAlarmEntity, getOrganList and
 * getAlarmDisposeInfo.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

public class AlarmDetailResponse extends ApiResponse {

    /**
     * Every part starts as a new empty instance, so the getters return non-null values unless a
     * setter has been given null.
     */
    private AlarmAssessment alarmConfigInfo = new AlarmAssessment();

    private AlarmEntity alarmEntity = new AlarmEntity();

    private PersonAlarmInfo vehicleInfo = new PersonAlarmInfo();

    private List<ResourceInfo> organList = new ArrayList<>();

    private List<com.belvilor.towerlibrary.protocol.AlarmRectificationInfo> alarmDisposeInfo = new ArrayList<>();

    public void setAlarmEntity(AlarmEntity alarmEntity) {
        this.alarmEntity = alarmEntity;
    }

    public void setOrganList(List<ResourceInfo> organList) {
        this.organList = organList;
    }

    public AlarmAssessment getAlarmConfigInfo() {
        return alarmConfigInfo;
    }

    public List<com.belvilor.towerlibrary.protocol.AlarmRectificationInfo> getAlarmDisposeInfo() {
        return alarmDisposeInfo;
    }

    public AlarmEntity getAlarmEntity() {
        return alarmEntity;
    }

    public List<ResourceInfo> getOrganList() {
        return organList;
    }

    public PersonAlarmInfo getVehicleInfo() {
        return vehicleInfo;
    }

    @Override
    public void parseFrom(JSONObject json)  {
        super.parseFrom(json);
        // A null input returns after the base parse and leaves all five parts as they were.
        if (json == null) {
            return;
        }

        // The three nested objects are updated in place: their own parseFrom receives the key's
        // text, so the instance already held, possibly one passed to a setter earlier, is the one
        // that changes.
        if (!TextUtils.isEmpty(JsonUtils.obtString(json, "alarmConfigInfo"))) {
            getAlarmConfigInfo().parseFrom(JsonUtils.obtString(json, "alarmConfigInfo"));
        }
        if (!TextUtils.isEmpty(JsonUtils.obtString(json, "alarmEntity"))) {
            getAlarmEntity().parseFrom(JsonUtils.obtString(json,"alarmEntity"));
        }
        if (!TextUtils.isEmpty(JsonUtils.obtString(json, "vehicleInfo"))) {
            getVehicleInfo().parseFrom(JsonUtils.obtString(json,"vehicleInfo"));
        }
        if (!TextUtils.isEmpty(JsonUtils.obtString(json, "organList"))) {
            // Lists are replaced rather than updated. Any list obtained from getOrganList or
            // getAlarmDisposeInfo before the parse no longer matches what this object holds.
            setOrganList(JsonUtils.parseJsonList(ResourceInfo.class, JsonUtils.obtString(json, "organList")));
        }
        if (!TextUtils.isEmpty(JsonUtils.obtString(json, "alarmDisposeInfo"))) {
            setAlarmDisposeInfo(JsonUtils.parseJsonList(com.belvilor.towerlibrary.protocol.AlarmRectificationInfo.class, JsonUtils.obtString(json, "alarmDisposeInfo")));
        }
    }

    @Override
    public JSONObject toJson(){
        JSONObject root = super.toJson();

        try {
            // Each nested object serializes itself; putOpt leaves a key out only when the value
            // given is null.
            root.putOpt("alarmConfigInfo", getAlarmConfigInfo().toJson());

            root.putOpt("alarmEntity", getAlarmEntity().toJson());

            root.putOpt("vehicleInfo", getVehicleInfo().toJson());

            root.putOpt("organList", JsonUtils.getJSONArrayFrom(getOrganList()));

            root.putOpt("alarmDisposeInfo", JsonUtils.getJSONArrayFrom(getAlarmDisposeInfo()));
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the partial object is returned with the
            // keys already added.
            e.printStackTrace();
        }

        return root;
    }

    public void setAlarmDisposeInfo(List<com.belvilor.towerlibrary.protocol.AlarmRectificationInfo> alarmDisposeInfo) {
        this.alarmDisposeInfo = alarmDisposeInfo;
    }

    public void setAlarmConfigInfo(AlarmAssessment AlarmConfigInfo) {
        this.alarmConfigInfo = AlarmConfigInfo;
    }

    public void setVehicleInfo(PersonAlarmInfo vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public AlarmEntity getAlarm() {
        return getAlarmEntity();
    }

    public List<ResourceInfo> getResourceInfos() {
        return getOrganList();
    }

    public List<com.belvilor.towerlibrary.protocol.AlarmRectificationInfo> getLogs() {
        // Reads the field directly, so it returns the same list as getAlarmDisposeInfo.
        return alarmDisposeInfo;
    }
}
