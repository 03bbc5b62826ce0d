/*
 * Serializes a request to change a live broadcast's title and visibility. The caller sets
 * liveTitle, liveVisible and optionally clientNonce, then calls toJson, which adds them with
 * cuType 3 to the ErrorMessage base object. A null title is left out, but visibility is always
 * sent.
 */
package com.belvilor.towerlibrary.protocol.live;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;

public class LiveUpdateRequest extends ErrorMessage
{

    /**
     * Values for liveVisible. An unset field stays 0, which is neither of them.
     */
    public static final int VISIBLE_SHOW = 1;

    public static final int VISIBLE_HIDE = 2;

    private String clientNonce;

    private String liveTitle;

    private int liveVisible;

    public LiveUpdateRequest(String nonce)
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
     * @param title the liveTitle to set
     */
    public void setLiveTitle(String title)
    {
        liveTitle = title;
    }

    /**
     * @return the clientNonce
     */
    public String getClientNonce()
    {
        return clientNonce;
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

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            json.putOpt("liveTitle", liveTitle);
            // The int is boxed, so putOpt always writes it. Never calling setLiveVisible sends 0
            // rather than leaving the key out.
            json.putOpt("liveVisible", liveVisible);

            json.put("cuType", 3);
            json.putOpt("clientNonce", getClientNonce());
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }

        return json;
    }

    /**
     * @param visible the liveVisible to set
     */
    public void setLiveVisible(int visible)
    {
        liveVisible = visible;
    }

}
