/*
 * Fills an asset detail from a JSON object with org.json opt getters, so absent keys become empty
 * strings or 0 rather than errors. AssetDetailResponse parses this directly from the response
 * object. Unlike AssetItem, assetValue is kept as a string here, and the check-out state is an int
 * code rather than a boolean.
 */
package com.belvilor.towerlibrary.protocol.asset.detail;

import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * 功能描述：物资详情
 *
 */
public class AssetDetail extends JsonUtils {
    
    private String assetId;
    /**
     * assetType and assetCheckOutStatus read as 0 when the key is missing or not numeric, so a
     * real 0 cannot be told apart from an absent value. A numeric string such as "3" is coerced to
     * 3.
     */
    private int assetType;
    private String assetName;
    private String assetValue;
    private String assetModel;
    private String assetImageUrl;
    private int assetCheckOutStatus;
    
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }
    
    public void setAssetImageUrl(String assetImageUrl) {
        this.assetImageUrl = assetImageUrl;
    }
    
    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }
    
    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }
    
    public void setAssetValue(String assetValue) {
        this.assetValue = assetValue;
    }
    
    public int getAssetCheckOutStatus() {
        return assetCheckOutStatus;
    }
    
    public String getAssetId() {
        return assetId;
    }
    
    public String getAssetImageUrl() {
        return assetImageUrl;
    }
    
    public String getAssetModel() {
        return assetModel;
    }
    
    public String getAssetName() {
        return assetName;
    }
    
    public int getAssetType() {
        return assetType;
    }
    
    public String getAssetValue() {
        return assetValue;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);

        // The base parse runs even for null input; this guard stops only the field reads below.
        if (jsonObj == null) {
            return;
        }
        
        setAssetId(jsonObj.optString("assetId"));        

        setAssetType(jsonObj.optInt("assetType"));
        setAssetName(jsonObj.optString("assetName"));
        setAssetValue(jsonObj.optString("assetValue"));
        setAssetModel(jsonObj.optString("assetModel"));
        setAssetImageUrl(jsonObj.optString("assetImageUrl"));
        setAssetCheckOutStatus(jsonObj.optInt("assetCheckOutStatus"));        
    }
    
    public void setAssetCheckOutStatus(int assetCheckOutStatus) {
        this.assetCheckOutStatus = assetCheckOutStatus;
    }

    public void setAssetModel(String assetModel) {
        this.assetModel = assetModel;
    }
}
