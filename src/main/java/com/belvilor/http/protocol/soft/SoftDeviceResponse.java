/*
 * Soft-terminal camera list reply: nodeList holds bare NodeBean entries without NodeListBean's
 * payload, and is null when the reply carries no list.
 */
package com.belvilor.http.protocol.soft;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.device.NodeBean;
import java.util.List;

/**
 * Reply of the soft-terminal camera list.
 */
public class SoftDeviceResponse extends BaseBean {

    private List<NodeBean> nodeList;

    public List<NodeBean> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<NodeBean> nodeList) {
        this.nodeList = nodeList;
    }
}
