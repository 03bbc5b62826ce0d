package app.env;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared handlers: one on the main thread, one on a background worker thread, and a
 * thread pool for jobs.
 */
public class AppHandlers {

    private static final AppHandlers INSTANCE = new AppHandlers();
    private static Handler mainHandler;
    private static TaskExecutor executor;

    private Handler workHandler;

    public static AppHandlers getInstance() {
        return INSTANCE;
    }

    /** Creates the handlers ahead of their first use; later calls do nothing. */
    public static synchronized void initHandlers() {
        getMainHandler();
        getExecutor();
        INSTANCE.getWorkHandler();
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static synchronized TaskExecutor getExecutor() {
        if (executor == null) {
            executor = new TaskExecutor();
        }
        return executor;
    }

    public synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("app-work");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    /** The main-thread handler. */
    public Handler getHandler() {
        return getMainHandler();
    }

    /** Runs the task on the main thread, later. */
    public void post(Runnable task) {
        getMainHandler().post(task);
    }

    /** Runs the task now when on the main thread, else posts it there. */
    public void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getMainHandler().post(task);
        }
    }

    /** Runs the task on the thread pool. */
    public void execute(Runnable task) {
        getExecutor().execute(task);
    }

    public static class TaskExecutor {
        private final ExecutorService pool = Executors.newCachedThreadPool();

        public void execute(Runnable task) {
            pool.execute(task);
        }

        public void executeOnMainThread(Runnable task) {
            getMainHandler().post(task);
        }
    }
}
