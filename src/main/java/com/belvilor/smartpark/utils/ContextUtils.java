package com.belvilor.smartpark.utils;

import android.app.Activity;

import app.ui.image.ScreenUtils;

/**
 * Context helpers.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    /**
     * Vertical offset of a top popup: the height of the status bar.
     */
    public static int getPopupOffset(Activity activity) {
        return ScreenUtils.getStatusBarHeight(activity);
    }
}
