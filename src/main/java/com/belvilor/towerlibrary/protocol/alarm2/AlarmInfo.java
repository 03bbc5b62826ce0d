/*
 * Carries one alarm: the ids of the alarm and its device, the device name, a numeric status, type
 * and level, a code, several time strings, a description, a location, a handling result and its
 * attachments. parseFrom fills every field from the key of the same name, and toJson writes each
 * field back under that key, with the attachments as AlarmFile entries in a JSON array. The
 * attachment list starts empty, and getFileList recreates it if it was set to null, so code that
 * reads or adds files needs no null check.
 */
package com.belvilor.towerlibrary.protocol.alarm2;

import app.device.StringUtils;
import core.common.net.json.bean.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告警信息
 */
public class AlarmInfo extends JsonUtils {

    /** 告警id*/
    private String alarmId;

    /** 设备id*/
    private String devId;

    /** 设备名*/
    private String devName;

    /**
     * 告警状态
     */
    private int status;

    /**
     * 告警类型
     */
    private int alarmType;

    /**
     * 告警级别
     */
    private int alarmLevel;

    /**
     * 告警编码
     */
    private String alarmCode;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 修改时间
     */
    private String updateTime;

    /** 告警描述*/
    private String alarmDescription;

    /**
     * 告警发送时间
     */
    private String sendTime;

    /** 告警地址*/
    private String alarmLocation;

    /** 处理信息*/
    private String handleResult;

    /** 附件列表**/
    private List<AlarmFile> fileList = new ArrayList<>();



    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setHandleResult(String handleResult) {
        this.handleResult = handleResult;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAlarmCode() {
        return alarmCode;
    }

    public String getAlarmDescription() {
        return alarmDescription;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public String getAlarmLocation() {
        return alarmLocation;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDevId() {
        return devId;
    }

    public String getDevName() {
        return devName;
    }

    public String getHandleResult() {
        return handleResult;
    }

    public List<AlarmFile> getFileList() {
        // A null list is replaced on access, so callers always get a list they can add to.
        if (fileList == null) {
            setFileList(new ArrayList<AlarmFile>());
        }
        return fileList;
    }

    public String getSendTime() {
        return sendTime;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Accepts null, and getFileList replaces a null list the next time it is called.
     */
    public void setFileList(List<AlarmFile> fileList) {
        this.fileList = fileList;
    }

    public void setAlarmDescription(String alarmDescription) {
        this.alarmDescription = alarmDescription;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setAlarmLocation(String alarmLocation) {
        this.alarmLocation = alarmLocation;
    }

    @Override
    public void parseFrom(JSONObject jsonNode) {
        // The base class parses first. With no node, every field keeps its current value.
        super.parseFrom(jsonNode);
        if (null == jsonNode) return;
        // Missing string keys become empty strings and missing numbers become 0, so no string
        // field is left null by a parse.
        setAlarmId(jsonNode.optString("alarmId"));
        setDevId(jsonNode.optString("devId"));
        setDevName(jsonNode.optString("devName"));
        setStatus(jsonNode.optInt("status"));
        setAlarmType(jsonNode.optInt("alarmType"));
        setAlarmLevel(jsonNode.optInt("alarmLevel"));
        setAlarmCode(jsonNode.optString("alarmCode"));
        setCreateTime(jsonNode.optString("createTime"));
        setUpdateTime(jsonNode.optString("updateTime"));
        setAlarmDescription(jsonNode.optString("alarmDescription"));
        setSendTime(jsonNode.optString("sendTime"));
        setAlarmLocation(jsonNode.optString("alarmLocation"));
        setHandleResult(jsonNode.optString("handleResult"));

        // The key's text is used only to test whether it is present, and the list itself is built
        // from optJSONArray. When the key is missing its text is empty, and the current list
        // stays.
        String variable = jsonNode.optString("fileList");
        if(!StringUtils.isEmpty(variable)) {
            setFileList(parseJsonList(AlarmFile.class, jsonNode.optJSONArray("fileList")));
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("alarmId", getAlarmId());
            object.putOpt("devId", getDevId());
            object.putOpt("devName", getDevName());
            // The three ints are always written, while null strings are skipped by putOpt. So an
            // alarm that was never filled adds only the numeric keys and fileList here.
            object.putOpt("status", getStatus());
            object.putOpt("alarmType", getAlarmType());
            object.putOpt("alarmLevel", getAlarmLevel());
            object.putOpt("alarmCode", getAlarmCode());
            object.putOpt("createTime", getCreateTime());
            object.putOpt("updateTime", getUpdateTime());
            object.putOpt("alarmDescription", getAlarmDescription());
            object.putOpt("sendTime", getSendTime());
            object.putOpt("alarmLocation", getAlarmLocation());
            object.putOpt("handleResult", getHandleResult());
            // getFileList is used instead of the field, so a null list is never passed to
            // getJSONArrayFrom.
            object.putOpt("fileList", getJSONArrayFrom(getFileList()));
        } catch (JSONException e) {
            // The failure is printed, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return object;
    }
}
