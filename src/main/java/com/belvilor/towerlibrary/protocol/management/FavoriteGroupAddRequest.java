package com.belvilor.towerlibrary.protocol.management;

import net.valnelor.service.ErrorMessage;
import app.file.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像头收藏夹分组添加
 */
public class FavoriteGroupAddRequest extends ErrorMessage
{

    /**
     * 收藏夹名称
     */
    private String 	favoriteName;

    /**
     * 父级ID
     */
    private String	parentId;

    /**
     * 客户端一次操作唯一请求号
     */
    private String	clientNonce;
    
    public FavoriteGroupAddRequest(String method)
    {
        super(method);
    }

    public void setClientNonce(String clientNonce)
    {
        this.clientNonce = clientNonce;
    }

    public void setFavoriteName(String favoriteName)
    {
        this.favoriteName = favoriteName;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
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
            // putOpt omits a null favoriteName or parentId. cuType is always 3.
            json.putOpt("favoriteName", this.favoriteName);
            json.putOpt("parentId",this.parentId);
            json.put("cuType",3);
            json.putOpt("clientNonce", this.getClientNonce());
        }
        catch (JSONException e)
        {
            // The error is only logged. The returned object keeps the keys added before the
            // failure.
            LogUtils.logException(e);
        }
        
        return json;
    }

}
