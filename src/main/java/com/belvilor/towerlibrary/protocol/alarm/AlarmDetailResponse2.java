/*
 * Response that wraps a single AlarmDetail under the "info" key. parseFrom reads it from its
 * string form, and toJson writes it back as a nested object.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;
import net.valnelor.service.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmDetailResponse2 extends ApiResponse
{

    /**
     * Created eagerly, so getInfo is non-null unless setInfo(null) is called. toJson dereferences
     * it.
     */
    AlarmDetail info = new AlarmDetail();

    /**
     * @param info the info to set
     */
    public void setInfo(AlarmDetail info)
    {
        this.info = info;
    }

    /**
     * @return the info
     */
    public AlarmDetail getInfo()
    {
        return info;
    }

    @Override
    public void parseFrom(JSONObject msgInfo)
    {
        super.parseFrom(msgInfo);
        if (null == msgInfo)
        {
            return;
        }
        // The "info" value is taken as a string. An empty result leaves the current AlarmDetail
        // untouched.
        String alarmJson = JsonUtils.obtString(msgInfo, "info");

        if (!StringUtils.isEmpty(alarmJson))
        {
            // Parses into the existing AlarmDetail rather than replacing it, so any reference
            // already handed out sees the new values.
            getInfo().parseFrom(alarmJson);
        }

    }

    @Override
    public JSONObject toJson()
    {
        JSONObject jsObj = super.toJson();

        try
        {
            jsObj.putOpt("info", getInfo().toJson());

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsObj;
    }

    /**
     * Alias of getInfo.
     */
    public AlarmDetail getAlarmDetail() {
        return getInfo();
    }
}
