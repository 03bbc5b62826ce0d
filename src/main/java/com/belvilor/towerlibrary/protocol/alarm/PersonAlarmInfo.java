package com.belvilor.towerlibrary.protocol.alarm;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Person and vehicle record linked to an alarm. It holds personal identifiers such as mobile and
 * idCardNo, and toJson passes them on unchanged.
 */
public class PersonAlarmInfo extends JsonUtils
{

    /** 机主号码 */
    private String mobile;
    /** 人员名称 */
    private String personName;
    /** 类型 */
    private int    type;
    /** 类型名称 */
    private String typeName;
    /** ID */
    private String id;
    private String orgName;
    /** 车牌号码 */
    private String plateNo;
    /** 身份证号 */
    private String idCardNo;

    /**
     * @param id The id to set.
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * @param type The type to set.
     */
    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * @param mobile The mobile to set.
     */
    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    /**
     * @param orgName The orgName to set.
     */
    public void setOrgName(String orgName)
    {
        this.orgName = orgName;
    }

    /**
     * @param personName The personName to set.
     */
    public void setPersonName(String personName)
    {
        this.personName = personName;
    }

    /**
     * @param plateNo The plateNo to set.
     */
    public void setPlateNo(String plateNo)
    {
        this.plateNo = plateNo;
    }

    /**
     * @param typeName The typeName to set.
     */
    public void setTypeName(String typeName)
    {
        this.typeName = typeName;
    }

    /**
     * @return the id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @return the type
     */
    public int getType()
    {
        return type;
    }

    /**
     * @return the idCardNo
     */
    public String getIdCardNo()
    {
        return idCardNo;
    }

    /**
     * @return the mobile
     */
    public String getMobile()
    {
        return mobile;
    }

    /**
     * @return the orgName
     */
    public String getOrgName()
    {
        return orgName;
    }

    /**
     * @return the personName
     */
    public String getPersonName()
    {
        return personName;
    }

    /**
     * @return the plateNo
     */
    public String getPlateNo()
    {
        return plateNo;
    }

    /**
     * @return the typeName
     */
    public String getTypeName()
    {
        return typeName;
    }

    @Override
    public void parseFrom(JSONObject msgInfo)
    {
        super.parseFrom(msgInfo);
        if (null == msgInfo)
        {
            return;
        }
        // Missing string keys give "", and a missing type gives 0.
        setId(msgInfo.optString("id"));
        setPlateNo(msgInfo.optString("plateNo"));
        // type is the numeric code and typeName a separate display text; nothing here keeps the
        // two in step.
        setType(msgInfo.optInt("type"));
        setTypeName(msgInfo.optString("typeName"));
        setPersonName(msgInfo.optString("personName"));
        setIdCardNo(msgInfo.optString("idCardNo"));
        setMobile(msgInfo.optString("mobile"));
        setOrgName(msgInfo.optString("orgName"));
        violationType = msgInfo.optString("violationType");
        carType = msgInfo.optInt("carType");
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject jsObj = super.toJson();

        try
        {
            // Writes the same eight keys that parseFrom reads, so a parsed object round-trips.
            // Strings that were missing on input come back as "" rather than absent.
            jsObj.putOpt("id", getId());
            jsObj.putOpt("plateNo", getPlateNo());
            // type is boxed and always written, as 0 when unset.
            jsObj.putOpt("type", getType());
            jsObj.putOpt("typeName", getTypeName());
            jsObj.putOpt("personName", getPersonName());
            jsObj.putOpt("idCardNo", getIdCardNo());
            jsObj.putOpt("mobile", getMobile());
            jsObj.putOpt("orgName", getOrgName());

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsObj;
    }

    public void setIdCardNo(String idCardNo)
    {
        this.idCardNo = idCardNo;
    }

    private String violationType;
    private int carType;

    public String getViolationType() {
        return violationType;
    }

    public int getCarType() {
        return carType;
    }
}
