package com.belvilor.basemodule.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * 标题栏样式: creates the bar's views and gives its background and paddings.
 */
public interface TitleBarStyle {

    Drawable getBackground(Context context);

    View createDivider(Context context);

    TextView createLeftButton(Context context);

    TextView createTitle(Context context);

    TextView createRightButton(Context context);

    int getButtonPadding(Context context);

    int getTitlePadding(Context context);
}
