/*
 * Builds the request that adds a camera to a favorites folder: camera id, folder id, the fixed
 * cuType and an optional client nonce. Fields are set through setters before toJson is called.
 * Only the nonce has a getter.
 */
package com.belvilor.towerlibrary.protocol.management;

import net.valnelor.service.ErrorMessage;
import app.file.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像头收藏夹接口请求
 *
 */
public class FavoriteAddRequest extends ErrorMessage
{
    /**
     * 摄像机ID
     */
    private String 	cameraId;
    
    /**
     * 收藏夹ID
     */
    private String 	favoriteId;
    
    /**
     * 客户端一次操作唯一请求号
     */
    private String	clientNonce;
    
    /**
     * The method name is passed to the base message, which also produces the start of the JSON
     * body.
     */
    public FavoriteAddRequest(String method)
    {
        super(method);
    }
    
    public void setCameraId(String cameraId)
    {
        this.cameraId = cameraId;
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
    
    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            // putOpt drops null fields, so an unset cameraId or favoriteId is absent from the body
            // rather than sent as null.
            json.putOpt("cameraId", this.cameraId);
            json.putOpt("favoriteId", this.favoriteId);
            // cuType is always 3, the same fixed value the other requests in this package send.
            json.put("cuType",3);
            json.putOpt("clientNonce", this.getClientNonce());
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }
        
        return json;
    }
}

/* end FavoriteAddRequest.java */
