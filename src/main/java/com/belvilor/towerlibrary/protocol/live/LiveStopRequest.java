/*
 * Serializes a request to stop one live broadcast. toJson adds liveId, cuType 3 and clientNonce to
 * the ErrorMessage base object. The string fields are left out when they are null.
 */
package com.belvilor.towerlibrary.protocol.live;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;

public class LiveStopRequest extends ErrorMessage
{

    private String clientNonce;

    private String liveId;

    public LiveStopRequest(String nonce)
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
            // The fixed cuType 3 is sent whatever the other fields hold.
            json.put("cuType", 3);
            json.putOpt("clientNonce", getClientNonce());
        }
        catch (JSONException e)
        {
            // The error is only logged, and the caller gets back whatever was written before the
            // failure.
            LogUtils.logException(e);
        }

        return json;
    }

}
