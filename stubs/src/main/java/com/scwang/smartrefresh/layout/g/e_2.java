package com.scwang.smartrefresh.layout.g;

/**
 * Stand-in for SmartRefreshLayout 1.1.x OnRefreshLoadMoreListener, under the obfuscated
 * name (com.scwang.smartrefresh.layout.g.e_2) that callers use.
 */
public interface e_2 extends d_2, b {
}
