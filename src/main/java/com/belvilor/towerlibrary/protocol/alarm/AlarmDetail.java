/*
 * Holds the detail of one alarm record and maps it to and from a flat JSON object whose keys match
 * the field names. parseFrom overwrites the fields from msgInfo: optInt gives 0 and optString
 * gives an empty string for absent keys, and JsonUtils.parseStringJsonArr builds the two string
 * lists. toJson starts from the JsonUtils base object and adds each field, skipping only null
 * values.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import java.util.ArrayList;
import java.util.List;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmDetail extends JsonUtils
{
    /**
     * Numeric id. A missing or non-numeric "alarmId" parses to 0.
     */
    private int alarmId;

    private String alarmLocate;

    private String alarmLevel;
    private String alarmLevelName;
    private String remark;
    private String fileUrl;
    /**
     * Starts as an empty list, so getFileShowUrl returns a list before any parse. parseFrom
     * replaces it with whatever parseStringJsonArr builds.
     */
    private List<String> fileShowUrl = new ArrayList<String>();

    private String alarmTime;
    private String createBy;
    private String typeGroup;
    private String typeGroupName;
    private String configId;

    private String plateNo;
    private String carType;
    /**
     * An int, so a missing key reads as 0, and toJson always writes it.
     */
    private int submitUnit;

    /**
     * Same lifecycle as fileShowUrl: it starts as an empty list and is replaced on every parse.
     */
    private List<String> organizationIds = new ArrayList<String>();

    public String getTypeGroupName()
    {
        return typeGroupName;
    }

    public void setAlarmLevel(String alarmLevel)
    {
        this.alarmLevel = alarmLevel;
    }

    public void setAlarmId(int alarmId)
    {
        this.alarmId = alarmId;
    }

    public void setAlarmLocate(String alarmLocate)
    {
        this.alarmLocate = alarmLocate;
    }

    public void setAlarmTime(String alarmTime)
    {
        this.alarmTime = alarmTime;
    }

    public void setCarType(String carType)
    {
        this.carType = carType;
    }

    public void setConfigId(String configId)
    {
        this.configId = configId;
    }

    public void setCreateBy(String createBy)
    {
        this.createBy = createBy;
    }

    public void setFileUrl(String fileUrl)
    {
        this.fileUrl = fileUrl;
    }

    public void setPlateNo(String plateNo)
    {
        this.plateNo = plateNo;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public void setTypeGroup(String typeGroup)
    {
        this.typeGroup = typeGroup;
    }

    public int getAlarmId()
    {
        return alarmId;
    }

    public String getAlarmLevel()
    {
        return alarmLevel;
    }

    public String getAlarmLevelName()
    {
        return alarmLevelName;
    }

    public String getAlarmLocate()
    {
        return alarmLocate;
    }

    public String getAlarmTime()
    {
        return alarmTime;
    }

    public String getCarType()
    {
        return carType;
    }

    public String getConfigId()
    {
        return configId;
    }

    public String getCreateBy()
    {
        return createBy;
    }

    public List<String> getFileShowUrl()
    {
        return fileShowUrl;
    }

    public String getFileUrl()
    {
        return fileUrl;
    }

    public List<String> getOrganizationIds()
    {
        return organizationIds;
    }

    public String getPlateNo()
    {
        return plateNo;
    }

    public String getRemark()
    {
        return remark;
    }

    public int getSubmitUnit()
    {
        return submitUnit;
    }

    public String getTypeGroup()
    {
        return typeGroup;
    }

    /**
     * Stores the given list as-is, so a caller that keeps the reference shares it with this
     * object.
     */
    public void setFileShowUrl(List<String> fileShowUrl)
    {
        this.fileShowUrl = fileShowUrl;
    }

    public void setAlarmLevelName(String alarmLevelName)
    {
        this.alarmLevelName = alarmLevelName;
    }

    public void setSubmitUnit(int submitUnit)
    {
        this.submitUnit = submitUnit;
    }

    public void setTypeGroupName(String typeGroupName)
    {
        this.typeGroupName = typeGroupName;
    }

    /**
     * Like setFileShowUrl, this keeps the caller's list reference.
     */
    public void setOrganizationIds(List<String> organizationIds)
    {
        this.organizationIds = organizationIds;
    }

    @Override
    public void parseFrom(JSONObject msgInfo)
    {
        super.parseFrom(msgInfo);
        // The base parse runs before this check, so a null msgInfo still reaches super.parseFrom.
        if (null == msgInfo)
        {
            return;
        }
        // Each set call replaces the previous value. Parsing into a reused object therefore
        // overwrites the fields it sets here with the new value, or with a default when the key is
        // absent.
        setAlarmId(msgInfo.optInt("alarmId"));
        setAlarmLocate(msgInfo.optString("alarmLocate"));
        setAlarmLevel(msgInfo.optString("alarmLevel"));
        setRemark(msgInfo.optString("remark"));
        setFileUrl(msgInfo.optString("fileUrl"));
        // optJSONArray yields null when "fileShowUrl" is missing or not an array, and that null is
        // passed on to parseStringJsonArr.
        setFileShowUrl(
                JsonUtils.parseStringJsonArr("", msgInfo.optJSONArray("fileShowUrl")));
        setAlarmTime(msgInfo.optString("alarmTime"));
        setCreateBy(msgInfo.optString("createBy"));
        setTypeGroup(msgInfo.optString("typeGroup"));
        setTypeGroupName(msgInfo.optString("typeGroupName"));
        setAlarmLevelName(msgInfo.optString("alarmLevelName"));
        setOrganizationIds(
                JsonUtils.parseStringJsonArr("", msgInfo.optJSONArray("organizationIds")));
        setConfigId(msgInfo.optString("configId"));
        setPlateNo(msgInfo.optString("plateNo"));
        setCarType(msgInfo.optString("carType"));
        setSubmitUnit(msgInfo.optInt("submitUnit"));
    }

    @Override
    public JSONObject toJson()
    {
        // The returned object begins with whatever the base toJson writes, and this method then
        // adds its own keys.
        JSONObject jsObj = super.toJson();
        try
        {
            // Boxed ints are never null, so alarmId and submitUnit are always written, including a
            // value of 0.
            jsObj.putOpt("alarmId", getAlarmId());
            jsObj.putOpt("alarmLocate", getAlarmLocate());
            jsObj.putOpt("alarmLevel", getAlarmLevel());
            jsObj.putOpt("remark", getRemark());
            jsObj.putOpt("fileUrl", getFileUrl());
            // The list goes out as a JSON array from buildJSONArray, using the same empty first
            // argument that parsing uses.
            jsObj.putOpt("fileShowUrl",
                    JsonUtils.buildJSONArray("", getFileShowUrl()));
            jsObj.putOpt("alarmTime", getAlarmTime());
            jsObj.putOpt("createBy", getCreateBy());
            jsObj.putOpt("typeGroup", getTypeGroup());
            jsObj.putOpt("typeGroupName", getTypeGroupName());
            jsObj.putOpt("organizationIds",
                    JsonUtils.buildJSONArray("", getOrganizationIds()));
            jsObj.putOpt("configId", getConfigId());
            jsObj.putOpt("plateNo", getPlateNo());
            jsObj.putOpt("carType", getCarType());
            jsObj.putOpt("submitUnit", getSubmitUnit());
        }
        catch (JSONException e)
        {
            // A failed put is printed, and the object built so far is still returned.
            e.printStackTrace();
        }

        return jsObj;
    }
}
