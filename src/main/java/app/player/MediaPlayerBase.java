/*
 * The base player state machine. load stores a URL, and play sets status to PREPARED before
 * calling the subclass's playMediaPlayer. pause, resume, stop and toggle check status and delegate
 * to abstract hooks, keeping the attached view's keep-screen-on flag in step with playback. init
 * attaches the view and should come before load so play can reach it; unInit drops the view and
 * the listener. status is shared with subclasses, which move it on as playback proceeds.
 */
package app.player;

import android.view.View;

import app.file.LogUtils;
import app.file.UrlSchemes;
import app.device.StringUtils;

public abstract class MediaPlayerBase {
    /**
     * A snapshot filled in by getMediaInfo. It is an inner class, so it can only be created
     * through a player instance.
     */
    public class MediaInfo {
        public String url;
        public int position;
        public int duration;
        public int width;
        public int height;
        public PlayerStatus status;
    }

    public interface PlayerEventListener {
        void onProgress(float position);
        void onError(int error);
        void onPlaybackPaused();
        void onTick();
        void onCompletion();
        void onPlay();
        void onPlaybackStopped();
    }

    private String videoUrl;
    private View mVideoView;
    private boolean isActive = false;

    protected PlayerEventListener eventNotify;
    protected PlayerStatus status = PlayerStatus.NONE;

    private void play() {
        LogUtils.getCallerInfo();

        // With no URL, status becomes ERROR and the hook is never called; the listener is not
        // notified either.
        if (StringUtils.isEmpty(videoUrl)) {
            status = PlayerStatus.ERROR;
            LogUtils.error("Url is empty");
            return;
        }

        LogUtils.debug("videoUrl: " + videoUrl);

        status = PlayerStatus.PREPARED;
        playMediaPlayer();

        if (mVideoView != null) {
            mVideoView.setKeepScreenOn(true);
        }
    }

    protected abstract void playMediaPlayer();

    public abstract void resumeMediaPlayer();

    protected abstract void pauseMediaPlayer();

    protected abstract void stopMediaPlayer();

    protected String getVideoUrl() {
        return StringUtils.nullToEmpty(videoUrl);
    }

    protected View getVideoView() {
        return mVideoView;
    }

    public boolean isActive() {
        return isActive;
    }

    public abstract boolean isMediaPlaying();

    /**
     * Called with no arguments, it returns false.
     */
    public final boolean isInStatus(PlayerStatus... checkStatus) {
        for (PlayerStatus eachStatus : checkStatus) {
            if (eachStatus == status) {
                return true;
            }
        }
        return false;
    }

    public void load(String url) {
        status = PlayerStatus.NONE;
        // A URL that UrlSchemes.isUrl rejects leaves the previous videoUrl in place, so play()
        // runs the earlier URL, or ends in ERROR if there never was one.
        if (UrlSchemes.isUrl(url)) {
            videoUrl = url;
        }
        play();
    }

    public final void pause() {
        LogUtils.getCallerInfo();

        // Skipped only when already PAUSE; in any other state, including STOPPED, the hook still
        // runs.
        if (!isInStatus(PlayerStatus.PAUSE)) {
            pauseMediaPlayer();
            if (mVideoView != null) {
                mVideoView.setKeepScreenOn(false);
            }
        }
    }

    /**
     * Restarts from the stored URL; stop settles the old playback, then play sets PREPARED and
     * reloads.
     */
    public void replay() {
        stop();
        play();
    }

    public final void resume() {
        LogUtils.getCallerInfo();

        // Skipped only when already PLAYING; the subclass decides whether to continue in place or
        // reload.
        if (!isInStatus(PlayerStatus.PLAYING)) {
            resumeMediaPlayer();
            if (mVideoView != null) {
                mVideoView.setKeepScreenOn(true);
            }
        }
    }

    public abstract void seekTo(int timePoint);

    public void setEventNotify(PlayerEventListener listener) {
        eventNotify = listener;
    }

    public final void stop() {
        LogUtils.getCallerInfo();

        // For active states, status becomes STOPPED only when the handler delivers MSG_STOP. NONE
        // becomes STOPPED at once, and STOPPED or ERROR only notify onPlaybackStopped.
        if (isInStatus(PlayerStatus.PREPARED, PlayerStatus.PLAYING, PlayerStatus.PAUSE)) {
            stopMediaPlayer();
        } else {
            if (isInStatus(PlayerStatus.NONE)) {
                status = PlayerStatus.STOPPED;
            }

            if (eventNotify != null) {
                eventNotify.onPlaybackStopped();
            }
        }

        if (mVideoView != null) {
            mVideoView.setKeepScreenOn(false);
        }
    }

    public boolean toggle() {
        LogUtils.getCallerInfo();

        // Decides by the real player state rather than status, and returns true when it asked to
        // resume.
        if (isMediaPlaying()) {
            pause();
            return false;
        }

        resume();
        return true;
    }

    public void init(View view) {
        isActive = true;
        mVideoView = view;
    }

    /**
     * status is left as it is; only the view and the listener are dropped.
     */
    public void unInit() {
        isActive = false;
        eventNotify = null;
        mVideoView = null;
    }

	public abstract MediaInfo getMediaInfo();

	public abstract void changeSurfaceSize(int surfaceViewStatus);
}
