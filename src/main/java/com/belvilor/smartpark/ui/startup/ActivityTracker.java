package com.belvilor.smartpark.ui.startup;

import android.app.Activity;

/**
 * Remembers the entry screen that was last registered.
 */
public final class ActivityTracker {

    private static Class<? extends Activity> entryActivity;

    private ActivityTracker() {
    }

    public static void register(Class<? extends Activity> activityClass) {
        entryActivity = activityClass;
    }
}
