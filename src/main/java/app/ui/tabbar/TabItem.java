/*
 * Plain holder of one top-level tab's settings: its icon or background, optional title, sub-tab
 * item layout, container background, padding and the fragments shown as its sub-tabs.
 */
package app.ui.tabbar;

import app.kit.client.R;
import com.belvilor.app.core.base.BaseContentFragment;

/**
 * tab资源持有者
 */
public class TabItem {

    public int backgroundRes;

    /**
     * 项目布局
     */
    public int itemLayoutRes = R.layout.activity_bar_item;

    /**
     * tab容器背景
     */
    public int containerBackgroundRes = R.color.transparent;

    public String title;

    /**
     * A value of 0 or less means no title, and backgroundRes then becomes the whole tab's
     * background.
     */
    public int titleResId;

    /**
     * 项目padding
     */
    public int paddingDp;

    public BaseContentFragment[] fragments;

    /**
     * tab项view工厂
     */
    public TabViewFactory viewFactory;
}
