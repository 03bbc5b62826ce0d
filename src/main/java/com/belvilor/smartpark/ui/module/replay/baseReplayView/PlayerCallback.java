/*
 * Callbacks for playback start, progress, errors, pause and resume, stop and end, and recording
 * start, stop and finish. ReplayBaseView.VideoPlayListener declares the same methods in the same
 * order.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView;

public interface PlayerCallback {
    void onPlayStarted();

    void onPlaybackProgress(float progress);

    void onPlayError(int code, String msg);

    void onRecordFinished(String recordPath);

    void onPlayStopped();

    void onRecordStarted();

    void onRecordStopped();

    void onPlayEnded();

    void onPause();

    void onResume();
}
