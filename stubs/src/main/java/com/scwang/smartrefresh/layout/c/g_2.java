package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

/**
 * Stand-in for SmartRefreshLayout 1.1.x RefreshHeader, under the obfuscated name
 * (com.scwang.smartrefresh.layout.c.g_2) that callers use; api.RefreshHeader extends it.
 */
public interface g_2 extends RefreshInternal {
}
