/*
 * Delays a Refreshable.refresh() call on the handler from AppHandlers, folding repeated schedule()
 * calls into one run per round. After cancel() the callback is gone, so later rounds run but call
 * nothing.
 */
package app.file;

import android.os.Handler;

import app.env.AppHandlers;
import com.belvilor.app.core.base.Refreshable;

public class DelayedCallback implements Runnable {

    private int delayMillis;

    private Handler handler;

    private Refreshable callback;

    private volatile boolean scheduled = false;

    public DelayedCallback(final Refreshable callback){

        this(1000, callback);
    }

    public DelayedCallback(int milis, final Refreshable callback){
        delayMillis = milis;
        this.callback = callback;
        handler = AppHandlers.getInstance().getMainHandler();
    }

    public void schedule(){

        if(scheduled){
            return;
        }
        scheduled = true;
        handler.postDelayed(this, delayMillis);
    }

    public void cancel(){
        scheduled = false;
        callback = null;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {

        // Cleared before refresh() so that a schedule() made inside refresh() starts a new round
        // instead of being ignored.
        scheduled = false;
        final Refreshable c = callback;
        if(c != null){
            c.refresh();
        }
    }
}
