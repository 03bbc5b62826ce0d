/*
 * Interface whose implementations create a tab's view from a given context.
 */
package com.belvilor.smartpark.widgets.tabs;

import android.content.Context;
import android.view.View;

/**
 * 描述：选项卡视图生成接口。
 *
 */
public interface TabViewFactory {
    View createView(Context context);
}
