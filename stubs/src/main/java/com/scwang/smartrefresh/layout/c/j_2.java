package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.g.b;
import com.scwang.smartrefresh.layout.g.d_2;
import com.scwang.smartrefresh.layout.g.e_2;

/**
 * Stand-in for SmartRefreshLayout 1.1.x RefreshLayout, under the obfuscated names
 * (com.scwang.smartrefresh.layout.c.j_2 and its members) that callers use; api.RefreshLayout
 * extends it.
 */
public interface j_2 {

    /** setPrimaryColorsId */
    j_2 a(int... colorIds);

    /** setOnRefreshListener */
    j_2 a(d_2 listener);

    /** setOnLoadMoreListener */
    j_2 a(b listener);

    /** setOnRefreshLoadMoreListener */
    j_2 a(e_2 listener);

    /** autoRefresh: starts a refresh (the refresh listener runs from the main looper) */
    boolean i();

    /** finishRefresh */
    j_2 c();

    /** finishLoadMore */
    j_2 f();

    /** closeHeaderOrFooter: finishes whichever of refresh and load-more runs */
    j_2 g();

    /** setNoMoreData */
    j_2 a(boolean noMoreData);

    /** finishLoadMore(delayed, success, noMoreData) */
    j_2 a(int delayed, boolean success, boolean noMoreData);

    /** setEnableLoadMore */
    j_2 o(boolean enabled);

    /** setEnableRefresh */
    j_2 s(boolean enabled);

    /** setHeaderMaxDragRate */
    j_2 h(float rate);
}
