package com.belvilor.towerlibrary.protocol.live;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;

/**
 * One live entry as listed in LiveListResponse. parseFrom and toJson use the same key names, so a
 * parsed entry can be written back out.
 */
public class LiveInfo extends JsonUtils
{

    private String liveId;

    private String liveTitle;

    private String liveCoverUrl;

    private String livePlayUrl;

    private int liveVisible;

    private int liveStatus;

    private String publisherId;

    private String publisherName;

    private String publishTime;

    public String getPublisherId()
    {
        return publisherId;
    }

    /**
     * @return the liveCoverUrl
     */
    public String getLiveCoverUrl()
    {
        return liveCoverUrl;
    }

    /**
     * @return the liveId
     */
    public String getLiveId()
    {
        return liveId;
    }

    /**
     * @return the livePlayUrl
     */
    public String getLivePlayUrl()
    {
        return livePlayUrl;
    }

    /**
     * @return the liveStatus
     */
    public int getLiveStatus()
    {
        return liveStatus;
    }

    /**
     * @return the liveTitle
     */
    public String getLiveTitle()
    {
        return liveTitle;
    }

    /**
     * @return the liveVisible
     */
    public int getLiveVisible()
    {
        return liveVisible;
    }

    /**
     * @return the publishTime
     */
    public String getPublishTime()
    {
        return publishTime;
    }

    /**
     * @return the publisherName
     */
    public String getPublisherName()
    {
        return publisherName;
    }

    /**
     * Absent keys become defaults, not nulls: strings turn into "" and liveVisible and liveStatus
     * into 0. Parsing {} and then calling toJson writes every key, with "" strings and 0 ints.
     */
    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        setLiveId(json.optString("liveId"));
        setLiveTitle(json.optString("liveTitle"));
        setLiveCoverUrl(json.optString("liveCoverUrl"));
        setLivePlayUrl(json.optString("livePlayUrl"));

        setLiveVisible(json.optInt("liveVisible"));
        setLiveStatus(json.optInt("liveStatus"));

        setPublisherId(json.optString("publisherId"));
        setPublisherName(json.optString("publisherName"));
        setPublishTime(json.optString("publishTime"));
    }

    /**
     * @param url the liveCoverUrl to set
     */
    public void setLiveCoverUrl(String url)
    {
        liveCoverUrl = url;
    }

    /**
     * @param id the liveId to set
     */
    public void setLiveId(String id)
    {
        liveId = id;
    }

    /**
     * @param playUrl the livePlayUrl to set
     */
    public void setLivePlayUrl(String playUrl)
    {
        livePlayUrl = playUrl;
    }

    /**
     * @param title the liveTitle to set
     */
    public void setLiveTitle(String title)
    {
        liveTitle = title;
    }

    /**
     * @param time the publishTime to set
     */
    public void setPublishTime(String time)
    {
        publishTime = time;
    }

    /**
     * @param publisherId the publisherId to set
     */
    public void setPublisherId(String publisherId)
    {
        this.publisherId = publisherId;
    }

    /**
     * @param publisherName the publisherName to set
     */
    public void setPublisherName(String publisherName)
    {
        this.publisherName = publisherName;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            // Only string fields that are still null, never parsed or set, are left out.
            json.putOpt("liveId", liveId);
            json.putOpt("liveTitle", liveTitle);
            json.putOpt("liveCoverUrl", liveCoverUrl);
            json.putOpt("livePlayUrl", livePlayUrl);
            // The int fields are boxed and are never null, so putOpt always writes them, 0
            // included.
            json.putOpt("liveVisible", liveVisible);
            json.putOpt("liveStatus", liveStatus);
            json.putOpt("publisherId", publisherId);
            json.putOpt("publisherName", publisherName);
            json.putOpt("publishTime", publishTime);
        }
        catch (JSONException e)
        {
            // Keys written before a failure are kept; the rest are missing from the returned
            // object.
            LogUtils.logException(e);
        }

        return json;
    }

    /**
     * @param status the liveStatus to set
     */
    public void setLiveStatus(int status)
    {
        liveStatus = status;
    }

    /**
     * @param visible the liveVisible to set
     */
    public void setLiveVisible(int visible)
    {
        liveVisible = visible;
    }

}
