/*
 * Response holder extending BaseBean, with a PageInfo and a list of SnapBean entries whose keys
 * match the sample in the field comment.
 */
package com.belvilor.http.protocol.snap;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;

import java.util.List;

public class DevSnapListResponse extends BaseBean {

    /**
     * snapList : [{"cameraId":"string","contentId":"string","contentSize":"string","snapTime":"string","url":"string"}]
     */

    private PageInfo pageInfo;
    private List<SnapBean> snapList;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<SnapBean> getSnapList() {
        return snapList;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * Stores the given list reference without copying it; the field is null until set.
     */
    public void setSnapList(List<SnapBean> snapList) {
        this.snapList = snapList;
    }
}
