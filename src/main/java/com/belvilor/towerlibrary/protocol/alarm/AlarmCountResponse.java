/*
 * Response holding two alarm counts, the total and the unconfirmed number. It reads them from and
 * writes them to the keys "alarmTotal" and "alarmUnconfirmed", alongside the ApiResponse base
 * fields.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import org.json.JSONException;
import org.json.JSONObject;

import net.valnelor.service.ApiResponse;
import app.file.LogUtils;

/**
 * 告警计数响应 <BR>
 */
public class AlarmCountResponse extends ApiResponse
{

    // 告警总数
    private int alarmTotal;

    // 未确认告警数量
    private int alarmUnconfirmed;


    public void setAlarmTotal(int count)
    {
        this.alarmTotal = count;
    }


    public void setAlarmUnconfirmed(int count)
    {
        this.alarmUnconfirmed = count;
    }

    /**
     * @return 告警总数
     */
    public int getAlarmTotal()
    {
        return alarmTotal;
    }

    /**
     * @return 未确认告警数量
     */
    public int getAlarmUnconfirmed()
    {
        return alarmUnconfirmed;
    }


    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        if (json != null)
        {
            // A missing or non-numeric key reads as 0, so a reply without counts looks the same as
            // one reporting zero alarms.
            setAlarmTotal(json.optInt("alarmTotal"));
            setAlarmUnconfirmed(json.optInt("alarmUnconfirmed"));
        }
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            json.put("alarmTotal", getAlarmTotal());
            json.put("alarmUnconfirmed", getAlarmUnconfirmed());
        }
        catch (JSONException e)
        {
            // The exception is only logged; the object is returned with whatever keys were added
            // before the failure.
            LogUtils.logException(e);
        }

        return json;
    }
}
