/*
 * Keeps a weak reference to the activity most recently created or resumed, fed by activity
 * lifecycle callbacks. The callbacks are registered when getInstance first runs, so activities
 * that started before then are unknown until one is created or resumed.
 */
package com.belvilor.basemodule.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.context.ApplicationContextHolder;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity in front, from the moment the first caller asks for it.
 */
public final class AppManager implements Application.ActivityLifecycleCallbacks {

    private static AppManager instance;

    /**
     * Weak, so a tracked activity can still be garbage-collected, and get then returns null.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
            Context context = ApplicationContextHolder.instance.getContext();
            // Callbacks can only be registered on an Application; any other context leaves the
            // instance never updated.
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(instance);
            }
        }
        return instance;
    }

    /** The resumed activity, or the last one created; null when none is known. */
    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the tracked one. If B closes over A, the
        // value stays null until A resumes.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
