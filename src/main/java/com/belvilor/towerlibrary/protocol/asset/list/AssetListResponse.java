/*
 * Response holding the AssetItem list built from the returnAssetList array of the reply by
 * JsonUtils.parseJsonList.
 */
package com.belvilor.towerlibrary.protocol.asset.list;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

/**
 * 功能描述：物资对象列表
 *
 */
public class AssetListResponse extends ApiResponse {
    
    /**
     * Starts as an empty list, so getAssetList has something to return before any parse. parseFrom
     * replaces it outright rather than appending, and null input keeps the current list.
     */
    private List<AssetItem> assetList = new ArrayList<AssetItem>();

    public void setAssetList(List<AssetItem> assetList) {
        this.assetList = assetList;
    }
    
    public List<AssetItem> getAssetList() {
        return assetList;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);
        
        if (jsonObj == null) {
            return;
        }
        
        assetList = JsonUtils.parseJsonList(AssetItem.class, jsonObj.optJSONArray("returnAssetList"));
    }

}
