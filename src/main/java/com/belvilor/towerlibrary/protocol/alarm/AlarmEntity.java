/*
 * Holds one alarm record and converts it to and from a flat JSON object. parseFrom reads each key
 * with optString or optInt, so a missing key yields "" or 0 instead of an error, and stores the
 * value through its setter. toJson writes the same keys back through the getters. Three extra
 * values, status, statusName and carNumber, are filled only by parseFrom and have neither setters
 * nor JSON output. The getters at the end of the class return existing fields under other names.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * Extends JsonUtils. The overrides below call the base parseFrom and toJson first and then add
 * this class's own keys.
 */
public class AlarmEntity extends JsonUtils {

    /**
     * 主键ID
     */
    private int id;
    /**
     * 告警ID
     */
    private String alarmId;
    /**
     * 第3方告警ID
     */
    private String thirdAlarmId;
    /**
     * 告警事件Id
     */
    private String alarmEventId;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 主设备ID
     */
    private String mainDevId;
    /**
     * 第3方设备ID
     */
    private String thirdDeviceId;
    /**
     * 第3方主设备ID
     */
    private String thirdMainDevId;
    /**
     * 告警类型编码
     */
    private String typeCode;
    /**
     * 告警分组
     */
    private String typeGroup;
    /**
     * 告警类型分组名称
     */
    private String typeGroupName;
    /**
     * 告警级别
     */
    private int alarmLevel;
    /**
     * 告警来源
     */
    private int sourceType;
    /**
     * 告警来源类型名称
     */
    private String sourceTypeName;
    /**
     * 现场抓拍图片地址
     */
    private String snapUrl;
    /**
     * 现场抓拍图片地址列表
     */
    private List<String> urlList = new ArrayList<>();
    /**
     * 告警发生时间
     */
    private String alarmTime;
    /**
     * 告警清理时间
     */
    private String clearTime;
    /**
     * 告警状态
     */
    private int alarmState;
    /**
     * 复核状态
     */
    private int checkState;
    /**
     * 确认状态
     */
    private int confirmState;
    /**
     * 确认状态名称
     */
    private String confirmStateName;
    /**
     * 确认人ID
     */
    private String confirmUserId;
    /**
     * 确认人名称
     */
    private String confirmUserName;
    /**
     * 告警位置
     */
    private String alarmLocate;
    /**
     * 备注
     */
    private String remark;
    /**
     * 租户ID
     */
    private String tenantId;
    /**
     * 创建者
     */
    private String createBy;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 更新者
     */
    private String updateBy;
    /**
     * 更新时间
     */
    private String updateTime;

    /**
     * Kept as a String and read with optString, so a JSON boolean or number arrives in its text
     * form, and an absent key gives "".
     */
    private String manuallyCreate;

    /**
     * 报警等级名称
     */
    private String alarmLevelName;

    /**
     * 复核状态名称
     */
    private String checkStateName;

    /**
     * 提交单位
     */
    private String submitUnit;
    /**
     * 提交单位名称
     */
    private String submitUnitName;

    public void setTypeGroupName(String typeGroupName) {
        this.typeGroupName = typeGroupName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMainDevId() {
        return mainDevId;
    }

    public String getManuallyCreate() {
        return manuallyCreate;
    }

    public String getRemark() {
        return remark;
    }

    public String getSnapUrl() {
        return snapUrl;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSourceTypeName() {
        return sourceTypeName;
    }

    public String getSubmitUnit() {
        return submitUnit;
    }

    public String getSubmitUnitName() {
        return submitUnitName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getThirdAlarmId() {
        return thirdAlarmId;
    }

    public String getThirdDeviceId() {
        return thirdDeviceId;
    }

    public String getThirdMainDevId() {
        return thirdMainDevId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeGroup() {
        return typeGroup;
    }

    public String getTypeGroupName() {
        return typeGroupName;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through getUrlList.
     */
    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public void setAlarmLevelName(String alarmLevelName) {
        this.alarmLevelName = alarmLevelName;
    }

    public void setAlarmLocate(String alarmLocate) {
        this.alarmLocate = alarmLocate;
    }

    public void setConfirmState(int confirmState) {
        this.confirmState = confirmState;
    }

    public void setCheckStateName(String checkStateName) {
        this.checkStateName = checkStateName;
    }

    public void setClearTime(String clearTime) {
        this.clearTime = clearTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * This is the numeric level; getAlarmLevelName holds its separate text form, and nothing here
     * keeps the two in step.
     */
    public int getAlarmLevel() {
        return alarmLevel;
    }

    public String getAlarmLevelName() {
        return alarmLevelName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getAlarmState() {
        return alarmState;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setSubmitUnit(String submitUnit) {
        this.submitUnit = submitUnit;
    }

    public void setSubmitUnitName(String submitUnitName) {
        this.submitUnitName = submitUnitName;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public int getConfirmState() {
        return confirmState;
    }

    public String getConfirmStateName() {
        return confirmStateName;
    }

    public String getConfirmUserId() {
        return confirmUserId;
    }

    public String getConfirmUserName() {
        return confirmUserName;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setAlarmEventId(String alarmEventId) {
        this.alarmEventId = alarmEventId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setConfirmStateName(String confirmStateName) {
        this.confirmStateName = confirmStateName;
    }

    public void setConfirmUserId(String confirmUserId) {
        this.confirmUserId = confirmUserId;
    }

    public void setConfirmUserName(String confirmUserName) {
        this.confirmUserName = confirmUserName;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setTypeGroup(String typeGroup) {
        this.typeGroup = typeGroup;
    }

    public void setThirdDeviceId(String thirdDeviceId) {
        this.thirdDeviceId = thirdDeviceId;
    }

    public void setThirdMainDevId(String thirdMainDevId) {
        this.thirdMainDevId = thirdMainDevId;
    }

    public void setThirdAlarmId(String thirdAlarmId) {
        this.thirdAlarmId = thirdAlarmId;
    }

    public void setSnapUrl(String snapUrl) {
        this.snapUrl = snapUrl;
    }

    public void setSourceTypeName(String sourceTypeName) {
        this.sourceTypeName = sourceTypeName;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public int getCheckState() {
        return checkState;
    }

    public String getClearTime() {
        return clearTime;
    }

    public String getCheckStateName() {
        return checkStateName;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Filled by optInt, which gives 0 when "id" is missing or cannot be read as a number.
     */
    public int getId() {
        return id;
    }

    public void setManuallyCreate(String manuallyCreate) {
        this.manuallyCreate = manuallyCreate;
    }

    public void setMainDevId(String mainDevId) {
        this.mainDevId = mainDevId;
    }

    public String getAlarmLocate() {
        return alarmLocate;
    }

    public String getAlarmEventId() {
        return alarmEventId;
    }

    public String getAlarmId() {
        return alarmId;
    }

    /**
     * Returns the stored list itself, not a copy. It starts as an empty ArrayList, so it is
     * non-null unless setUrlList was given null.
     */
    public List<String> getUrlList() {
        return urlList;
    }

    /**
     * After the base parse, a null input returns early and leaves every field unchanged. Otherwise
     * each listed key is written unconditionally, so an input lacking "remark" sets remark to ""
     * even if it held text before.
     */
    @Override
    public void parseFrom(JSONObject json)  {
        // Runs before the null check, so the base class also receives a null input.
        super.parseFrom(json);
        if (json == null) {
            return;
        }
        setId(json.optInt("id"));
        setAlarmId(json.optString("alarmId"));
        setThirdAlarmId(json.optString("thirdAlarmId"));
        setAlarmEventId(json.optString("alarmEventId"));
        setDeviceId(json.optString("deviceId"));
        setMainDevId(json.optString("mainDevId"));
        setThirdDeviceId(json.optString("thirdDeviceId"));
        setThirdMainDevId(json.optString("thirdMainDevId"));
        setTypeCode(json.optString("typeCode"));
        setTypeGroup(json.optString("typeGroup"));
        setTypeGroupName(json.optString("typeGroupName"));
        setAlarmLevel(json.optInt("alarmLevel"));
        setSourceType(json.optInt("sourceType"));
        setSourceTypeName(json.optString("sourceTypeName"));
        setSnapUrl(json.optString("snapUrl"));
        // optJSONArray gives null when "urlList" is absent or is not an array.
        // JsonUtils.parseStringJsonArr converts the result, which then replaces the current list.
        setUrlList(JsonUtils.parseStringJsonArr("", json.optJSONArray("urlList")));
        setAlarmTime(json.optString("alarmTime"));
        setClearTime(json.optString("clearTime"));
        setAlarmState(json.optInt("alarmState"));
        setCheckState(json.optInt("checkState"));
        setConfirmState(json.optInt("confirmState"));
        setConfirmStateName(json.optString("confirmStateName"));
        setConfirmUserId(json.optString("confirmUserId"));
        setConfirmUserName(json.optString("confirmUserName"));
        setAlarmLocate(json.optString("alarmLocate"));
        setRemark(json.optString("remark"));
        setTenantId(json.optString("tenantId"));
        setCreateBy(json.optString("createBy"));
        setCreateTime(json.optString("createTime"));
        setUpdateBy(json.optString("updateBy"));
        setUpdateTime(json.optString("updateTime"));
        setManuallyCreate(json.optString("manuallyCreate"));
        setAlarmLevelName(json.optString("alarmLevelName"));
        setCheckStateName(json.optString("checkStateName"));
        setSubmitUnit(json.optString("submitUnit"));
        setSubmitUnitName(json.optString("submitUnitName"));
        // These three have no setters, so they are assigned directly. carNumber comes from the key
        // "plateNo", not "carNumber", and toJson writes none of the three, so a parse followed by
        // a serialize drops them.
        status = json.optInt("status");
        statusName = json.optString("statusName");
        carNumber = json.optString("plateNo");
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    /**
     * putOpt skips null values, so a String field that was never set is left out. Int fields are
     * boxed and always written; an unset alarmLevel appears as 0. After parseFrom the String
     * fields hold "" rather than null, so they are written as empty strings.
     */
    @Override
    public JSONObject toJson() {
        // The base class's object is the one extended and returned, so its keys sit alongside the
        // alarm fields.
        JSONObject json = super.toJson();

        try {
            json.putOpt("id", getId());
            json.putOpt("alarmId", getAlarmId());
            json.putOpt("thirdAlarmId", getThirdAlarmId());
            json.putOpt("alarmEventId", getAlarmEventId());
            json.putOpt("deviceId", getDeviceId()); 
            json.putOpt("mainDevId", getMainDevId());
            json.putOpt("thirdDeviceId", getThirdDeviceId());
            json.putOpt("thirdMainDevId", getThirdMainDevId());
            json.putOpt("typeCode", getTypeCode());
            json.putOpt("typeGroup", getTypeGroup());
            json.putOpt("typeGroupName", getTypeGroupName());
            json.putOpt("alarmLevel", getAlarmLevel());
            json.putOpt("sourceType", getSourceType());
            json.putOpt("sourceTypeName", getSourceTypeName());
            json.putOpt("snapUrl", getSnapUrl());
            // JsonUtils.buildJSONArray turns the list into the value; putOpt drops the key if that
            // value is null.
            json.putOpt("urlList", JsonUtils.buildJSONArray("", getUrlList()));
            json.putOpt("alarmTime", getAlarmTime());
            json.putOpt("clearTime", getClearTime());
            json.putOpt("alarmState", getAlarmState());
            json.putOpt("checkState", getCheckState());
            json.putOpt("confirmState", getConfirmState());
            json.putOpt("confirmStateName", getConfirmStateName());
            json.putOpt("confirmUserId", getConfirmUserId());
            json.putOpt("confirmUserName", getConfirmUserName());
            json.putOpt("alarmLocate", getAlarmLocate());
            json.putOpt("remark", getRemark());
            json.putOpt("tenantId", getTenantId());
            json.putOpt("createBy", getCreateBy());
            json.putOpt("createTime", getCreateTime());
            json.putOpt("updateBy", getUpdateBy());
            json.putOpt("updateTime", getUpdateTime());
            json.putOpt("manuallyCreate", getManuallyCreate());
            json.putOpt("alarmLevelName", getAlarmLevelName());
            json.putOpt("checkStateName", getCheckStateName());
            json.putOpt("submitUnit", getSubmitUnit());
            json.putOpt("submitUnitName", getSubmitUnitName());

        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the partly filled object is still
            // returned with the keys added before the failure.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * These three have getters only; parseFrom is the single place that assigns them.
     */
    private int status;
    private String statusName;
    private String carNumber;

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    /**
     * Holds whatever the JSON key "plateNo" contained at the last parse.
     */
    public String getCarNumber() {
        return carNumber;
    }

    /**
     * Alternate getters start here. Each returns an existing field and adds no state; for example
     * getAlarmTypeCode is the same value as getTypeCode.
     */
    public String getAlarmTypeCode() {
        return getTypeCode();
    }

    /**
     * Returns typeGroupName, the group name, rather than a name looked up from typeCode.
     */
    public String getAlarmTypeName() {
        return getTypeGroupName();
    }

    public List<String> getPhotoUrls() {
        return getUrlList();
    }

    public String getHappenedLocation() {
        return getAlarmLocate();
    }

    public String getDescription() {
        return getRemark();
    }

    /**
     * Returns the text in alarmLevelName, not the numeric alarmLevel.
     */
    public String getViolationLevel() {
        return getAlarmLevelName();
    }

    /**
     * getReportPerson and getReportTime return createBy and createTime, so they reflect the
     * record's creator fields.
     */
    public String getReportPerson() {
        return getCreateBy();
    }

    public String getReportTime() {
        return getCreateTime();
    }

    /**
     * Returns updateTime, so any later update of the record changes this value.
     */
    public String getAuditTime() {
        return getUpdateTime();
    }
}
