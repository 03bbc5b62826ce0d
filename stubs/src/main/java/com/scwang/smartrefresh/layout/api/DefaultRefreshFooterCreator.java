package com.scwang.smartrefresh.layout.api;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator).
 */
public interface DefaultRefreshFooterCreator {

    @NonNull
    RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout);
}
