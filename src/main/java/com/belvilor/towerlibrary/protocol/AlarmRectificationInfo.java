/*
 * A JSON bean for one rectification record linked to an alarm, holding string fields plus a list
 * of photo URLs. parseFrom fills the fields from a JSONObject and toJson writes them back under
 * the same keys, including the key "remake". Both methods call the superclass first, so whatever
 * JsonUtils itself reads or writes is kept. Five alias getters at the end expose existing fields
 * under other names and hold no state of their own.
 */
package com.belvilor.towerlibrary.protocol;

import java.util.ArrayList;
import java.util.List;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmRectificationInfo extends JsonUtils {

    //主键
    private String id;

    //告警id
    private String alarmId;

    //整改名称
    private String name;

    //说明
    private String remake;

    //确认状态
    private String confirmState;

    //处置url
    private String disposeUrl;

    //图片地址列表
    private List<String> urlList = new ArrayList<>();

    //创建人
    private String createBy;

    //创建时间
    private String createTime;

    //更新时间
    private String updateTime;

    //整改人名称
    private String rectificationPersonName;

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setConfirmState(String confirmState) {
        this.confirmState = confirmState;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDisposeUrl(String disposeUrl) {
        this.disposeUrl = disposeUrl;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setRectificationPersonName(String rectificationPersonName) {
        this.rectificationPersonName = rectificationPersonName;
    }

    public void setRemake(String remake) {
        this.remake = remake;
    }


    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getConfirmState() {
        return confirmState;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDisposeUrl() {
        return disposeUrl;
    }

    public String getRectificationPersonName() {
        return rectificationPersonName;
    }

    public String getRemake() {
        return remake;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Returns the live list, not a copy, so a caller that edits it changes this record and what
     * toJson writes next.
     */
    public List<String> getUrlList() {
        return urlList;
    }

    @Override
    public void parseFrom(JSONObject obj) {
        // The superclass is called before the null check, so it also receives a null obj.
        super.parseFrom(obj);
        if(obj == null) {
            return;
        }
        // optString yields "" for a missing key, so after parsing, absent fields hold "" rather
        // than null, and toJson later writes them back as "".
        setId(obj.optString("id"));
        setAlarmId(obj.optString("alarmId"));
        setName(obj.optString("name"));
        setRemake(obj.optString("remake"));
        setConfirmState(obj.optString("confirmState"));
        setDisposeUrl(obj.optString("disposeUrl"));
        // Replaces the list created at construction with whatever parseStringJsonArr returns for
        // this array.
        setUrlList(JsonUtils.parseStringJsonArr("", obj.optJSONArray("urlList")));
        setCreateBy(obj.optString("createBy"));
        setCreateTime(obj.optString("createTime"));
        setUpdateTime(obj.optString("updateTime"));
        setRectificationPersonName(obj.optString("rectificationPersonName"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        try {
            // putOpt skips null values, so a field never set is left out of the JSON, while a
            // field parsed from a missing key is written as "".
            obj.putOpt("id", getId());
            obj.putOpt("alarmId", getAlarmId());
            obj.putOpt("name", getName());
            obj.putOpt("remake", getRemake());
            obj.putOpt("confirmState", getConfirmState());
            obj.putOpt("disposeUrl", getDisposeUrl());
            obj.putOpt("urlList", JsonUtils.buildJSONArray("", getUrlList()));
            obj.putOpt("createBy", getCreateBy());
            obj.putOpt("createTime", getCreateTime());
            obj.putOpt("updateTime", getUpdateTime());
            obj.putOpt("rectificationPersonName", getRectificationPersonName());
        } catch (JSONException e) {
            // Keys already put stay in obj, and obj is still returned after the trace is printed.
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Stores the given reference as is; a null list makes getUrlList and getRectifyPhotoUrls
     * return null.
     */
    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    /**
     * The type is the confirm state; no separate type field exists.
     */
    public String getType() {
        return getConfirmState();
    }

    public String getOpinion() {
        return getRemake();
    }

    public String getRectifyPerson() {
        return getRectificationPersonName();
    }

    /**
     * The rectify time is the record's creation time, not its update time.
     */
    public String getRectifyTime() {
        return getCreateTime();
    }

    public List<String> getRectifyPhotoUrls() {
        return getUrlList();
    }
}
