/*
 * Adapts an AllVideoView to the MediaPlayerBase playback contract used by the replay screen. init
 * attaches listeners that turn the view's numeric state codes into the inherited status field and
 * eventNotify callbacks, and that forward progress values. The play, pause and stop hooks drive
 * the view through reStop and replay, with mediaStarted tracking whether a stream is open.
 * Snapshot and recording calls go straight to the view, and a separate StateListener receives the
 * message text for one extra code. Every operation does nothing until init receives an
 * AllVideoView.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView.browse;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.allplayer.listener.OnPlaybackListener;
import com.belvilor.allplayer.listener.OnPlayerstateListener;
import app.file.LogUtils;
import app.player.MediaPlayerBase;
import app.player.PlayerStatus;

public class AllPlayerController extends MediaPlayerBase implements com.belvilor.smartpark.ui.module.replay.ReplayPlayerController {
    private static final String TAG = "AllPlayerController";
    AllVideoView videoView;
    /**
     * Mirrors the last start or stop record call on this controller, not a state reported by the
     * view.
     */
    private boolean recording;
    /**
     * True between playMediaPlayer and the next pause or stop, so reStop is issued only once for
     * each opened stream.
     */
    private boolean mediaStarted;

    private StateListener stateListener;

    /**
     * State codes delivered by the view's OnPlayerstateListener; Start, End, Timeout and Unknown
     * are received but leave status unchanged.
     */
    final int codeStart = 20001;
    final int codePlaying = 20002;
    final int codePaused = 20003;
    final int codeResumed = 20004;
    final int codeBuffering = 20005;
    final int codeError = 20006;
    final int codeStop = 20007;
    final int codeEnd = 20008;
    final int codeNetError = 20009;
    final int codeDecodeError = 20010;
    final int codeClosed = 20011;
    final int codeTimeout = 20012;
    final int codeUnknown = 20013;

    @Override
    public void init(View view) {
        super.init(view);

        LogUtils.error(TAG);

        view.getContext();

        // Any other view type leaves videoView null, so later calls return early or report
        // failure.
        if (view instanceof AllVideoView) {
            videoView = (AllVideoView) view;

            videoView.setOnPlayerstateListener(new OnPlayerstateListener() {
                @Override
                public void onChagnState(int state, String message) {
                    LogUtils.error("state = " + state);

                    switch (state) {
                        case codeStart:
                            break;
                        // 播放中
                        case codePlaying:
                            status = PlayerStatus.PLAYING;
                            if (eventNotify != null) {
                                eventNotify.onPlay();
                            }
                            break;
                        // 暂停
                        case codePaused:
                            status = PlayerStatus.PAUSE;
                            break;
                        // 继续播放
                        case codeResumed:
                            status = PlayerStatus.PLAYING;
                            break;
                        // Buffering is handled like a close: the stream is torn down and
                        // completion is reported, not a wait.
                        case codeBuffering:
                        case codeClosed:
                            status = PlayerStatus.STOPPED;
                            if (videoView != null) {
                                videoView.reStop();
                            }

                            if (eventNotify != null) {
                                eventNotify.onCompletion();
                            }
                            break;
                        case codeStop:
                            status = PlayerStatus.STOPPED;
                            if (eventNotify != null) {
                                eventNotify.onPlaybackStopped();
                            }
                            break;
                        // 播放错误
                        case codeError:

                            // An error that arrives while paused is ignored, so the PAUSE status
                            // is not replaced by ERROR and no completion is sent.
                            if (status != PlayerStatus.PAUSE) {
                                if (videoView != null) {
                                    videoView.reStop();
                                }
                                status = PlayerStatus.ERROR;
                                if (eventNotify != null) {
                                    eventNotify.onError(codeError);
                                }
                                if (eventNotify != null) {
                                    eventNotify.onCompletion();
                                }
                            }
                            break;
                        case codeEnd:
                            break;
                        // Unlike the generic error, these report their own code to onError and
                        // neither stop the view nor send completion.
                        case codeNetError:
                        case codeDecodeError:
                            status = PlayerStatus.ERROR;
                            if (eventNotify != null) {
                                eventNotify.onError(state);
                            }
                            break;
                        case codeTimeout:
                            break;
                        case codeUnknown:
                            break;
                        // Code 10008 does not change status; only its message text is passed to
                        // the StateListener.
                        case codeStatusUpdateRequestFailed:
                            if (stateListener!= null) {
                                stateListener.onStateMessage(message);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

            videoView.setOnPlaybackListener(new OnPlaybackListener() {
                @Override
                public void onDataCall(int i) {
                    // The value from the view is passed on unchanged as the progress.
                    if (eventNotify != null) {
                        eventNotify.onProgress(i);
                    }
                }
            });
        }
    }

    @Override
    protected void pauseMediaPlayer() {
        LogUtils.error(TAG);
        // Pausing closes the stream with reStop rather than holding it, so playback afterwards
        // must reopen the URL.
        if (videoView != null && mediaStarted) {
            videoView.reStop();
            mediaStarted = false;
        }
    }

    @Override
    protected void playMediaPlayer() {
        LogUtils.error(TAG);
        if (videoView != null) {
            // Any previous stream is closed before the URL from getVideoUrl() is opened again.
            videoView.reStop();
            videoView.replay(getVideoUrl());
            mediaStarted = true;
        }
    }

    @Override
    protected void stopMediaPlayer() {
        LogUtils.error(TAG);
        if (videoView != null && mediaStarted) {
            videoView.reStop();
            mediaStarted = false;
        }
    }

    @Override
    public boolean isMediaPlaying() {
        // status is set only by the state listener, so this becomes true once the view reports the
        // playing or resumed code.
        return videoView != null && status == PlayerStatus.PLAYING;
    }

    @Override
    public void changeSurfaceSize(int mode) {

    }

    @Override
    public void resumeMediaPlayer() {
        LogUtils.error(TAG);
    }

    public void setVideoSize(int screenWidth, int screenHeight) {

    }

    @Override
    public void seekTo(int second) {

    }

    @Override
    public MediaPlayerBase.MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public void unInit() {
        LogUtils.error(TAG);
        super.unInit();
    }

    public boolean isVideoRecordable() {
        // Recording is offered only while the view reports playback.
        return isMediaPlaying();
    }

    public boolean isVideoRecording() {
        return recording;
    }

    public boolean isMediaPaused() {
        return videoView != null && status == PlayerStatus.PAUSE;
    }

    public boolean snapShot(String filePath) {
        return snapShot(filePath, 100);
    }

    /**
     * A null view or an empty path returns false; otherwise true means the snap was requested, not
     * that a file was written.
     */
    public boolean snapShot(String filePath, int quality) {
        if (videoView == null) {
            Log.e(TAG, "not init");
            return false;
        }

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        videoView.snap(filePath);
        return true;
    }

    /**
     * Returns 0 once the view was asked to record and -1 before init; the flag is set before the
     * call.
     */
    public int startVideoRecord(String filePath) {
        if (videoView != null) {
            recording = true;
            videoView.startRecord(filePath);
            return 0;
        }

        return -1;
    }

    /**
     * Returns 0 after asking the view to end recording, or -1 when no view is bound.
     */
    public int stopVideoRecord() {
        if (videoView != null) {
            recording = false;
            videoView.endRecord();
            return 0;
        }

        return -1;
    }

    public boolean toggleMute(boolean mute) {
        if (videoView != null) {
            videoView.openVoice(mute);
        }

        return false;
    }

    static final int codeStatusUpdateRequestFailed = 10008;

    /**
     * Only one listener is held; a later call replaces it, and null stops forwarding.
     */
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 播放器状态监听
     */
    public interface StateListener {

        /*
         *状态消息
         */
        void onStateMessage(String msg);
    }
}
