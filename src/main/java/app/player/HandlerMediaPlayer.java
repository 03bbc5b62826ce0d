/*
 * Routes player state changes through a Handler on the main looper. Subclasses post MSG_PLAYING,
 * MSG_PAUSE or MSG_STOP, and the handler then sets status, notifies the listener on the main
 * thread, and starts or cancels a self-rescheduling MSG_PROGRESS tick. The protected hooks
 * onCompleted, handlePrepared and handleError turn media callbacks into the same status changes
 * and listener events.
 */
package app.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.file.LogUtils;

public abstract class HandlerMediaPlayer extends MediaPlayerBase {
    protected static final int MSG_PLAYING = 10;
    protected static final int MSG_PAUSE = 11;
    protected static final int MSG_STOP = 12;
    protected static final int MSG_PROGRESS = 13;

    /**
     * MSG_PLAYING posts the first tick and each MSG_PROGRESS posts the next one; the chain ends
     * only when pause, stop, completion or error removes the pending tick.
     */
    protected Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAYING:
                    status = PlayerStatus.PLAYING;
                    if (eventNotify != null) {
                        eventNotify.onPlay();
                    }
                    handler.sendEmptyMessage(MSG_PROGRESS);
                    break;
                case MSG_PAUSE:
                    status = PlayerStatus.PAUSE;
                    if (eventNotify != null) {
                        eventNotify.onPlaybackPaused();
                    }
                    handler.removeMessages(MSG_PROGRESS);
                    break;
                case MSG_STOP:
                    status = PlayerStatus.STOPPED;
                    if (eventNotify != null) {
                        eventNotify.onPlaybackStopped();
                    }
                    handler.removeMessages(MSG_PROGRESS);
                    break;
                case MSG_PROGRESS:
                    // ticks every 200 ms while playing
                    if (eventNotify != null) {
                        eventNotify.onTick();
                    }
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS, 200);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    protected void onCompleted() {
        LogUtils.getCallerInfo();

        // stop() runs before onCompletion, so listeners see onPlaybackStopped first and then
        // onCompletion.
        stop();

        if (eventNotify != null) {
            eventNotify.onCompletion();
        }

        // stop() may post MSG_STOP, which also removes ticks, but it is handled later, so pending
        // ticks are cleared here at once as well.
        handler.removeMessages(MSG_PROGRESS);
    }

    protected void handlePrepared() {
        LogUtils.getCallerInfo();

        // PREPARED is set by play() or by a resume that reloads, so only a prepare that follows
        // one of those starts playback; otherwise the listener just gets progress 0.
        if (isInStatus(PlayerStatus.PREPARED)) {
            handler.sendEmptyMessage(MSG_PLAYING);
        } else {
            if (eventNotify != null) {
                eventNotify.onProgress(0f);
            }
        }
    }

    protected void handleError(int what, int extra) {
        // Only what reaches the listener; extra is logged and dropped.
        LogUtils.debugFormat("what: %d | extra: %d", what, extra);

        // From ERROR, a later stop() skips stopMediaPlayer and only notifies onPlaybackStopped.
        status = PlayerStatus.ERROR;
        if (eventNotify != null) {
            eventNotify.onError(what);
        }

        handler.removeMessages(MSG_PROGRESS);
    }
}
