/*
 * Lazily creates one shared object that gives out a single main-thread Handler and runs background
 * work on the AppExecutors network executor. Its many getters and run methods are aliases of these
 * two.
 */
package com.belvilor.smartpark;

import android.os.Handler;
import android.os.Looper;

import com.belvilor.smartpark.utils.AppExecutors;

/**
 * App-wide main-thread handler and background executor.
 */
public final class AppComponent {

    private static volatile AppComponent instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init() {
        getInstance();
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the lock stops two threads from each creating one.
     */
    public static AppComponent getInstance() {
        if (instance == null) {
            synchronized (AppComponent.class) {
                if (instance == null) {
                    instance = new AppComponent();
                }
            }
        }
        return instance;
    }

    public static AppComponent getAppExecutor() {
        return getInstance();
    }

    public static AppComponent getExecutor() {
        return getInstance();
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getScheduler() {
        return mainHandler;
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * When already on the main thread the runnable runs at once and finishes before this returns;
     * from any other thread it is queued and runs later.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void execute(Runnable runnable) {
        AppExecutors.getInstance().getNetworkIO().execute(runnable);
    }

    public void runInBackground(Runnable runnable) {
        AppExecutors.getInstance().getNetworkIO().execute(runnable);
    }
}
