/*
 * Gives pusher implementations shared state tracking, an elapsed-time counter and listener
 * forwarding, with do-nothing or false defaults for most Pusher and PusherConfig methods.
 * updateState records the state and, on entering RUNNING, starts a main-thread ticker that adds
 * one second per tick and reports stats; leaving RUNNING stops it. The class is also its own
 * PusherListener: the final on* methods forward to the listener given at construction until
 * release clears it. Being abstract, it leaves methods such as reconnect, switchCamera and
 * setPreviewView to subclasses.
 */
package app.pusher;

import android.os.Handler;
import android.os.Looper;

import app.file.LogUtils;

abstract public class BasePusher implements
        Pusher,
        PusherConfig,
        Pusher.PusherListener {
    private PusherState state = PusherState.NONE;

    private PusherListener listener;
    /**
     * Bound to the main looper, so ticks and the stats they report run on the main thread.
     */
    private Handler handler;
    /**
     * Not reset by updateState, so a RUNNING to PAUSED to RUNNING cycle keeps counting from the
     * earlier total; only resetElapsed zeroes it.
     */
    private int elapsedSeconds;

    // Counts pushing time once per second and reports the stats
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            ++elapsedSeconds;
            onStats(getStats());
            // Reposts itself until updateState leaves RUNNING or release removes it.
            handler.postDelayed(this, 1000);
        }
    };

    public BasePusher(PusherListener listener) {
        this.elapsedSeconds = 0;
        this.handler = new Handler(Looper.getMainLooper());
        this.listener = listener;
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Only elapsedSeconds is filled; upload bytes and bitrate read as 0.
     */
    public PushStats getStats() {
        PushStats stats = new PushStats();
        stats.setElapsedSeconds(elapsedSeconds);
        return stats;
    }

    public void startPreview() {

    }

    @Override
    public void setMirror(boolean isMirror) {
        LogUtils.warn("not support");
    }

    public void stopPreview() {

    }

    protected void resetElapsed() {
        elapsedSeconds = 0;
    }

    @Override
    public boolean setResolution(int width, int height) {
        return false;
    }

    public boolean setZoom(float factor) {
        return false;
    }

    public void setFps(int fps) {

    }

    @Override
    public void setGopSize(int gopSize) {

    }

    public boolean isPushing() {
        return state == PusherState.RUNNING;
    }

    /**
     * The state field is left as it is, and the on* forwarders become no-ops once listener is
     * null.
     */
    public void release() {
        handler.removeCallbacks(ticker);
        listener = null;
    }

    @Override
    public boolean setUrl(String rtmpUrl) {
        return false;
    }

    @Override
    public void setBitrateKbps(int bitrate) {

    }

    @Override
    public void setStreamName(String streamName) {

    }

    @Override
    public boolean setBeautyLevel(float level) {
        return false;
    }

    @Override
    public boolean setMuted(boolean muted) {
        return false;
    }

    @Override
    public void setCameraIndex(int cameraId) {

    }

    @Override
    public void setFocusMode(int autoFocus) {

    }

    @Override
    public void setLogPath(String absolutePath) {

    }


    @Override
    public boolean pauseBGM() {
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public boolean resumeBGM() {
        return false;
    }

    @Override
    public void resume() {

    }

    @Override
    public void setIntParam(int bitRate) {

    }

    @Override
    public final void onStateChanged(PusherState state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public void updateState(PusherState newStatus) {
        LogUtils.debug("newStatus: ", String.valueOf(newStatus));

        // Repeating the current state does nothing, so the ticker is posted once per entry into
        // RUNNING and the listener hears each change once. The first tick lands one second after
        // entry.
        if (this.state != newStatus) {
            this.state = newStatus;

            if (isInState(PusherState.RUNNING)) {
                handler.postDelayed(ticker, 1000);
            } else {
                handler.removeCallbacks(ticker);
            }

            onStateChanged(newStatus);
        }
    }

    public boolean isInState(PusherState targetState) {
        return state == targetState;
    }

    @Override
    public final void onEvent(PusherEvent event) {
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    @Override
    public final void onStats(PushStats stats) {
        if (listener != null) {
            listener.onStats(stats);
        }
    }

    @Override
    public final void onError(PusherError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public int getIntParam(String key) {
        return 0;
    }

    @Override
    public void setFloatParam(float score) {

    }

    @Override
    public void setBooleanParam(boolean isAudioPreview) {

    }

    /**
     * The pusher serves as its own config object.
     */
    public PusherConfig getConfig() {
        return this;
    }
}
