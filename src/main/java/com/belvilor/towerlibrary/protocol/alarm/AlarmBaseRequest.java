/*
 * Request base that adds a fixed cuType of 3 and an optional client nonce to the JSON that
 * ErrorMessage builds for the message id given at construction.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import app.file.LogUtils;
import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmBaseRequest extends ErrorMessage
{

    /**
     * Sent as "clientNonce". While it is null the key is left out, because putOpt skips null
     * values.
     */
    private String clientNonce;

    public AlarmBaseRequest(String mid)
    {
        super(mid);
    }

    public void setClientNonce(String nonce)
    {
        clientNonce = nonce;
    }

    public String getClientNonce()
    {
        return clientNonce;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            // cuType is written on every request, whatever else has been set.
            json.put("cuType", 3);
            json.putOpt("clientNonce", getClientNonce());
        }
        catch (JSONException e)
        {
            // A failed put is logged, and the object built so far is still returned.
            LogUtils.logException(e);
        }

        return json;
    }

}
