/*
 * Callback contract with the same ten events as ReplayVideoView.VideoPlayListener: lifecycle
 * changes, playback progress, recording start and save, and errors with a code and message.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView.playback;

public interface PlayerCallback {

    /**  播放  */
    void onPlaying();

    /** 暂停  */
    void onPause();

    /**  恢复  */
    void onResume();

    /**  结束  */
    void onEnded();

    /** 定制的错误上报  */
    void onError(int errorCode, String message);

    /**
     * Receives the path of a finished recording.
     */
    void onRecordSaved(String path);

    /**  播放停止  */
    void onStopped();

    /**  录像开始  */
    void onRecordStarted();

    /**  播放准备  */
    void onPrepared();

    /**   播放进度   **/
    void onProgress(float time);

}
