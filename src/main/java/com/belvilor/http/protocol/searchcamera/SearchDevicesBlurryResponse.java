/*
 * Result holder extending BaseBean, with a list of NodeBean entries and a PageInfo; both are
 * package-private fields that stay null until set.
 */
package com.belvilor.http.protocol.searchcamera;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.http.protocol.device.NodeBean;

import java.util.List;

public class SearchDevicesBlurryResponse extends BaseBean {

    List<NodeBean> nodeList ;
    PageInfo pageInfo;

    public List<NodeBean> getNodeList() {
        return nodeList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * Stores the caller's list reference rather than a copy.
     */
    public void setNodeList(List<NodeBean>  nodeList) {
        this.nodeList = nodeList;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }




}
