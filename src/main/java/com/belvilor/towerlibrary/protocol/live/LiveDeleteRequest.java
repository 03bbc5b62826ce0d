/*
 * Serializes a request to delete one live broadcast. toJson starts from the ErrorMessage base
 * object and adds liveId, a fixed cuType of 3 and clientNonce. Each string field is left out when
 * it is null.
 */
package com.belvilor.towerlibrary.protocol.live;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;

public class LiveDeleteRequest extends ErrorMessage
{

    private String clientNonce;

    private String liveId;

    public LiveDeleteRequest(String nonce)
    {
        super(nonce);
    }

    /**
     * @param nonce the nonce to set
     */
    public void setClientNonce(String nonce)
    {
        clientNonce = nonce;
    }

    /**
     * @param id the liveId to set
     */
    public void setLiveId(String id)
    {
        liveId = id;
    }

    /**
     * @return the clientNonce
     */
    public String getClientNonce()
    {
        return clientNonce;
    }

    /**
     * @return the liveId
     */
    public String getLiveId()
    {
        return liveId;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            json.putOpt("liveId", liveId);
            // The constant 3 is written no matter what the fields hold. CameraUrlRequest,
            // LiveListRequest, LiveStopRequest and LiveUpdateRequest send the same value.
            json.put("cuType", 3);
            json.putOpt("clientNonce", getClientNonce());
        }
        catch (JSONException e)
        {
            // A JSONException is logged and the partly built object is returned, so a failure does
            // not reach the caller.
            LogUtils.logException(e);
        }

        return json;
    }

}
