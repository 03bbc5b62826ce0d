package com.belvilor.http.protocol.base;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;

/**
 * Paging of the HTTP API: the same totalNum, pageNum and pageSize as PageInfo2.
 */
public class PageInfo extends PageInfo2 {

    public PageInfo() {
    }

    public PageInfo(int pageNum, int pageSize) {
        super(pageNum, pageSize);
    }
}
