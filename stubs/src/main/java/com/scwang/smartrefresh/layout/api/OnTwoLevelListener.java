package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

/**
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.OnTwoLevelListener).
 */
public interface OnTwoLevelListener {

    /** returns whether the second floor opens */
    boolean onTwoLevel(@NonNull RefreshLayout refreshLayout);
}
