/*
 * Declares the live-stream pusher contract together with its state, event and error enums and the
 * listener that receives them.
 */
package app.pusher;

import android.view.View;

public interface Pusher {

    int getSessionValue(String key);

    PusherConfig getConfig();
    void setPreviewView(View localPreview);

    void setPushMuted(boolean isMutePush);

    boolean isPushing();

    void pause();

    void release();

    void resume();

    PushStats getStats();

    void reconnect();

    /**
     * In BasePusher only RUNNING drives the per-second stats ticker; every other state stops it.
     */
    enum PusherState {
        NONE,
        PREPARE,
        RUNNING,
        PAUSED,
        STOPPED,
        ERROR
    }

    enum PusherEvent {
        START,
        CONNECTED,
        CLOSE
    }

    enum PusherError {
        UNKNOWN,
        CAMERA_DOWN,
        MICROPHONE_DOWN,
        NETWORK_DOWN,
        NETWORK_BAD,
        HARDWARE_UNSUPPORT
    }

    /**
     * BasePusher implements this too and forwards each call to its registered listener.
     */
    interface PusherListener {
        void onStateChanged(PusherState state);

        void onEvent(PusherEvent event);

        void onError(PusherError error);

        void onStats(PushStats stats);
    }
}
