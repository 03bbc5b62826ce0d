package com.belvilor.smartpark.ui.module.patrol.status;

/**
 * 巡检任务状态监听
 *
 */
public interface StatusListener {

    /**
     * 选择状态改变
     *
     * @param status
     *            状态
     */
    void onStatusChanged(boolean status);
}
