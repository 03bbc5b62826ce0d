/*
 * Default behavior for TitleBarHost: each setter forwards to the host's TitleBar and does nothing
 * when getTitleBar returns null, each getter falls back to an empty string or null, and the click
 * handlers are empty. findTitleBar searches a view tree for the first TitleBar.
 */
package com.belvilor.basemodule.base.titlebar;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.belvilor.basemodule.titlebar.TitleBar;

/**
 * 标题控件Host 默认实现
 */
public final class TitleBarUtils {

    /**
     * Empty, so a host that passes its clicks here gets no reaction.
     */
    public static void onTitleClick(TitleBarHost host, View v) {
    }

    public static void onLeftClick(TitleBarHost host, View v) {
    }

    public static void onRightClick(TitleBarHost host, View v) {
    }

    public static void setBackgroundResource(TitleBarHost host, int id) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setBarBackgroundResource(id);
        }
    }

    public static void setTitleResource(TitleBarHost host, int id) {
        if (host.getTitleBar() != null) {
            // The id is resolved through the title bar's own resources and then routed through
            // host.setTitle, so any override of setTitle in the host also applies to resource
            // titles.
            CharSequence title = host.getTitleBar().getResources().getString(id);
            host.setTitle(title);
        }
    }

    public static void setTitle(TitleBarHost host, CharSequence title) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setTitle(title);
        }
    }

    public static CharSequence getLeftTitle(TitleBarHost host) {
        if (host.getTitleBar() != null) {
            return host.getTitleBar().getLeftTitle();
        }
        // With no title bar this returns an empty string rather than null, so callers can use the
        // result without a null check.
        return "";
    }

    public static void setLeftTitleResource(TitleBarHost host, int id) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setLeftTitleResource(id);
        }
    }

    public static CharSequence getRightTitle(TitleBarHost host) {
        if (host.getTitleBar() != null) {
            return host.getTitleBar().getRightTitle();
        }
        return "";
    }

    public static void setRightTitle(TitleBarHost host, CharSequence title) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setRightTitle(title);
        }
    }

    public static void setRightTitleResource(TitleBarHost host, int id) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setRightTitleResource(id);
        }
    }

    public static void setSubtitle(TitleBarHost host, CharSequence subtitle) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setSubtitle(subtitle);
        }
    }

    @Nullable
    public static Drawable getLeftIcon(TitleBarHost host) {
        if (host.getTitleBar() != null) {
            return host.getTitleBar().getLeftIcon();
        }
        return null;
    }

    public static void setLeftIcon(TitleBarHost host, Drawable icon) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setLeftIcon(icon);
        }
    }

    public static void setLeftIconResource(TitleBarHost host, int id) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setLeftIconResource(id);
        }
    }

    @Nullable
    public static Drawable getRightIcon(TitleBarHost host) {
        if (host.getTitleBar() != null) {
            return host.getTitleBar().getRightIcon();
        }
        return null;
    }

    public static void setRightIcon(TitleBarHost host, Drawable icon) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setRightIcon(icon);
        }
    }

    public static TitleBar findTitleBar(TitleBarHost host, ViewGroup viewGroup) {
        // Depth-first in child order, so a direct TitleBar child wins over a deeper one only if it
        // comes first. For a layout holding a FrameLayout that wraps TitleBar A, followed by
        // TitleBar B, the result is A, because the FrameLayout is searched before B is reached.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TitleBar) {
                return (TitleBar) child;
            } else if (child instanceof ViewGroup) {
                // Recurses through the host rather than calling this method directly, so a host's
                // own findTitleBar decides how nested groups are searched.
                TitleBar titleBar = host.findTitleBar((ViewGroup) child);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        // Null means there is no TitleBar anywhere under viewGroup, which includes the case where
        // it has no children.
        return null;
    }
}
