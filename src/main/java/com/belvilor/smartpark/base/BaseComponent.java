package com.belvilor.smartpark.base;

import android.content.Context;

/**
 * A part of the app that is set up with a context and released when done.
 */
public interface BaseComponent {

    void init(Context context);

    void release();
}
