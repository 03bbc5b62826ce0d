package com.scwang.smartrefresh.layout.c;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Stand-in for SmartRefreshLayout 1.1.x DefaultRefreshFooterCreator, under the obfuscated
 * name (com.scwang.smartrefresh.layout.c.a) that callers use.
 */
public interface a {

    @NonNull
    f_2 a(@NonNull Context context, @NonNull j_2 layout);
}
