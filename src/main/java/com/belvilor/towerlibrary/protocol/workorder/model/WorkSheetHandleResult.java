/*
 * Describes one handling or review step of a work order as parsed from JSON. parseFrom fills the
 * names, times and opinions, the progress and state numbers, and the attachment list. Setting the
 * progress state also derives flag, so flag is never read from the input.
 */
package com.belvilor.towerlibrary.protocol.workorder.model;

import android.text.TextUtils;

import java.util.List;

import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONObject;

/**
 * 工单处理结果
 *
 */
public class WorkSheetHandleResult extends JsonUtils {

    // 处理人信息或审核人信息
    private String itemId;

    private String handlerName;

    private String auditName;

    private String completedTime;// 完成时间

    private String residenceInterval;// 停留时间

    private String handleOpinion;

    private String auditOpinion;

    private Integer progressState;// 进度状态

    private Integer state;

    private Integer flag;

    // 附件
    private List<AlarmFile> attachmentList;

    private ReceiveInfo eventInfo = new ReceiveInfo();

    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    public void setHandleOpinion(String handleOpinion) {
        this.handleOpinion = handleOpinion;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setResidenceInterval(String residenceInterval) {
        this.residenceInterval = residenceInterval;
    }

    /**
     * Returns the value read from the "id" key, which is stored under the name itemId.
     */
    public String getId() {
        return itemId;
    }

    public List<AlarmFile> getAttachmentList() {
        return attachmentList;
    }

    public String getAuditName() {
        return auditName;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    public String getHandleOpinion() {
        return handleOpinion;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public Integer getProgressState() {
        return progressState;
    }

    public ReceiveInfo getEventInfo() {
        return eventInfo;
    }

    public String getResidenceInterval() {
        return residenceInterval;
    }

    public Integer getState() {
        return state;
    }

    public Integer getFlag() {
        return flag;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);

        if (jsonObj == null) {
            return;
        }

        setItemId(jsonObj.optString("id"));
        setHandlerName(jsonObj.optString("handlerName"));
        setAuditName(jsonObj.optString("auditName"));
        setCompletedTime(jsonObj.optString("completedTime"));
        setResidenceInterval(jsonObj.optString("residenceInterval"));
        setHandleOpinion(jsonObj.optString("handleOpinion"));
        setAuditOpinion(jsonObj.optString("auditOpinion"));
        // progressState is set through its setter, which also sets flag. Because optInt gives 0
        // for a missing key, a response without progressState ends with flag 0.
        setProgressState(jsonObj.optInt("progressState"));
        setState(jsonObj.optInt("state"));

        // The attachment list is replaced only when obtString returns a non-empty string.
        // Otherwise attachmentList keeps its earlier value, which is null on a fresh object.
        String tmpJson = JsonUtils.obtString(jsonObj, "attachmentList");
        if (!TextUtils.isEmpty(tmpJson)) {
            setAttachmentList(JsonUtils.parseJsonList(AlarmFile.class, tmpJson));
        }

    }

    /**
     * Worked cases: -2 gives flag 1; 0 or 3 gives flag 0. Null also gives flag 0, and the null
     * check comes first so the comparison never unboxes a null.
     */
    public void setProgressState(Integer progressState) {
        this.progressState = progressState;
        // 进度状态为 -2 时 flag 置 1，否则置 0
        if (progressState!=null && progressState == -2) {
            setFlag(1);
        } else {
            setFlag(0);
        }
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setAttachmentList(List<AlarmFile> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public void setEventInfo(ReceiveInfo eventInfo) {
        this.eventInfo = eventInfo;
    }
}
