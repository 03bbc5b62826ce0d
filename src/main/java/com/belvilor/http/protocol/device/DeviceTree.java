package com.belvilor.http.protocol.device;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

/**
 * Reply of the device tree request: the children of the requested node.
 */
public class DeviceTree extends BaseBean {

    private List<NodeListBean> nodeList;

    public List<NodeListBean> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<NodeListBean> nodeList) {
        this.nodeList = nodeList;
    }

    public String getMessage() {
        return getResultDesc();
    }
}
