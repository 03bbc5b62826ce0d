/*
 * Holds the play address and status of a live broadcast on top of ApiResponse. parseFrom reads
 * liveStatus and livePlayUrl after the base fields, and toJson writes the same two keys back after
 * the base fields.
 */
package com.belvilor.towerlibrary.protocol.live;

import net.valnelor.service.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;

/**
 * @description 直播查看请求应答消息
 * 
 * 
 */
public class LivePlayInfo extends ApiResponse
{

    /**
     * Values for liveStatus. A missing liveStatus key parses through optInt as 0, which is
     * STATUS_OFFLINE.
     */
    public static final int STATUS_OFFLINE = 0;

    public static final int STATUS_ONLINE = 1;

    public static final int STATUS_PAUSED = 2;

    private String livePlayUrl;

    private int liveStatus;

    public void setLivePlayUrl(String livePlayUrl)
    {
        this.livePlayUrl = livePlayUrl;
    }

    public void setLiveStatus(int liveStatus)
    {
        this.liveStatus = liveStatus;
    }

    public String getLivePlayUrl()
    {
        return livePlayUrl;
    }

    public int getLiveStatus()
    {
        return liveStatus;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        setLiveStatus(json.optInt("liveStatus"));
        // optString gives an empty string rather than null for a missing key. A parsed object
        // therefore always writes livePlayUrl in toJson.
        setLivePlayUrl(json.optString("livePlayUrl"));
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            json.putOpt("liveStatus", liveStatus);
            json.putOpt("livePlayUrl", livePlayUrl);
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }
        return json;
    }

}
