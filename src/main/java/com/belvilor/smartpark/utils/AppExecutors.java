/*
 * Lazily builds one process-wide set of three executors and hands them out through getters. The
 * first getter returns a single-thread executor, the second a fixed pool of three threads, and the
 * third posts runnables onto the Android main looper. getInstance uses double-checked locking on a
 * volatile field, so concurrent first callers end up sharing one fully built instance.
 */
package com.belvilor.smartpark.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 类功能描述: 全局基础设施
 */
public class AppExecutors {

    private static final String TAG = "AppExecutors";

    /**
     * Volatile so that a thread skipping the synchronized block still sees the constructor's field
     * writes before it sees the reference.
     */
    private static volatile AppExecutors instance;

    private final Executor diskIO;

    private final Executor networkIO;

    private final Executor mainThread;

    public static AppExecutors getInstance(){
        if (instance == null){
            synchronized (AppExecutors.class){
                if (instance == null){
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public Executor getNetworkIO() {
        return networkIO;
    }


    private AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    public AppExecutors(){
        // The single-thread executor runs its tasks one at a time in the order submitted, while
        // the network pool runs up to three tasks at once.
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3), new MainThreadExecutor());
    }


    /**
     * 主线程
     */
    private static class MainThreadExecutor implements Executor{
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@androidx.annotation.NonNull Runnable command) {
            // The command is queued on the main thread's message loop and runs later, not inline,
            // even when execute is called from the main thread.
            handler.post(command);
        }
    }
}
