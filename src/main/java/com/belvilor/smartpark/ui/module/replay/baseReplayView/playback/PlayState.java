package com.belvilor.smartpark.ui.module.replay.baseReplayView.playback;

/**
 *
 * 播放状态<br/> 
 */
public enum PlayState {

    /**
     * 默认
     */
    NONE,
    /**
     * 准备
     */
    PREPARED,
    /**
     * 播放
     */
    PLAYING,
    /**
     * 暂停
     */
    PAUSE,
    /**
     * 恢复
     */
    RESUME,
    /**
     * 停止
     */
    STOPPED,
    /**
     * 错误
     */
    ERROR,
    /**
     * 结束
     */
    END
}
