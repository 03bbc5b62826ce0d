/*
 * Contract for screens that own a TitleBar. The static helpers in TitleBarUtils act on whatever
 * getTitleBar returns and skip their work when it is null, and those helpers call findTitleBar
 * back to search nested layouts.
 */
package com.belvilor.basemodule.base.titlebar;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belvilor.basemodule.titlebar.TitleBar;
import com.belvilor.basemodule.titlebar.TitleBarListener;

/**
 * 标题控件Host
 */
public interface TitleBarHost extends TitleBarListener {

    TitleBar findTitleBar(ViewGroup viewGroup);

    /**
     * May be null when the layout holds no title bar, so callers must check before use.
     */
    @Nullable
    TitleBar getTitleBar();

    void setBackgroundResource(int id);

    void setTitle(CharSequence title);

    void setTitle(@StringRes int id);

    CharSequence getLeftTitle();

    void setLeftTitleResource(int id);

    CharSequence getRightTitle();

    void setRightTitle(CharSequence title);

    void setRightTitleResource(int id);

    void setSubtitle(CharSequence subtitle);

    @Nullable
    Drawable getLeftIcon();

    void setLeftIcon(Drawable icon);

    @Nullable
    Drawable getRightIcon();

    void setRightIcon(Drawable icon);

    void setLeftIconResource(int id);

    @Override
    void onTitleClick(View view);

    @Override
    void onLeftClick(View view);

    @Override
    void onRightClick(View view);
}
