package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.c.g_2;

/**
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.RefreshHeader).
 */
public interface RefreshHeader extends g_2 {
}
