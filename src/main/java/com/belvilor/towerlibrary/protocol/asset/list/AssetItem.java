/*
 * One entry of an asset list, filled from JSON by parseFrom with org.json opt getters;
 * AssetListResponse builds its list from these. assetValue is a boxed Double here, unlike the
 * string used in AssetDetail, and the check-out state is a boolean paired with a time string.
 */
package com.belvilor.towerlibrary.protocol.asset.list;

import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * 功能描述：物资的一些属性，包括资产名称，图片等信息
 *
 */
public class AssetItem extends JsonUtils {
    
    private String assetId;
    private int assetType;
    private String assetName;
    /**
     * After parseFrom this is never null. A missing or non-numeric value becomes Double NaN, so
     * test with isNaN rather than for null. For example, "12.5" sent as a string parses to 12.5.
     */
    private Double assetValue;
    private String assetModel;
    private String assetImageUrl;
    
    /**
     * parseFrom does not read checkedOut, so it stays false unless setCheckedOut is called; only
     * checkOutTime comes from the JSON.
     */
    private boolean checkedOut;
    private String checkOutTime;
    
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }
    
    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }
    
    public void setAssetModel(String assetModel) {
        this.assetModel = assetModel;
    }
    
    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }
    
    public void setCheckOutTime(String checkOutTime) {
        this.checkOutTime = checkOutTime;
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

    public Double getAssetValue() {
        return assetValue;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }
    
    public boolean isCheckedOut() {
        return checkedOut;
    }
    
    public void setAssetValue(Double assetValue) {
        this.assetValue = assetValue;
    }
    
    public void setAssetImageUrl(String assetImageUrl) {
        this.assetImageUrl = assetImageUrl;
    }

    public void setCheckedOut(boolean checkedOut) {
        this.checkedOut = checkedOut;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);

        // Null input still reaches the base parse; only the field reads below are skipped.
        if (jsonObj == null) {
            return;
        }
        
        setAssetId(jsonObj.optString("assetId"));        

        setAssetType(jsonObj.optInt("assetType"));
        setAssetName(jsonObj.optString("assetName"));
        // optDouble returns NaN for a missing key, and Double.valueOf boxes that, so the field is
        // set to a non-null value on every parse.
        setAssetValue(Double.valueOf(jsonObj.optDouble("assetValue")));
        setAssetModel(jsonObj.optString("assetModel"));
        setAssetImageUrl(jsonObj.optString("assetImageUrl"));
        setCheckOutTime(jsonObj.optString("checkOutTime"));        
    }
}
