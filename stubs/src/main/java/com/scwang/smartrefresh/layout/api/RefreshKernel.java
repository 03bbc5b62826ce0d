package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.RefreshKernel): what a
 * header may ask of its layout.
 */
public interface RefreshKernel {

    @NonNull
    RefreshLayout getRefreshLayout();

    RefreshKernel setState(@NonNull RefreshState state);

    RefreshKernel finishTwoLevel();

    RefreshKernel startTwoLevel(boolean open);

    RefreshKernel requestFloorDuration(int duration);

    RefreshKernel requestNeedTouchEventFor(@NonNull RefreshInternal internal, boolean request);
}
