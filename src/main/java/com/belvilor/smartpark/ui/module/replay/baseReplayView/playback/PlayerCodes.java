/*
 * Integer state codes that AllVideoView reports to its state listener; ReplayVideoView switches on
 * them to set PlayState, the tip text and its own listener calls. The codes 20001 to 20014 each
 * appear once, and 10008 sits apart for the record-done event.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView.playback;

public class PlayerCodes {

    /**
     * Reported when a stream opens; the switch takes no action on it.
     */
    public static final int CODE_OPEN = 20001;

    /**
     * 播放
     */
    public static final int CODE_PLAYING = 20002;

    /**
     * 暂停
     */
    public static final int CODE_PAUSE = 20003;

    /**
     * 恢复
     */
    public static final int CODE_RESUME = 20004;

    /**
     * 结束
     */
    public static final int CODE_END = 20005;

    public static final int CODE_ERROR_A = 20006;

    /**
     * 停止
     */
    public static final int CODE_stoped = 20007;

    public static final int CODE_ERROR_B = 20008;

    public static final int CODE_FAILED_A = 20009;

    public static final int CODE_FAILED_B = 20010;

    /**
     * 关闭视频
     */
    public static final int CODE_CLOSE = 20011;

    public static final int CODE_SEEK = 20012;

    /**
     * On this code ReplayVideoView hands the message to the pending VideoRecorder to save the
     * video.
     */
    public static final int CODE_rtspRecordDone = 10008;

    /**
     * No case in the state switch handles it, so it goes to the default branch.
     */
    public static final int CODE_SPEED = 20013;

    public static final int CODE_FAILED_C = 20014;

    public static final int RETRY_LIMIT = 12;

    public static final int DEFAULT_STEP = 1;

}
