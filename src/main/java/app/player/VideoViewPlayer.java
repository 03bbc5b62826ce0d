/*
 * Drives an Android VideoView through the HandlerMediaPlayer flow. init wires the view's
 * completion, prepared and error callbacks to the base hooks. The play, pause, resume and stop
 * hooks call VideoView and post the matching handler message, so status and listener updates
 * happen on the main thread. Positions are exchanged in whole seconds and converted to
 * milliseconds for VideoView.
 */
package app.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import app.file.LogUtils;

public class VideoViewPlayer extends HandlerMediaPlayer {

    private VideoView videoView;

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        if (videoView != null) {
            // Integer division to whole seconds: 95500 ms gives 95.
            info.position = videoView.getCurrentPosition() / 1000;
            info.duration = videoView.getDuration() / 1000;
        }
        info.url = getVideoUrl();
        info.status = status;
        return info;
    }

    @Override
    public void init(View view) {
        super.init(view);
        // Any other kind of view leaves videoView null, and every hook then does nothing.
        if (view instanceof VideoView) {
            videoView = (VideoView) view;
            VideoCallbacks callbacks = new VideoCallbacks();
            videoView.setOnCompletionListener(callbacks);
            videoView.setOnPreparedListener(callbacks);
            videoView.setOnErrorListener(callbacks);
        }
    }

    @Override
    public boolean isMediaPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    @Override
    protected void pauseMediaPlayer() {
        if (videoView != null) {
            // A stream that cannot pause is stopped instead.
            if (videoView.canPause()) {
                videoView.pause();
                handler.sendEmptyMessage(MSG_PAUSE);
            } else {
                stop();
            }
        }
    }

    @Override
    protected void playMediaPlayer() {
        if (videoView != null) {
            videoView.setVideoURI(Uri.parse(getVideoUrl()));
            videoView.start();
        }
    }

    @Override
    public void resumeMediaPlayer() {
        if (videoView != null) {
            // From PAUSE, playback continues in place; from any other state, status is set back to
            // PREPARED and the URI is loaded again from the start, so onPrepared then posts
            // MSG_PLAYING.
            if (isInStatus(PlayerStatus.PAUSE)) {
                videoView.start();
                handler.sendEmptyMessage(MSG_PLAYING);
            } else {
                status = PlayerStatus.PREPARED;
                playMediaPlayer();
            }
        }
    }

    @Override
    public void seekTo(int timePoint) {
        LogUtils.debug("timePoint:", Integer.toString(timePoint));

        if (videoView != null) {
            // Seeks are ignored while the duration is not yet known.
            if (videoView.getDuration() <= 0) {
                return;
            }

            // Seconds to milliseconds: 12 gives 12000, and a negative time is clamped to 0.
            int milliseconds = timePoint * 1000;
            if (milliseconds < 0) {
                milliseconds = 0;
            }
            videoView.seekTo(milliseconds);
        }
    }

    @Override
    protected void stopMediaPlayer() {
        if (videoView != null) {
            videoView.stopPlayback();
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    @Override
    public void changeSurfaceSize(int surfaceViewStatus){}

    @Override
    public void unInit() {
        super.unInit();
        // Detaches the callbacks so late media events no longer reach this player.
        if (videoView != null) {
            videoView.setOnErrorListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }
    }

    private class VideoCallbacks implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            onCompleted();
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            handleError(what, extra);
            // Returning false lets VideoView carry on with its own error handling, which can lead
            // to onCompletion; onCompleted's stop() then only notifies onPlaybackStopped, because
            // status is already ERROR.
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            handlePrepared();
        }
    }
}
