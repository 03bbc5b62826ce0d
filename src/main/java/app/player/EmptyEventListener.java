/*
 * Implements every PlayerEventListener callback as an empty method, so it can be passed where a
 * listener is required or subclassed to override only the callbacks that are needed.
 */
package app.player;

public class EmptyEventListener implements MediaPlayerBase.PlayerEventListener {
    @Override
    public void onProgress(float position) {

    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onPlaybackPaused() {

    }

    @Override
    public void onTick() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPlaybackStopped() {

    }
}
