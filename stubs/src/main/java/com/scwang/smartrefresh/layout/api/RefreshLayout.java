package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.c.j_2;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.RefreshLayout).
 */
public interface RefreshLayout extends j_2 {

    RefreshState getState();
}
