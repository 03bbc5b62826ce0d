/*
 * Adapts an AllVideoView to the MediaPlayerBase and ReplayPlayerController contract. init attaches
 * two listeners to the view: one turns numeric state codes into the inherited status and
 * eventNotify callbacks, the other forwards progress values to onProgress. Play, pause and stop
 * drive the view through reStop and replay, and the playing flag gates the stopping calls.
 * Recording, snapshots and mute pass straight to view methods. Until init receives an
 * AllVideoView, videoView stays null and these methods do nothing or return false or -1.
 */
package com.belvilor.smartpark.ui.module.replay;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.allplayer.listener.OnPlaybackListener;
import com.belvilor.allplayer.listener.OnPlayerstateListener;

import app.file.LogUtils;
import app.player.MediaPlayerBase;
import app.player.PlayerStatus;

public class AllPlayerController extends MediaPlayerBase implements ReplayPlayerController {
    private static final String TAG = "AllPlayerController";
    /**
     * Set only in init and only when the given view is an AllVideoView; every other method checks
     * it for null first.
     */
    AllVideoView videoView;

    private SnapshotCallback snapshotCallback;

    /**
     * Tracks only what startVideoRecord and stopVideoRecord asked for; no view event updates it.
     */
    private boolean recording;

    /**
     * Set by playMediaPlayer and cleared by pauseMediaPlayer or stopMediaPlayer; kept apart from
     * status, which follows the view's state events.
     */
    private boolean playing;

    /**
     * Compared with the state argument of onChagnState; the snapshot code 10008 is matched as a
     * literal instead.
     */
    final int EVENT_STARTING = 20001;
    final int EVENT_PLAYING = 20002;
    final int EVENT_PAUSED = 20003;
    final int EVENT_RESUMED = 20004;
    final int EVENT_BUFFERING = 20005;
    final int EVENT_ERROR = 20006;
    final int EVENT_STOPPED = 20007;
    final int EVENT_ENDED = 20008;
    final int EVENT_FAILED = 20009;
    final int EVENT_TIMEOUT = 20010;
    final int EVENT_RETRY = 20011;
    final int EVENT_SEEK = 20012;
    final int EVENT_UNKNOWN = 20013;


    @Override
    public void init(View view) {
        super.init(view);

        LogUtils.error(TAG);

        view.getContext();
        // Any other view type is ignored, so no listeners are attached and videoView stays null.
        if (view instanceof AllVideoView) {
            videoView = (AllVideoView) view;
            videoView.setOnPlayerstateListener(new OnPlayerstateListener() {
                @Override
                public void onChagnState(int state, String msg) {
                    LogUtils.error("state = " + state);
                    switch (state) {
                        case EVENT_STARTING:
                            break;
                        case EVENT_PLAYING:
                            status = PlayerStatus.PLAYING;
                            if (null != eventNotify) {
                                eventNotify.onPlay();
                            }
                            break;
                        case EVENT_PAUSED:
                            status = PlayerStatus.PAUSE;
                            break;
                        case EVENT_RESUMED:
                            status = PlayerStatus.PLAYING;
                            break;
                        case EVENT_ERROR:
                            // An error that arrives while paused is dropped; otherwise the view is
                            // stopped, status becomes ERROR, and onError gets the raw state code,
                            // followed by onCompletion.
                            if (status != PlayerStatus.PAUSE) {


                                if (videoView != null) {
                                    videoView.reStop();
                                }
                                status = PlayerStatus.ERROR;
                                if (null != eventNotify) {
                                    eventNotify.onError(state);
                                }
                                if (eventNotify != null) {
                                    eventNotify.onCompletion();
                                }

                            }
                            break;
                        // Buffering and retry are both handled as the end of playback: status
                        // STOPPED, the view stopped, and onCompletion reported.
                        case EVENT_BUFFERING:
                        case EVENT_RETRY:
                            status = PlayerStatus.STOPPED;
                            if (videoView != null) {
                                videoView.reStop();
                            }
                            if (eventNotify != null) {
                                eventNotify.onCompletion();
                            }
                            break;
                        case EVENT_STOPPED:
                            status = PlayerStatus.STOPPED;
                            if (eventNotify != null) {
                                eventNotify.onPlaybackStopped();
                            }
                            break;
                        // State 10008 hands the listener's msg string to snapshotCallback when one
                        // is set.
                        case 10008:
                            if (snapshotCallback != null)
                                snapshotCallback.onSnapshot(msg);
                            break;
                        case EVENT_SEEK:
                            break;
                        case EVENT_FAILED:
                        // Unlike EVENT_ERROR, these two set ERROR and report onError without
                        // stopping the view or sending onCompletion, and they do so even while
                        // paused.
                        case EVENT_TIMEOUT:

                            status = PlayerStatus.ERROR;
                            if (eventNotify != null) {
                                eventNotify.onError(state);

                            }

                            break;

                        case EVENT_UNKNOWN:
                            break;
                        default:
                            break;
                    }

                }
            });

            videoView.setOnPlaybackListener(new OnPlaybackListener() {
                @Override
                public void onDataCall(int i) {
                    if (null != eventNotify) {
                        eventNotify.onProgress(i);
                    }
                }
            });
        }
    }

    @Override
    public boolean isMediaPlaying() {
        // True only when a view is attached and the last state event mapped to PLAYING.
        if (videoView == null) {
            return false;
        }
        return status == PlayerStatus.PLAYING;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    public boolean isVideoRecordable() {
        return isMediaPlaying();
    }

    public boolean isVideoRecording() {
        return recording;
    }

    @Override
    protected void pauseMediaPlayer() {
        LogUtils.error(TAG);

        if (null != videoView && playing) {
            videoView.reStop();
            playing = false;
        }
    }

    @Override
    protected void playMediaPlayer() {
        LogUtils.error(TAG);

        if (null != videoView) {

            videoView.reStop();
            videoView.replay(getVideoUrl());
            playing = true;
        }
    }

    @Override
    public void resumeMediaPlayer() {
        LogUtils.error(TAG);
    }

    @Override
    public void seekTo(int milliseconds) {

    }

    public void setVideoSize(int width, int height) {

    }

    public boolean snapShot(String fileName) {
        // Delegates with quality 100.
        return snapShot(fileName, 100);
    }

    /**
     * Returns 0 once the view has been asked to record into fileName, or -1 when no view is
     * attached; recording is set before the call.
     */
    public int startVideoRecord(String fileName) {
        if (videoView != null) {
            recording = true;
            videoView.startRecord(fileName);
            return 0;
        }
        return -1;
    }

    @Override
    protected void stopMediaPlayer() {
        LogUtils.error(TAG);
        if (null != videoView && playing) {
            videoView.reStop();
            playing = false;
        }
    }

    /**
     * Mirrors startVideoRecord: 0 after endRecord is called, -1 without a view.
     */
    public int stopVideoRecord() {
        if (videoView != null) {
            recording = false;
            videoView.endRecord();
            return 0;
        }
        return -1;
    }

    /**
     * Passes mute straight to openVoice; the return value is false in both branches.
     */
    public boolean toggleMute(boolean mute) {
        if (null != videoView) {
            videoView.openVoice(mute);
        }
        return false;
    }

    @Override
    public void unInit() {
        LogUtils.error(TAG);
        super.unInit();
    }

    /**
     * Returns false with no view or an empty file name; true only means snap was called.
     */
    public boolean snapShot(String fileName, int quality) {

        if (null == videoView) {
            Log.e(TAG, "not init");
            return false;
        }

        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        videoView.snap(fileName);

        return true;
    }

    public boolean isPaused() {
        if (videoView == null) {
            return false;
        }
        return status == PlayerStatus.PAUSE;

    }

    @Override
    public void changeSurfaceSize(int offSet) {

    }

    public void setSnapshotCallback(SnapshotCallback snapshotCallback) {
        this.snapshotCallback = snapshotCallback;
    }

    /**
     * Receives the msg string carried by state code 10008.
     */
    public interface SnapshotCallback {
        void onSnapshot(String snapshot);
    }
}
