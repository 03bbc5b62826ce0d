/*
 * Adapts an AllVideoView to the MediaPlayerBase contract. init binds the view and installs a state
 * listener that turns the player's numeric state codes into the inherited status value and
 * eventNotify callbacks, while play, pause and stop drive the view directly. Two flags are kept
 * apart: playing is set only by this class's own play and stop calls, and status is set only by
 * listener events, which isMediaPlaying reads. Snapshot, recording and mute calls forward to the
 * view after a null check, and several base-contract members are left empty.
 */
package com.belvilor.smartpark.widget.view;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.allplayer.listener.OnPlayerstateListener;

import app.file.LogUtils;
import app.player.MediaPlayerBase;
import app.player.PlayerStatus;

/**
 * 视频播放控制类
 *
 */
public class AllPlayerController extends MediaPlayerBase {
  private static final String TAG = "AllPlayerController";

  /**
   * Null until init receives an AllVideoView; the forwarding methods test it before use.
   */
  AllVideoView videoView;
  /**
   * True between a successful play request and the next pause or stop, so repeated stop calls
   * reach the view only once.
   */
  private boolean playing;
  private boolean recording;
  private String label;

  private long lastPlayTime;
  private long lastStopTime;

  /**
   * These are compile-time constants, which is what lets them serve as case labels in the
   * listener's switch.
   */
  final int stateInitOK = 20001;
  final int statePlaying = 20002;
  final int statePaused = 20003;
  final int stateOpen = 20004;
  final int stateError = 20005;
  final int stateFailed = 20006;
  final int stateStopped = 20007;
  final int stateDecodeError = 20008;
  final int stateFinished = 20009;
  final int stateEnded = 20010;
  final int stateSeeking = 20011;
  final int stateRecovering = 20012;
  final int stateLoading = 20013;
  final int stateUnknown = 20014;

  @Override
  public void init(View view) {
    super.init(view);
    LogUtils.error(TAG);

    view.getContext();
    // Any other view type leaves videoView null and installs no listener, so the null-checked
    // methods then do nothing.
    if (view instanceof AllVideoView) {
      videoView = (AllVideoView) view;
      videoView.setOnPlayerstateListener(new OnPlayerstateListener() {
        @Override
        public void onChagnState(int state, String msg) {
          LogUtils.error("xyz state = " + state + "----msg=" + msg);
          switch (state) {
            case stateInitOK: {
              lastPlayTime = System.currentTimeMillis();
              break;
            }
            case stateOpen: {
              break;
            }
            case stateSeeking: {
              break;
            }
            case statePlaying: {
              status = PlayerStatus.PLAYING;
              if (eventNotify != null) {
                eventNotify.onPlay();
              }
              lastPlayTime = System.currentTimeMillis();
              break;
            }
            case statePaused: {
              status = PlayerStatus.PAUSE;
              if (eventNotify != null) {
                eventNotify.onPlaybackPaused();
              }
              break;
            }
            case stateRecovering: {
              break;
            }
            case stateLoading: {
              break;
            }
            case stateStopped: {
              status = PlayerStatus.STOPPED;
              if (eventNotify != null) {
                eventNotify.onPlaybackStopped();
              }
              lastStopTime = System.currentTimeMillis();
              break;
            }
            case stateUnknown: {
              break;
            }
            // A failure reported while paused is ignored; otherwise the view is stopped and the
            // failure is reported as an error carrying this state code.
            case stateFailed:
              if (status != PlayerStatus.PAUSE) {
                if (null != videoView) {
                  videoView.stop();
                }
                status = PlayerStatus.ERROR;
                if (eventNotify != null) {
                  eventNotify.onError(stateFailed);
                }
              }
              break;
            // Error states stop the view first, then set ERROR and pass their own state code to
            // onError.
            case stateError: {
              status = PlayerStatus.ERROR;
              if (null != videoView) {
                videoView.stop();
              }
              if (eventNotify != null) {
                eventNotify.onError(stateError);
              }
              break;
            }
            case stateDecodeError: {
              status = PlayerStatus.ERROR;
              if (null != videoView) {
                videoView.stop();
              }

              if (eventNotify != null) {
                eventNotify.onError(stateDecodeError);
              }
              break;
            }
            // Both end-of-media codes are handled like a stop: STOPPED is published and listeners
            // are told before the view itself is stopped.
            case stateFinished:
            case stateEnded: {
              status = PlayerStatus.STOPPED;
              if (eventNotify != null) {
                eventNotify.onPlaybackStopped();
              }
              if (null != videoView) {
                videoView.stop();
              }
              break;
            }
            case 10008: {
              // message from the player, handed to the callback
              if (callback != null) {
                callback.onMessage(msg);
              }
              break;
            }
            default:
              break;
          }
        }
      });
    }

  }

  @Override
  public boolean isMediaPlaying() {
    return videoView != null && status == PlayerStatus.PLAYING;
  }

  public boolean isVideoRecordable() {
    return isMediaPlaying();
  }

  public boolean isVideoRecording() {
    return recording;
  }

  @Override
  public void seekTo(int msec) {
  }

  /**
   * Pausing stops the view rather than suspending it, and only when this class started it.
   */
  @Override
  protected void pauseMediaPlayer() {
    LogUtils.error(TAG);
    if (videoView != null) {
      if (playing) {
        videoView.stop();
        playing = false;
      }
    }
  }

  @Override
  protected void playMediaPlayer() {
    LogUtils.error(TAG);
    // Playback starts only if the view reports its player ready; otherwise the call is dropped and
    // playing stays false.
    if (videoView.isPlayerInitReady()) {
      videoView.play(getVideoUrl());
      playing = true;
    }
  }

  @Override
  public void resumeMediaPlayer() {
    LogUtils.error(TAG);
  }

  public boolean snapShot(String filePath) {
    return snapShot(filePath, 100);
  }

  @Override
  protected void stopMediaPlayer() {
    LogUtils.error(TAG);
    if (videoView != null) {
      if (playing) {
        videoView.stop();
        playing = false;
      }
    }
  }

  /**
   * The flag is passed straight to openVoice, and the result is true whether or not a view exists.
   */
  public boolean toggleMute(boolean mute) {
    if (videoView != null) {
      videoView.openVoice(mute);
    }

    return true;
  }

  @Override
  public void unInit() {
    LogUtils.error(TAG);
    super.unInit();
  }

  /**
   * Returns false for a missing view or a null or empty path; quality is not passed on, and true
   * only means the snap request was sent.
   */
  public boolean snapShot(String filePath, int quality) {
    if (null == videoView) {
      Log.e(TAG, "not init");
      return false;
    }

    if (TextUtils.isEmpty(filePath)) {
      return false;
    }

    videoView.snap(filePath);

    return true;
  }

  @Override
  public void changeSurfaceSize(int position) {
  }

  @Override
  public MediaInfo getMediaInfo() {
    return null;
  }

  public void setVideoSize(int width, int height) {
  }

  /**
   * Returns 0 after starting and -1 without a view; the flag is set before the view call, so
   * isVideoRecording reports it at once.
   */
  public int startVideoRecord(String dest) {
    if (null != videoView) {
      recording = true;
      videoView.startRecord(dest);
      return 0;
    } else {
      return -1;
    }
  }

  public int stopVideoRecord() {
    if (null != videoView) {
      recording = false;
      videoView.endRecord();
      return 0;
    } else {
      return -1;
    }
  }

  public void setLabel(String label) {
    this.label = label;
  }


  /**
   * Receives the raw messages the listener forwards for code 10008; it may stay null.
   */
  private OnMessageListener callback;

  public void setCallback(OnMessageListener callback) {
    this.callback = callback;
  }

  public interface OnMessageListener {
    void onMessage(String message);
  }

}
