package com.belvilor.smartpark.ui.module.replay.baseReplayView.otherControl;

/**
 * 自定义view,UItype类型接口
 */
public interface UiTypes {


    /**
     * 主布局
     */
    public static final int UI_TYPE_PRIMARY = 0;

    /**
     * 其他管理布局
     */
    public static final int UI_TYPE_SECONDARY = 1;
}
