package app.protocol;

import android.content.Context;

/**
 * Keeps the last report of each kind in the app's preferences.
 */
public class Reporter {

    static final String PREFS = "app_reporter";
    static final String KEY_LAST = "last_report";

    public static void report(Context context, String json) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LAST, json).apply();
    }
}
