/*
 * Describes one device (id, type, name, place and coordinates) and maps it to and from a JSON
 * object that uses the same keys in both directions.
 */
package com.belvilor.towerlibrary.protocol.devicealarm;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>功能：</b>设备信息<br>
 */
public class DeviceInfo extends JsonUtils
{
    /**
     * 设备id
     */
    private  String devId;

    /**
     * 设备类型
     */
    private int devType;

    /**
     * 设备名称
     */
    private String devName;

    /**
     * 设备地点
     */
    private String place;

    /*** 经度 */
    private String longitude;

    /** 纬度 */
    private String latitude;


    public void setDevId(String devId)
    {
        this.devId = devId;
    }


    public void setDevType(int devType)
    {
        this.devType = devType;
    }


    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }


    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }


    public void setPlace(String place)
    {
        this.place = place;
    }


    public void setDevName(String devName)
    {
        this.devName = devName;
    }


    public String getDevId()
    {
        return devId;
    }


    public String getDevName()
    {
        return devName;
    }


    public int getDevType()
    {
        return devType;
    }


    public String getLatitude()
    {
        return latitude;
    }


    public String getLongitude()
    {
        return longitude;
    }


    public String getPlace()
    {
        return place;
    }


    @Override
    public void parseFrom(JSONObject jsonObject)
    {
        // The base class parses first, even for null; on null this method then returns and leaves
        // the fields unchanged.
        super.parseFrom(jsonObject);

        if (jsonObject == null)
        {
            return;
        }
        // Missing keys give "" for the strings and 0 for devType, so a parsed device never holds
        // null strings.
        setDevId(jsonObject.optString("devId"));
        setDevType(jsonObject.optInt("devType"));
        setDevName(jsonObject.optString("devName"));
        setPlace(jsonObject.optString("place"));
        setLongitude(jsonObject.optString("longitude"));
        setLatitude(jsonObject.optString("latitude"));
    }


    @Override
    public JSONObject toJson()
    {
        // Builds on the base class JSON, then adds this device's keys.
        JSONObject jsonObject = super.toJson();

        try
        {
            // putOpt drops null strings, but after parseFrom they are "" and so are written;
            // devType is always written because it is an int.
            jsonObject.putOpt("devId", getDevId());
            jsonObject.putOpt("devType", getDevType());
            jsonObject.putOpt("devName", getDevName());
            jsonObject.putOpt("place", getPlace());
            jsonObject.putOpt("longitude", getLongitude());
            jsonObject.putOpt("latitude", getLatitude());
        }
        catch (JSONException e)
        {
            // A JSONException stops the remaining puts; the object is returned with the keys
            // written so far.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
