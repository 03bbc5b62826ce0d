/*
 * Builds the JSON body of a request for a camera's stream address. The caller creates it with a
 * nonce that goes to ErrorMessage, sets the camera id and the stream, URL and agent types, and
 * then calls toJson. toJson adds these fields to the base object built by ErrorMessage.toJson.
 * clientNonce is a separate field from the constructor's nonce, and it is sent only when it is
 * non-null.
 */
package com.belvilor.towerlibrary.protocol.live;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;

public class CameraUrlRequest extends ErrorMessage
{

    /**
     * Selectors for streamType. An unset streamType holds 0, so it is sent as the main stream.
     */
    public static final int STREAM_TYPE_MAIN = 0;

    public static final int STREAM_TYPE_SUB = 1;

    public static final int STREAM_TYPE_THIRD = 2;

    public static final int STREAM_TYPE_FOURTH = 3;

    /**
     * Format codes for urlType. None of them is 0, which lets toJson treat 0 as "not set".
     */
    public static final int URL_TYPE_FLV = 1;

    public static final int URL_TYPE_HLS = 2;

    public static final int URL_TYPE_RTMP = 3;

    public static final int AGENT_TYPE_WEB = 0;

    public static final int AGENT_TYPE_APP = 1;

    private String cameraId;

    private String clientNonce;

    private int streamType;

    private int urlType;

    private int agentType;

    public CameraUrlRequest(String nonce)
    {
        super(nonce);
    }

    /**
     * @param id the cameraId to set
     */
    public void setCameraId(String id)
    {
        cameraId = id;
    }

    /**
     * @param type the agentType to set
     */
    public void setAgentType(int type)
    {
        agentType = type;
    }

    /**
     * @param type the streamType to set
     */
    public void setStreamType(int type)
    {
        streamType = type;
    }

    /**
     * @param type the urlType to set
     */
    public void setUrlType(int type)
    {
        urlType = type;
    }

    /**
     * @return the agentType
     */
    public int getAgentType()
    {
        return agentType;
    }

    /**
     * @return the cameraId
     */
    public String getCameraId()
    {
        return cameraId;
    }

    /**
     * @return the clientNonce
     */
    public String getClientNonce()
    {
        return clientNonce;
    }

    /**
     * @return the streamType
     */
    public int getStreamType()
    {
        return streamType;
    }

    /**
     * @return the urlType
     */
    public int getUrlType()
    {
        return urlType;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {

            // putOpt leaves the key out when cameraId is null. The int fields are always written,
            // as 0 if never set.
            json.putOpt("cameraId", cameraId);
            json.put("streamType", streamType);
            // An unset urlType of 0 is sent as URL_TYPE_FLV, which is 1. A set value such as 3
            // passes through unchanged.
            json.put("urlType", urlType != 0 ? urlType : URL_TYPE_FLV);
            json.put("agentType", agentType);

            json.put("cuType", 3);
            json.putOpt("clientNonce", getClientNonce());
        }
        catch (JSONException e)
        {
            // On a JSON failure the error is logged and the object filled so far is still
            // returned.
            LogUtils.logException(e);
        }

        return json;
    }

    /**
     * @param nonce the nonce to set
     */
    public void setClientNonce(String nonce)
    {
        clientNonce = nonce;
    }

}
