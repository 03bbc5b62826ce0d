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

    /** resultCode as a number: 0 on success, -1 when it is missing or not a number. */
    public int getCode() {
        try {
            return Integer.parseInt(getResultCode());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getMessage() {
        return getResultDesc();
    }
}
