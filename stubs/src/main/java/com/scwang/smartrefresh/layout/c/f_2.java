package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

/**
 * Stand-in for SmartRefreshLayout 1.1.x RefreshFooter, under the obfuscated name
 * (com.scwang.smartrefresh.layout.c.f_2) that callers use; api.RefreshFooter extends it.
 */
public interface f_2 extends RefreshInternal {

    /** setNoMoreData: returns whether the footer shows it */
    boolean setNoMoreData(boolean noMoreData);
}
