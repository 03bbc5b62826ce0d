/*
 * Update-check reply that extends ApiResponse with the server's latest version id, name, download
 * address, description and a compatibility flag. parseFrom lets the base class read its own part
 * of the JSON first. It then copies five keys into the fields, whose names differ from the keys.
 */
package com.belvilor.smartpark.ui.startup;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * app升级响应
 */
public class AppUpdateResponse extends ApiResponse {

    /**
     * 最新版本ID
     */
    private int    cuVersion;

    /**
     * 最新版本名称
     */
    private String cuVersionName;

    /**
     * 最新版本地址
     */
    private String cuVersionAddress;

    /**
     * 最新版本描述
     */
    private String cuVersionDesc;

    /**
     * 是否兼容
     */
    private int    compatible;

    public int getCompatible() {
        return compatible;
    }

    public void setCompatible(int compatible) {
        this.compatible = compatible;
    }

    public int getCuVersion() {
        return cuVersion;
    }

    public void setCuVersion(int cuVersion) {
        this.cuVersion = cuVersion;
    }

    public String getCuVersionAddress() {
        return cuVersionAddress;
    }

    public void setCuVersionAddress(String cuVersionAddress) {
        this.cuVersionAddress = cuVersionAddress;
    }

    public String getCuVersionDesc() {
        return cuVersionDesc;
    }

    public void setCuVersionDesc(String cuVersionDesc) {
        this.cuVersionDesc = cuVersionDesc;
    }

    public String getCuVersionName() {
        return cuVersionName;
    }

    public void setCuVersionName(String cuVersionName) {
        this.cuVersionName = cuVersionName;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        // The base class parses first, and this class only adds the update fields on top.
        super.parseFrom(jsonObj);

        // A null object leaves every field at its Java default: zero for the ints and null for the
        // strings.
        if (jsonObj != null) {
            // optInt yields 0 when a key is missing or not numeric, so an absent flag reads the
            // same as an explicit 0.
            setCompatible(jsonObj.optInt("compatible"));
            setCuVersion(jsonObj.optInt("versionId"));

            // The keys versionDesc, versionUrl and versionName fill cuVersionDesc,
            // cuVersionAddress and cuVersionName. A missing key yields optString's default instead
            // of null.
            setCuVersionDesc(jsonObj.optString("versionDesc"));
            setCuVersionAddress(jsonObj.optString("versionUrl"));
            setCuVersionName(jsonObj.optString("versionName"));
        }
    }
}
