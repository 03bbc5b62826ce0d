/*
 * Request that names one alarm by a numeric id. The id is stored as alarmNumber but carried in
 * JSON under the key "alarmId" in both directions.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmWithId extends ClientQueryRequest
{

    private int    alarmNumber;

    /** 备注信息 */
    private String extraInfo;

    public AlarmWithId(String mid)
    {
        super(mid);
    }

    /**
     * 设置备注
     * 
     * @param info
     */
    public void setExtraInfo(String info)
    {
        extraInfo = info;
    }

    /**
     * 设置报警编号
     * 
     * @param number
     */
    public void setAlarmNumber(int number)
    {
        this.alarmNumber = number;
    }

    public int getAlarmNumber()
    {
        return alarmNumber;
    }

    @Override
    public void parseFrom(JSONObject msgInfo)
    {
        super.parseFrom(msgInfo);
        if (null == msgInfo)
        {
            return;
        }

        // The JSON key is "alarmId", not "alarmNumber". A missing or non-numeric value gives 0.
        setAlarmNumber(msgInfo.optInt("alarmId"));
    }

    /**
     * extraInfo lives only on this object: neither parseFrom nor toJson reads or writes it.
     */
    public String getExtraInfo()
    {
        return extraInfo;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject jsObj = super.toJson();
        try
        {
            // Always written, since an int is never null.
            jsObj.putOpt("alarmId", getAlarmNumber());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsObj;
    }

}
