/*
 * Writes HTTP-layer debug messages and exception stack traces to the Android log, all under one
 * fixed tag.
 */
package ext.lib.core;

import android.util.Log;

/**
 * Debug logging of the HTTP layer.
 */
public final class LogUtil {

    private static final String TAG = "BelviLor_Http";

    private LogUtil() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void exception(Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
