package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.c.f_2;

/**
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.RefreshFooter).
 */
public interface RefreshFooter extends f_2 {
}
