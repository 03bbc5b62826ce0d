package lib.stats.agent;

import android.app.Activity;

import app.file.LogUtils;

/** Counts page visits for usage statistics; here the visits go to the log. */
public class StatsAgent {

    public static void onResume(Activity activity) {
        LogUtils.debug("page start: " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        LogUtils.debug("page end: " + activity.getClass().getSimpleName());
    }
}
