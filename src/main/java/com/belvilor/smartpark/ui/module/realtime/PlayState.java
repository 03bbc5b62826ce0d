package com.belvilor.smartpark.ui.module.realtime;

/**
 * Playback states of a player; NONE means playback has not started.
 */
public enum PlayState {
    /** 未开始 */
    NONE,

    /** 加载完成 */
    PREPARED,

    /** 播放中 */
    PLAYING,

    /** 暂停 */
    PAUSE,

    /** 重播 */
    RESUME,

    /** 停止 */
    STOPPED,

    /** 错误 */
    ERROR;
}
