package com.belvilor.towerlibrary.protocol.management;

import net.valnelor.service.ErrorMessage;
import app.file.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像头收藏夹删除请求
 */
public class FavoriteDeleteRequest extends ErrorMessage
{
    /**
     * 收藏夹ID
     */
    private String 	favoriteId;

    /**
     * 客户端一次操作唯一请求号
     */
    private String	clientNonce;
    
    public FavoriteDeleteRequest(String method)
    {
        super(method);
    }

    public void setClientNonce(String clientNonce)
    {
        this.clientNonce = clientNonce;
    }

    public void setFavoriteId(String favoriteId)
    {
        this.favoriteId = favoriteId;
    }

    public String getClientNonce()
    {
        return clientNonce;
    }

    public String getFavoriteId()
    {
        return favoriteId;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            // putOpt leaves out an unset favoriteId or clientNonce. cuType is always sent as 3.
            json.putOpt("favoriteId", this.getFavoriteId());
            json.put("cuType",3);
            json.putOpt("clientNonce", this.getClientNonce());
        }
        catch (JSONException e)
        {
            // The error is only logged. The caller still receives the keys added before the
            // failure.
            LogUtils.logException(e);
        }
        
        return json;
    }
}
