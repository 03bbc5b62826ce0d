/*
 * Holds the id and push address of a live broadcast on top of ApiResponse. Both are read from and
 * written to the keys liveId and livePushUrl. A missing key parses as an empty string, not null.
 */
package com.belvilor.towerlibrary.protocol.live;

import net.valnelor.service.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;

/**
 * @description 直播推流信息
 * 
 * 
 */
public class LivePushInfo extends ApiResponse
{

    private String liveId;

    private String livePushUrl;

    public void setLiveId(String liveId)
    {
        this.liveId = liveId;
    }

    public void setLivePushUrl(String livePushUrl)
    {
        this.livePushUrl = livePushUrl;
    }

    public String getLiveId()
    {
        return liveId;
    }

    public String getLivePushUrl()
    {
        return livePushUrl;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        setLiveId(json.optString("liveId"));
        setLivePushUrl(json.optString("livePushUrl"));
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            // Fields that were set to null through the setters are left out. Parsed fields are
            // always present, even when they are empty.
            json.putOpt("liveId", liveId);
            json.putOpt("livePushUrl", livePushUrl);
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }
        return json;
    }

}
