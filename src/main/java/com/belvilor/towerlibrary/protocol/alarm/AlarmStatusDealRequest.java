/*
 * Request for handling an alarm, built on a ClientQueryRequest with a filter id. It carries the
 * alarm id and the result of the handling: remark, status, type, penalty, level, responsible
 * person, departments and a file reference. toJson always sends id but adds each other key only
 * when it holds a value, so the server sees just the fields a caller set. A second set of setters
 * with different names stores into the same fields as the plain setters, so either set may be used
 * and the last call wins.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import core.common.net.json.bean.JsonUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

public class AlarmStatusDealRequest extends ClientQueryRequest{

    private List<String> organs;

    private String typeGroup;

    /**
     * Boxed so that null can mean "not set". toJson then leaves type out, while an explicit 0 is
     * still sent.
     */
    private Integer type;

    private int id;

    private String remark;

    private String uid;

    private String url;

    private String rankId;

    /**
     * Boxed like type: null keeps status out of the JSON.
     */
    private Integer status;

    private String rectificationPersonName;

    private String unitPenalty;

    private String level;

    /**
     * Only values above 0 are sent, so 0 or a negative number attaches no configuration.
     */
    private int configId;

    public AlarmStatusDealRequest(String filterId) {
        super(filterId);
    }

    public void setOrgans(List<String> organs) {
        this.organs = organs;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public void setRectificationPersonName(String rectificationPersonName) {
        this.rectificationPersonName = rectificationPersonName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTypeGroup(String typeGroup) {
        this.typeGroup = typeGroup;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUnitPenalty(String unitPenalty) {
        this.unitPenalty = unitPenalty;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getConfigId() {
        return configId;
    }

    /**
     * Only the base fields are read; every field declared here keeps its current value.
     */
    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);
    }

    public String getLevel() {
        return level;
    }

    public List<String> getOrgans() {
        return organs;
    }

    public String getRankId() {
        return rankId;
    }

    public String getRectificationPersonName() {
        return rectificationPersonName;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTypeGroup() {
        return typeGroup;
    }

    public String getUid() {
        return uid;
    }

    public String getUnitPenalty() {
        return unitPenalty;
    }

    @Override
    public JSONObject toJson(){
        JSONObject json = super.toJson();
        try {
            // id is sent in every case, as 0 if no setter ran.
            json.putOpt("id", getId());
            if (getType() != null) {
                json.putOpt("type", getType());
            }
            // Strings are sent only when not empty. uid is tested with Android's TextUtils, which
            // treats both null and "" as empty; the others are tested with StringUtils.isEmpty.
            if (!StringUtils.isEmpty(getRemark())) {
                json.putOpt("remark", getRemark());
            }
            if (!TextUtils.isEmpty(getUid())) {
                json.putOpt("uid", getUid());
            }
            if (!CollectionUtils.isEmpty(getOrgans())) {
                // The organ ids go out as a JSON array built by JsonUtils.buildJSONArray. The key
                // is skipped when CollectionUtils reports the list empty.
                json.putOpt("organs", JsonUtils.buildJSONArray("", getOrgans()));
            }
            if (!StringUtils.isEmpty(getUrl())) {
                json.putOpt("url", getUrl());
            }
            if (!StringUtils.isEmpty(getRankId())) {
                json.putOpt("rankId", getRankId());
            }
            if (getStatus()!=null){
                json.putOpt("status", getStatus());
            }
            if (!StringUtils.isEmpty(getRectificationPersonName())) {
                json.putOpt("rectificationPersonName", getRectificationPersonName());
            }
            if (!StringUtils.isEmpty(getTypeGroup())) {
                json.putOpt("typeGroup", getTypeGroup());
            }
            if (getConfigId()>0){
                json.putOpt("configId", getConfigId());
            }
            if (!StringUtils.isEmpty(getUnitPenalty())) {
                json.putOpt("unitPenalty", getUnitPenalty());
            }
            if (!StringUtils.isEmpty(getLevel())) {
                json.putOpt("level", getLevel());
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // Only id, type, unitPenalty and level appear in the text.
        return "AlarmStatusDealRequest{" +
                "id=" + id +
                ", type=" + type +
                ", unitPenalty='" + unitPenalty + '\'' +
                ", level='" + level + '\'' +
                '}';
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The argument is unboxed, so a null alarmId throws NullPointerException.
     */
    public void setAlarmId(Integer alarmId) {
        setId(alarmId);
    }


    public void setUserId(String userId) {
        setUid(userId);
    }


    public void setDealOpinion(String opinion) {
        setRemark(opinion);
    }


    public void setDepartmentIds(List<String> departmentIds) {
        setOrgans(departmentIds);
    }


    /** The uploaded files' ids, comma separated. */
    public void setFileIds(String fileIds) {
        setUrl(fileIds);
    }


    public void setRectifyPerson(String name) {
        setRectificationPersonName(name);
    }
}
