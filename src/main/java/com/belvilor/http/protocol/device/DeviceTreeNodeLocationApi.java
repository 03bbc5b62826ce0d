/*
 * Describes the device tree node locate request. It carries a node id, a node type and a flag for
 * including parent names, with plain accessors. getApi supplies the fixed path for this endpoint.
 */
package com.belvilor.http.protocol.device;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

/**
 * 查询设备树节点位置信息
 *
 */
public class DeviceTreeNodeLocationApi implements AcProtocol, ApiEndpoint {

    /**
     * Boxed Integer, so it stays null until set rather than defaulting to 0.
     */
    private Integer needParentName; // 是否获取父节点名称
    private String nodeId; // 节点id
    private String nodeType; // 节点类型

    public Integer getNeedParentName() {
        return needParentName;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNeedParentName(Integer needParentName) {
        this.needParentName = needParentName;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    @Override
    public String getApi() {

        // The path is constant and does not depend on the node fields.
        return "/uas/v1/api/udc/device/locate";
    }
}
