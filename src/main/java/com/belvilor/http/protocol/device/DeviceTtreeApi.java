/*
 * Describes the device tree query, with sub-user id, parent id and type fields. The setters return
 * the same instance so calls can be chained, and getApi gives the fixed tree path.
 */
package com.belvilor.http.protocol.device;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

/**
 * 查询设备树
 *
 */
public class DeviceTtreeApi implements ApiEndpoint, AcProtocol {

    private String subUserId;
    private String parentId;
    /**
     * Primitive int, so an unset type reads as 0.
     */
    private int type;

    public String getParentId() {
        return parentId;
    }

    public String getSubUserId() {
        return subUserId;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns this so a request can be built in one expression, for example new
     * DeviceTtreeApi().setParentId(id).setType(1).
     */
    public DeviceTtreeApi setParentId(String parentId) {
        this.parentId = parentId;

        return this;
    }

    public DeviceTtreeApi setSubUserId(String subUserId) {
        this.subUserId = subUserId;

        return this;
    }

    public DeviceTtreeApi setType(int type) {
        this.type = type;

        return this;
    }

    @Override
    public String getApi() {

        return "/uas/v1/api/udc/device/tree";
    }
}
