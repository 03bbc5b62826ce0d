/*
 * Carries one asset audit outcome received as JSON: who acted, which asset, the kind of operation,
 * and the audit result with its description. Every field is a String, so parseFrom needs no
 * numeric conversion. Callers read the values through the getters once it has run.
 */
package com.belvilor.towerlibrary.protocol.message;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONObject;

public class AssetAudit extends JsonUtils {
    /**
     * 用户标识
     */
    private String userId;
    /**
     * 资产标识
     */
    private String assetId;
    /**
     * 资产名称
     */
    private String assetName;
    /**
     * 操作类型
     */
    private String operateType;
    /**
     * 审核结果
     */
    private String auditResult;
    /**
     * 审核描述
     */
    private String auditDescription;

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public void setAuditDescription(String auditDescription) {
        this.auditDescription = auditDescription;
    }

    public void setAuditResult(String auditResult) {
        this.auditResult = auditResult;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAssetId() {
        return this.assetId;
    }

    public String getAssetName() {
        return this.assetName;
    }

    public String getAuditDescription() {
        return this.auditDescription;
    }

    public String getAuditResult() {
        return this.auditResult;
    }

    public String getOperateType() {
        return this.operateType;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * Calls the JsonUtils base parse before reading the six keys, so base-class handling also
     * happens for a null object. Each key is read with optString, so an absent key yields an empty
     * string rather than null. A caller checking for a missing result should therefore test for an
     * empty string.
     */
    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);
        // On null the method stops with all fields untouched, so any earlier values are kept.
        if (null == jsonObj) {
            return;
        }
        setUserId(jsonObj.optString("userId"));
        setAssetId(jsonObj.optString("assetId"));
        setAssetName(jsonObj.optString("assetName"));
        setOperateType(jsonObj.optString("operateType"));
        setAuditResult(jsonObj.optString("auditResult"));
        setAuditDescription(jsonObj.optString("auditDescription"));
    }
}
