package org.videolan.libvlc.media;

import android.view.View;

import app.player.HandlerMediaPlayer;

// LibVLC's R: the build's aapt step makes an R class for every imported X.R, and the app's
// dialogs read org.videolan.R.id.title by its full name, which that step does not see.
import org.videolan.R;

/**
 * Stand-in for the app's LibVLC player controller (org.videolan.libvlc.media.VlcVideoPlayController),
 * whose LibVLC native code cannot load on the JVM: a HandlerMediaPlayer that decodes nothing and
 * moves through the player states as commanded (play, pause, resume, stop); snapshots and
 * recordings are refused.
 */
public class VlcVideoPlayController extends HandlerMediaPlayer {

    private boolean muted;

    public VlcVideoPlayController() {
    }

    /** init with the view that holds the video surface */
    public void init(View container, View surface) {
        init(surface);
    }

    @Override
    protected void playMediaPlayer() {
        handler.sendEmptyMessage(MSG_PLAYING);
    }

    @Override
    public void resumeMediaPlayer() {
        handler.sendEmptyMessage(MSG_PLAYING);
    }

    @Override
    protected void pauseMediaPlayer() {
        handler.sendEmptyMessage(MSG_PAUSE);
    }

    @Override
    protected void stopMediaPlayer() {
        handler.sendEmptyMessage(MSG_STOP);
    }

    @Override
    public boolean isMediaPlaying() {
        return isInStatus(app.player.PlayerStatus.PLAYING);
    }

    @Override
    public void seekTo(int timePoint) {
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.url = getVideoUrl();
        info.status = status;
        return info;
    }

    @Override
    public void changeSurfaceSize(int surfaceViewStatus) {
    }

    public void setVideoSize(int width, int height) {
    }

    /** returns whether the sound is now off */
    public boolean toggleMute(boolean mute) {
        muted = mute;
        return muted;
    }

    public boolean isMuted() {
        return muted;
    }

    /** false: no frame to save */
    public boolean snapShot(String fileName) {
        return false;
    }

    /** -1: recording is not available */
    public int startVideoRecord(String path) {
        return -1;
    }

    /** -1: no recording was running */
    public int stopVideoRecord() {
        return -1;
    }

    public boolean isVideoRecording() {
        return false;
    }

    public boolean isVideoRecordable() {
        return false;
    }
}
