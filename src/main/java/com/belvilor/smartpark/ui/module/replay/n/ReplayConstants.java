/*
 * Two uiType values: 0 for the normal screen, 1 for rotation.
 */
package com.belvilor.smartpark.ui.module.replay.n;

public interface ReplayConstants {
    // 普通界面
    int OPTION_FIRST = 0;

    // 轮巡界面
    int OPTION_SECOND = 1;
}
