package app.res;

import android.app.Activity;
import android.view.View;

import app.pusher.BasePusher;

/**
 * The phone's live pusher. Camera capture and RTMP encoding need the device's media stack, which a
 * JVM host does not have, so this pusher keeps the states and events of a push without sending
 * media: getSessionValue(url) starts the push to url, reconnect() stops it.
 */
public class PusherImpl extends BasePusher {

    private View previewView;
    private String url;
    private boolean muted;
    private int cameraIndex;

    public PusherImpl(Activity activity, PusherListener listener) {
        super(listener);
        updateState(PusherState.PREPARE);
    }

    /** Starts pushing to the given URL; returns 0 when started, -1 for an empty URL. */
    @Override
    public int getSessionValue(String url) {
        if (url == null || url.isEmpty()) {
            onError(PusherError.NETWORK_DOWN);
            return -1;
        }
        this.url = url;
        resetElapsed();
        onEvent(PusherEvent.START);
        updateState(PusherState.RUNNING);
        onEvent(PusherEvent.CONNECTED);
        return 0;
    }

    @Override
    public void setPreviewView(View localPreview) {
        previewView = localPreview;
    }

    @Override
    public void setPushMuted(boolean isMutePush) {
        muted = isMutePush;
    }

    @Override
    public boolean setMuted(boolean muted) {
        this.muted = muted;
        return true;
    }

    /** Stops the push; a later getSessionValue starts it again. */
    @Override
    public void reconnect() {
        if (isInState(PusherState.RUNNING) || isInState(PusherState.PAUSED)) {
            updateState(PusherState.STOPPED);
            onEvent(PusherEvent.CLOSE);
        }
    }

    @Override
    public void pause() {
        if (isInState(PusherState.RUNNING)) {
            updateState(PusherState.PAUSED);
        }
    }

    @Override
    public void resume() {
        if (isInState(PusherState.PAUSED)) {
            updateState(PusherState.RUNNING);
        }
    }

    @Override
    public boolean setUrl(String rtmpUrl) {
        url = rtmpUrl;
        return true;
    }

    @Override
    public void setCameraIndex(int cameraId) {
        cameraIndex = cameraId;
    }

    @Override
    public void switchCamera() {
        cameraIndex = cameraIndex == 0 ? 1 : 0;
    }

    @Override
    public boolean isFlashOn() {
        return false;
    }

    @Override
    public boolean isPreviewing() {
        return previewView != null;
    }
}
