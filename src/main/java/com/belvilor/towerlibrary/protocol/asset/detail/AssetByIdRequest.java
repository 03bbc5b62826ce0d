/*
 * Requests one asset's detail by adding the caller's assetId to the base client query JSON; the
 * client nonce goes to the base constructor.
 */
package com.belvilor.towerlibrary.protocol.asset.detail;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：根据物资ID获取物资详情
 *
 */
public class AssetByIdRequest extends ClientQueryRequest {
    
    private String assetId;

    public AssetByIdRequest(String clientNonce) {
        super(clientNonce);
    }
    
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAssetId() {
        return assetId;
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
                
        try {
            // putOpt omits the key when no id was set, so setAssetId must be called before toJson
            // for the id to be sent.
            jsonObject.putOpt("assetId", getAssetId());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        
        return jsonObject;
    }

}
