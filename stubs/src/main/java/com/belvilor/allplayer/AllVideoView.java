package com.belvilor.allplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belvilor.allplayer.listener.OnPlaybackListener;
import com.belvilor.allplayer.listener.OnPlayerstateListener;

/**
 * Stand-in for the AllPlayer video SDK's view (com.belvilor.allplayer.AllVideoView), which
 * decodes streams in native code: it draws nothing and reports each command's state to the
 * listener as the player does (20002 playing, 20003 paused, 20004 resumed, 20007 stopped);
 * snapshots write no file; a recording ends in a small clip file in the folder it was given,
 * reported with 10008 and the clip's path as the player does.
 */
public class AllVideoView extends FrameLayout {

    public static final int STATE_PLAYING = 20002;
    public static final int STATE_PAUSED = 20003;
    public static final int STATE_RESUMED = 20004;
    public static final int STATE_STOPPED = 20007;
    public static final int RECORD_DONE = 10008;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPlayerstateListener stateListener;
    private OnPlaybackListener playbackListener;
    private String url;
    private boolean recording;
    private String recordDir;

    public AllVideoView(Context context) {
        this(context, null);
    }

    public AllVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void report(int state, String message) {
        main.post(() -> {
            if (stateListener != null) {
                stateListener.onChagnState(state, message);
            }
        });
    }

    public boolean isPlayerInitReady() {
        return AllPlayerJni.isInitialized();
    }

    public void setOnPlayerstateListener(OnPlayerstateListener listener) {
        stateListener = listener;
    }

    public void setOnPlaybackListener(OnPlaybackListener listener) {
        playbackListener = listener;
    }

    public void setBussinessId(int id) {
    }

    public void play(String playUrl) {
        url = playUrl;
        report(STATE_PLAYING, playUrl);
    }

    public void replay(String playUrl) {
        play(playUrl);
    }

    public void pause() {
        report(STATE_PAUSED, url);
    }

    public void resume() {
        report(STATE_RESUMED, url);
    }

    public void stop() {
        recording = false;
        report(STATE_STOPPED, url);
    }

    /** stops without a report */
    public void reStop() {
        recording = false;
    }

    /** seek (offset) and speed of a recording's playback */
    public void setVcrControl(double offset, double speed) {
        if (playbackListener != null && offset >= 0) {
            int position = (int) offset;
            main.post(() -> {
                if (playbackListener != null) {
                    playbackListener.onDataCall(position);
                }
            });
        }
    }

    public void openVoice(boolean open) {
    }

    public void snap(String path) {
    }

    public void startRecord(String dir) {
        recordDir = dir;
        recording = true;
    }

    public void endRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        java.io.File clip = new java.io.File(recordDir, System.currentTimeMillis() + ".mp4");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(clip)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        } catch (java.io.IOException e) {
            report(RECORD_DONE, "");
            return;
        }
        report(RECORD_DONE, clip.getPath());
    }

    public boolean isRecording() {
        return recording;
    }

    public String getUrl() {
        return url;
    }
}
