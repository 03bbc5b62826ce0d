/*
 * Runs onTick over and over on a Handler, posting the next run getIntervalMillis after each tick
 * ends. start refuses a second launch while running. launch registers the task in a static list
 * and either ticks at once or waits one interval. stop ends the chain by removing pending posts
 * and dropping the handler that schedule needs, and cancelAll stops every registered task.
 */
package app.timer;

import android.os.Handler;

import app.file.LogUtils;

import java.util.ArrayList;
import java.util.List;

abstract public class RepeatingTask implements Runnable {
    /**
     * Shared by every task; launch adds without a duplicate check, so only start guards against
     * listing a task twice.
     */
    private static List<RepeatingTask> tasks =  new ArrayList<>();

    private Handler handler;
    private boolean running = false;

    public RepeatingTask(Handler handler) {
        this.handler = handler;
    }

    private void stop() {
        onStopped();

        if (this.handler != null) {
            this.handler.removeCallbacks(this);
        }

        // With handler null, a run already in progress posts nothing further.
        this.handler = null;
        this.running = false;
    }

    abstract protected long getIntervalMillis();

    abstract protected void onTick();

    private void schedule() {
        if (this.handler != null) {
            try {
                this.handler.postDelayed(this, getIntervalMillis());
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }
    }

    public static void cancelAll() {
        for (RepeatingTask task : tasks) {
            task.stop();
        }

        tasks.clear();
    }

    public final void start(Handler handler, boolean delayed) {
        if (isRunning()) {
            return;
        }

        this.handler = handler;
        launch(delayed);
    }

    public final boolean isRunning() {
        return running;
    }

    public final void dispose() {
        stop();
        tasks.remove(this);
    }

    @Override
    public final void run() {
        onTick();
        schedule();
    }


    public final void launch(boolean delayed) {
        tasks.add(this);

        this.running = true;
        // a delayed start waits one interval before the first tick
        if (delayed) {
            schedule();
        } else {
            // Ticks synchronously on the caller's thread, so onStarted follows that first tick.
            this.run();
        }

        onStarted();
    }

    protected void onStarted() { }

    protected void onStopped() { }

}
