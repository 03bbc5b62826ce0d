/*
 * Models a work order, together with its child order's id, name and attachments; it is read from
 * JSON by parseFrom and written back by toJson. parseFrom copies each known key in turn and
 * overwrites the field whether or not the key is present. The exception is the child attachment
 * list, which is replaced only when its text is non-empty. toJson is selective: on top of the
 * object from the JsonUtils base, text fields go out only when non-empty and numbers only when
 * non-null. Because parseFrom turns missing numbers into 0, a parsed and re-serialized order
 * carries its type, level and state keys unless a setter has cleared them.
 */
package com.belvilor.towerlibrary.protocol.workorder.model;

import android.text.TextUtils;

import java.util.List;

import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单实体
 *
 */
public class WorkSheetInfo extends JsonUtils {

    private String workSheetId;                                   //工单id

    private String eventId;                                       //警情id

    private String workSheetName;                                 //工单名称

    /**
     * Filled through optInt, so it is 0 after parsing when the key is missing; toJson writes it
     * whenever it is non-null, including 0.
     */
    private Integer workSheetType;                                //工单类型

    private Integer workSheetLevel;                               //工单级别

    private String description;                                   //描述

    private Integer state;                                        // 当前状态

    private String handlerId;                                     //当前处理人id（默认为空字符串）

    private String handlerName;                                   //当前处理人名称（默认为空字符串）

    private String senderId;                                      //上一环节发送方id（默认为空字符串）

    private String senderName;                                    //上一环节发送方名称（默认为空字符串）

    private String startTime;                                     //工单要求完成时间

    private String endTime;                                       //工单截止时间（默认为空字符串）

    private String createTime;                                    //下发时间（默认为空字符串）

    private String updateTime;                                    //签收/处理时间（默认为空字符串）

    private String completedTime;                                 //完成时间（默认为空字符串）

    private String residenceTime;                                 //超时时长（默认为空字符串）

    private String childWorkSheetId;                              //子工单id（默认为空字符串）

    private String childWorkSheetName;                            //子工单名称（默认为空字符串）

    private String opinion;                                       //意见（默认为空字符串）

    private String suggestion;                                    //处理意见（默认为空字符串）

    private String eventImgUrl;                                    //图片地址

    private Object payload;                                         //预留字段

    private Object attachmentInfo;                                 //工单附件信息

    private String remark;                                        //备注信息

    /**
     * Attachments of the child order. This is null until parseFrom finds a non-empty value for it
     * or a caller sets it, and toJson writes it only when it is non-null.
     */
    private List<AlarmFile> childWorkSheetAttachmentList;

    public String getSenderName() {
        return senderName;
    }

    public String getRemark() {
        return remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public Integer getState() {
        return state;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Object getAttachmentInfo() {
        return attachmentInfo;
    }

    public String getWorkSheetId() {
        return workSheetId;
    }

    public Integer getWorkSheetLevel() {
        return workSheetLevel;
    }

    public String getWorkSheetName() {
        return workSheetName;
    }

    public Integer getWorkSheetType() {
        return workSheetType;
    }

    public void setChildWorkSheetId(String childWorkSheetId) {
        this.childWorkSheetId = childWorkSheetId;
    }

    public void setWorkSheetLevel(Integer workSheetLevel) {
        this.workSheetLevel = workSheetLevel;
    }

    public void setWorkSheetType(Integer workSheetType) {
        this.workSheetType = workSheetType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventImgUrl(String eventImgUrl) {
        this.eventImgUrl = eventImgUrl;
    }

    public void setHandlerId(String handlerId) {
        this.handlerId = handlerId;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public void setResidenceTime(String residenceTime) {
        this.residenceTime = residenceTime;
    }

    public String getChildWorkSheetId() {
        return childWorkSheetId;
    }

    public String getChildWorkSheetName() {
        return childWorkSheetName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDescription() {
        return description;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getEventId() {
        return eventId;
    }

    public void setWorkSheetId(String workSheetId) {
        this.workSheetId = workSheetId;
    }

    public String getEventImgUrl() {
        return eventImgUrl;
    }

    public void setWorkSheetName(String workSheetName) {
        this.workSheetName = workSheetName;
    }

    public String getHandlerId() {
        return handlerId;
    }

    public Object getPayload() {
        return payload;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public String getOpinion() {
        return opinion;
    }

    public String getResidenceTime() {
        return residenceTime;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    public List<AlarmFile> getChildWorkSheetAttachmentList() {
        return childWorkSheetAttachmentList;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setChildWorkSheetAttachmentList(List<AlarmFile> childWorkSheetAttachmentList) {
        this.childWorkSheetAttachmentList = childWorkSheetAttachmentList;
    }

    public void setChildWorkSheetName(String childWorkSheetName) {
        this.childWorkSheetName = childWorkSheetName;
    }

    public void setAttachmentInfo(Object attachmentInfo) {
        this.attachmentInfo = attachmentInfo;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        // The base parse runs first and also receives a null input; the null check only guards
        // this class's own keys.
        super.parseFrom(jsonObj);

        if (jsonObj == null) {
            return;
        }

        // optString maps a missing key to "", which toJson treats like null and omits. For
        // example, an input without "eventId" leaves eventId as "", and no "eventId" key is
        // written on output.
        setWorkSheetId(jsonObj.optString("workSheetId"));
        setEventId(jsonObj.optString("eventId"));
        setWorkSheetName(jsonObj.optString("workSheetName"));
        // Missing or non-numeric type, level and state become 0, not null, so the null checks in
        // toJson always pass for these after a parse.
        setWorkSheetType(jsonObj.optInt("workSheetType"));
        setWorkSheetLevel(jsonObj.optInt("workSheetLevel"));
        setDescription(jsonObj.optString("description"));
        setState(jsonObj.optInt("state"));
        setHandlerId(jsonObj.optString("handlerId"));
        setHandlerName(jsonObj.optString("handlerName"));

        // Times are kept as the server's strings with no parsing or format check; comparing or
        // ordering them is left to whoever reads them.
        setStartTime(jsonObj.optString("startTime"));
        setEndTime(jsonObj.optString("endTime"));
        setCreateTime(jsonObj.optString("createTime"));
        setUpdateTime(jsonObj.optString("updateTime"));
        setCompletedTime(jsonObj.optString("completedTime"));
        setResidenceTime(jsonObj.optString("residenceTime"));

        // The child order's id and name come from flat keys on this same object, not from a nested
        // object.
        setChildWorkSheetId(jsonObj.optString("childWorkSheetId"));
        setChildWorkSheetName(jsonObj.optString("childWorkSheetName"));
        setOpinion(jsonObj.optString("opinion"));
        setSuggestion(jsonObj.optString("suggestion"));
        setEventImgUrl(jsonObj.optString("eventImgUrl"));

        // When obtString gives an empty result, childWorkSheetAttachmentList stays as it was (null
        // on a new object), and toJson then skips it.
        String tmpJson = JsonUtils.obtString(jsonObj, "childWorkSheetAttachmentList");
        if(!TextUtils.isEmpty(tmpJson)){
            setChildWorkSheetAttachmentList(JsonUtils.parseJsonList(AlarmFile.class,tmpJson));
        }

        setSenderId(jsonObj.optString("senderId"));
        setSenderName(jsonObj.optString("senderName"));

    }

    @Override
    public JSONObject toJson() {
        // Keys written below replace any key of the same name that is already in the base object.
        JSONObject jsonObject = super.toJson();

        try {
            // TextUtils.isEmpty treats null and "" alike, so an id that was never set and one
            // parsed from a missing key are both left out.
            if (!TextUtils.isEmpty(getWorkSheetId())) {
                jsonObject.putOpt("workSheetId", getWorkSheetId());
            }

            if (!TextUtils.isEmpty(getEventId())) {
                jsonObject.putOpt("eventId", getEventId());
            }

            // Integers are checked only for null, so a 0 produced by parsing is still written out
            // as 0.
            if (getWorkSheetType() != null) {
                jsonObject.putOpt("workSheetType", getWorkSheetType());
            }

            if (getWorkSheetLevel() != null) {
                jsonObject.putOpt("workSheetLevel", getWorkSheetLevel());
            }

            if (!TextUtils.isEmpty(getDescription())) {
                jsonObject.putOpt("description", getDescription());
            }

            if (getState() != null) {
                jsonObject.putOpt("state", getState());
            }

            if (!TextUtils.isEmpty(getStartTime())) {
                jsonObject.putOpt("startTime", getStartTime());
            }

            if (!TextUtils.isEmpty(getEndTime())) {
                jsonObject.putOpt("endTime", getEndTime());
            }

            if (!TextUtils.isEmpty(getCreateTime())) {
                jsonObject.putOpt("createTime", getCreateTime());
            }

            if (!TextUtils.isEmpty(getUpdateTime())) {
                jsonObject.putOpt("updateTime", getUpdateTime());
            }

            if (!TextUtils.isEmpty(getCompletedTime())) {
                jsonObject.putOpt("completedTime", getCompletedTime());
            }

            if (!TextUtils.isEmpty(getResidenceTime())) {
                jsonObject.putOpt("residenceTime", getResidenceTime());
            }

            if (!TextUtils.isEmpty(getChildWorkSheetId())) {
                jsonObject.putOpt("childWorkSheetId", getChildWorkSheetId());
            }

            if (!TextUtils.isEmpty(getChildWorkSheetName())) {
                jsonObject.putOpt("childWorkSheetName", getChildWorkSheetName());
            }

            if (!TextUtils.isEmpty(getOpinion())) {
                jsonObject.putOpt("opinion", getOpinion());
            }

            if (!TextUtils.isEmpty(getResidenceTime())) {
                jsonObject.putOpt("residenceTime", getResidenceTime());
            }

            if (!TextUtils.isEmpty(getSuggestion())) {
                jsonObject.putOpt("suggestion", getSuggestion());
            }

            // Only the null check decides here, so an empty list is still passed to
            // JsonUtils.getJSONArrayFrom for conversion.
            if (getChildWorkSheetAttachmentList() != null) {
                jsonObject.putOpt("childWorkSheetAttachmentList", JsonUtils.getJSONArrayFrom(getChildWorkSheetAttachmentList()));
            }

            if (!TextUtils.isEmpty(getSenderId())) {
                jsonObject.putOpt("senderId", getSenderId());
            }

            if (!TextUtils.isEmpty(getSenderName())) {
                jsonObject.putOpt("senderName", getSenderName());
            }

            if (!TextUtils.isEmpty(getEventImgUrl())) {
                jsonObject.putOpt("eventImgUrl", getEventImgUrl());
            }

        } catch (JSONException e) {
            // A JSONException stops the remaining puts. The trace is printed, and the partly
            // filled object is still returned.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
