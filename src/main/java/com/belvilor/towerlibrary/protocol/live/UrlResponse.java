/*
 * Carries one url string from the server on top of ApiResponse. parseFrom reads it, and toJson
 * writes it back under the same key after the base fields.
 */
package com.belvilor.towerlibrary.protocol.live;

import net.valnelor.service.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;

/**
 * 直播查看地址响应消息
 * 
 * 
 */
public class UrlResponse extends ApiResponse
{

    private String url;

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        // A missing url key becomes an empty string, not null.
        setUrl(json.optString("url"));
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            json.putOpt("url", getUrl());
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }

        return json;
    }

}
