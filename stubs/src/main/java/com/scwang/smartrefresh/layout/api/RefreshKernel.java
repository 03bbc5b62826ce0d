package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.RefreshKernel), with the
 * obfuscated member names its callers use: what a header may ask of its layout.
 */
public interface RefreshKernel {

    @NonNull
    RefreshLayout getRefreshLayout();

    RefreshKernel setState(@NonNull RefreshState state);

    /** finishTwoLevel */
    RefreshKernel a();

    /** startTwoLevel(open) */
    RefreshKernel a(boolean open);

    /** requestFloorDuration */
    RefreshKernel b(int duration);

    /** requestNeedTouchEventFor(internal, request) */
    RefreshKernel b(@NonNull RefreshInternal internal, boolean request);
}
