/*
 * Exits an activity only on a second back press within three seconds: the first press sets a
 * pending flag, shows a hint toast and posts a delayed reset on the handler returned by
 * AppHandlers.
 */
package com.belvilor.app.view.widget;

import android.app.Activity;

import androidx.annotation.NonNull;

import lib.core.app.res.StringRes;
import app.env.AppHandlers;
import app.ui.image.ToastUtils;

/**
 * Double-tap back to exit safeguard.
 */
public class DoubleBackExitGuard {
    private static final int BACK_INTERVAL_MS = 3000;

    /**
     * Set by the first press and cleared by the posted reset once BACK_INTERVAL_MS has passed.
     */
    private boolean exitPending = false;

    public void handleBackPressed(@NonNull Activity activity) {
        if (exitPending) {
            activity.finish();
            return;
        }

        exitPending = true;
        ToastUtils.showResource(activity, StringRes.common_tip_double_back);
        AppHandlers.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, BACK_INTERVAL_MS);
    }
}
