/*
 * Builds the request for an operation on a favorites folder: folder id, camera id, user name, an
 * operation type, the fixed cuType and an optional client nonce. The meaning of operType values is
 * not defined here; the int is sent as given. Setters fill the fields and toJson produces the
 * body.
 */
package com.belvilor.towerlibrary.protocol.management;

import net.valnelor.service.ErrorMessage;
import app.file.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像头收藏夹操作请求
 */
public class FavoriteOperateRequest extends ErrorMessage
{
    
    /**
     * 摄像机ID
     */
    private String 	cameraId;

    /**
     * 操作类型
     */
    private int		operType;
    
    /**
     * 收藏夹ID
     */
    private String 	favoriteId;
    
    /**
     * 用户名
     */
    private String 	userName;

    /**
     * 客户端一次操作唯一请求号
     */
    private String	clientNonce;
    
    public FavoriteOperateRequest(String method)
    {
        super(method);
    }
    
    public void setCameraId(String cameraId)
    {
        this.cameraId = cameraId;
    }
    
    public void setOperType(int operType)
    {
        // Stored unchecked; if never set it stays 0, and that 0 is still sent.
        this.operType = operType;
    }
    
    public void setFavoriteId(String favoriteId)
    {
        this.favoriteId = favoriteId;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setClientNonce(String clientNonce)
    {
        this.clientNonce = clientNonce;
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
            // The three string fields use putOpt, so null ones are left out.
            json.putOpt("favoriteId", this.favoriteId);
            json.putOpt("cameraId", this.cameraId);
            json.putOpt("userName", this.userName);
            // operType uses put because a primitive int is always present, so the key is written
            // in every body.
            json.put("operType", this.operType);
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
