package app.live.api.session;

/**
 * A playback session a replay view holds; release() ends it, once.
 */
public class VideoSessionHelper {

    private boolean released;

    public synchronized void release() {
        released = true;
    }

    public synchronized boolean isReleased() {
        return released;
    }
}
