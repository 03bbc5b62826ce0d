/*
 * Routes work by kind through three executors: one background thread for disk, a pool of three
 * threads for network, and one that posts to the Android main thread. getInstance lazily builds a
 * shared instance; callers pick an executor through the three accessors.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AppExecutors {
    private static final String TAG = "AppExecutors";

    /**
     * volatile so that a thread passing the unlocked null test in getInstance sees a fully
     * constructed object.
     */
    private static volatile AppExecutors instance;
    private final Executor diskIoExecutor;
    private final Executor networkIoExecutor;
    private final Executor mainThreadExecutor;

    private AppExecutors(Executor diskIoExecutor, Executor networkIoExecutor, Executor mainThreadExecutor) {
        this.diskIoExecutor = diskIoExecutor;
        this.networkIoExecutor = networkIoExecutor;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public AppExecutors() {
        // A single thread runs disk tasks one at a time in submission order, so a write queued
        // earlier finishes before a later one starts.
        diskIoExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("DiskIO"));
        // At most three network tasks run at once; further tasks wait in the pool's queue.
        networkIoExecutor = Executors.newFixedThreadPool(3, new NamedThreadFactory("NetworkIO"));
        mainThreadExecutor = new MainThreadExecutor();
    }

    /**
     * Double-checked locking: the outer null test skips the lock after the first creation, and the
     * inner test stops two racing threads from both constructing.
     */
    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    private static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper, so commands run on the UI thread whichever thread created this
         * executor.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // post queues the command instead of running it inline, even when called from the main
            // thread.
            handler.post(command);
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private int threadCount = 0;
        private String name;

        public NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Each factory keeps its own counter, so disk and network threads are numbered from 1
            // independently.
            threadCount++;
            return new Thread(r, "Thread Name = " + name
                    + "Thread Count = " + threadCount);
        }
    }

    public Executor diskIo() {
        return diskIoExecutor;
    }

    public Executor mainThread() {
        return mainThreadExecutor;
    }

    public Executor networkIo() {
        return networkIoExecutor;
    }
}
