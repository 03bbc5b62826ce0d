/*
 * Sends a list of asset ids under the key assetIdList together with the base client query fields;
 * the client nonce goes to the base constructor. Its JSON shape matches AssetIdListRequest.
 */
package com.belvilor.towerlibrary.protocol.asset.status;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * 功能描述：携带物资ID列表的请求
 * 
 */
public class AssetStatusRequest extends ClientQueryRequest {
    
    private List<String> assetIdList;

    public AssetStatusRequest(String clientNonce) {
        super(clientNonce);
    }
    
    public void setAssetIdList(List<String> assetIdList) {
        this.assetIdList = assetIdList;
    }

    public List<String> getAssetIdList() {
        return assetIdList;
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
                
        try {
            // The list becomes a JSON array through getJSONArrayFromList; putOpt leaves the key
            // out if that yields null, and a JSONException is printed, not thrown.
            jsonObject.putOpt("assetIdList", JsonUtils.getJSONArrayFromList(getAssetIdList()));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        
        return jsonObject;
    }

}
