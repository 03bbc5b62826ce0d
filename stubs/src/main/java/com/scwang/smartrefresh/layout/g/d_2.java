package com.scwang.smartrefresh.layout.g;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.c.j_2;

/**
 * Stand-in for SmartRefreshLayout 1.1.x OnRefreshListener, under the obfuscated names
 * (com.scwang.smartrefresh.layout.g.d_2, a = onRefresh) that callers use.
 */
public interface d_2 {

    void a(@NonNull j_2 refreshLayout);
}
