/*
 * Holds one page of recordings as a PageInfo and a list of RecordListBean entries, and extends
 * HttpData. Both fields stay null until set, so the list must be checked for null before
 * iterating.
 */
package com.belvilor.http.protocol.record;

import com.belvilor.http.model.HttpData;
import com.belvilor.http.protocol.base.PageInfo;

import java.util.List;

/**
 * 录像
 *
 */
public class RecordBean extends HttpData {

    private PageInfo pageInfo;

    private List<RecordListBean> recordList;


    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setRecordList(List<RecordListBean> recordList) {
        this.recordList = recordList;
    }
}
