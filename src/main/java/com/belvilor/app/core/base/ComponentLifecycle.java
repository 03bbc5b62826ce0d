package com.belvilor.app.core.base;

import android.content.Context;

/**
 * App组件生命周期: init once with a context, release when done.
 */
public interface ComponentLifecycle {

    void init(Context context);

    void release();
}
