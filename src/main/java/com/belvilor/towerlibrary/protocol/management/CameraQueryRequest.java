/*
 * Builds the request body for a camera query: the query type (all or online only), a fixed cuType
 * and an optional client nonce. The type starts at TYPE_ALL, so a request whose type is never set
 * asks for every camera.
 */
package com.belvilor.towerlibrary.protocol.management;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询平台摄像机请求
 */
public class CameraQueryRequest extends ErrorMessage
{
    /**
     * 查询全部的摄像机
     */
    public static final int TYPE_ALL = 0;
    /**
     * 查询在线的摄像机
     */
    public static final int TYPE_ONLINE = 1;
    /**
     * 客户端一次界面操作唯一标识
     */
    private String clientNonce;
    /**
     * 查询类型
     */
    private int type = TYPE_ALL;
    
    public CameraQueryRequest(String method)
    {
        super(method);
    }
    
    public void setClientNonce(String clientNonce)
    {
        this.clientNonce = clientNonce;
    }
    
    /**
     * 设置查询类型
     * @param type 0-全部 1-在线
     */
    public void setType(int type)
    {
        // No range check is done; values other than TYPE_ALL and TYPE_ONLINE are passed to the
        // server as they are.
        this.type = type;
    }
    
    public int getType()
    {
        return type;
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
            // type is always written, so a request with no explicit setType sends 0; cuType is
            // written as the fixed value 3.
            json.put("type", type);
            json.put("cuType", 3);
            // putOpt leaves the key out when the nonce is null.
            json.putOpt("clientNonce", getClientNonce());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }
}
