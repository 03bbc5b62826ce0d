package com.scwang.smartrefresh.layout.c;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Stand-in for SmartRefreshLayout 1.1.x DefaultRefreshHeaderCreator, under the obfuscated
 * name (com.scwang.smartrefresh.layout.c.b) that callers use.
 */
public interface b {

    @NonNull
    g_2 a(@NonNull Context context, @NonNull j_2 layout);
}
