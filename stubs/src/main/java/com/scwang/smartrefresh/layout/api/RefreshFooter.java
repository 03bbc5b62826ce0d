package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.RefreshFooter).
 */
public interface RefreshFooter extends RefreshInternal {

    /** returns whether the footer shows it */
    boolean setNoMoreData(boolean noMoreData);
}
