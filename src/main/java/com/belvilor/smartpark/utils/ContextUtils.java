package com.belvilor.smartpark.utils;

import android.app.Activity;
import android.content.res.Resources;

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
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
