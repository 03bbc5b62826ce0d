/*
 * Holds the answer to a node locate query: a list of parent node entries, read and replaced whole
 * through its accessors.
 */
package com.belvilor.http.protocol.device;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

public class DeviceTreeNodeLocationResponse extends BaseBean {
    List<NodeBean> parents; // 父节点数据信息

    public List<NodeBean> getParents() {
        return parents;
    }

    public void setParents(List<NodeBean> parents) {
        this.parents = parents;
    }
}
