/*
 * Response whose detail fields come from the response object itself rather than a nested key.
 * parseFrom passes the same JSON to the held AssetDetail after the base parse.
 */
package com.belvilor.towerlibrary.protocol.asset.detail;

import org.json.JSONObject;

import net.valnelor.service.ApiResponse;

/**
 * 功能描述：物资详情响应对象
 *
 */
public class AssetDetailResponse extends ApiResponse {
    
    /**
     * Created eagerly so that parseFrom has an instance to fill; getData returns this same object.
     */
    private AssetDetail assetDetail = new AssetDetail();

    public void setAssetDetail(AssetDetail assetDetail) {
        this.assetDetail = assetDetail;
    }
    
    public AssetDetail getAssetDetail() {
        return assetDetail;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);
        
        if (jsonObj == null) {
            return;
        }
        
        assetDetail.parseFrom(jsonObj);
    }

    public AssetDetail getData() {
        return getAssetDetail();
    }
}
