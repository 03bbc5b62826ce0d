package com.scwang.smartrefresh.layout.g;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.c.j_2;

/**
 * Stand-in for SmartRefreshLayout 1.1.x OnLoadMoreListener, under the obfuscated names
 * (com.scwang.smartrefresh.layout.g.b, b = onLoadMore) that callers use.
 */
public interface b {

    void b(@NonNull j_2 refreshLayout);
}
