/*
 * Receives clicks from the bar's left button, title and right button.
 */
package com.belvilor.basemodule.titlebar;

import android.view.View;

/**
 * 标题栏点击监听
 */
public interface TitleBarListener {

    void onLeftClick(View view);

    void onTitleClick(View view);

    void onRightClick(View view);
}
