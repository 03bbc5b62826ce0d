/*
 * Static helpers that turn status requests from a StatusViewHost into calls on its StatusLayout,
 * resolving resource ids to text and drawables first. Every call does nothing when the host
 * returns no layout. Empty and error states share one path: both end in StatusLayout.show with an
 * icon, a hint and an optional click listener, so they differ only by what the caller passes.
 */
package com.belvilor.basemodule.base.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.belvilor.basemodule.widget.StatusLayout;

/**
 * The status calls of a {@link StatusViewHost}, acting on its StatusLayout; a host without one
 * is left alone.
 */
public final class ActivityStatusHelper {

    private ActivityStatusHelper() {
    }

    /**
     * A resource id of 0 means no text, giving a null hint instead of a lookup.
     */
    private static CharSequence text(StatusLayout layout, int res) {
        return res == 0 ? null : layout.getContext().getText(res);
    }

    private static Drawable drawable(StatusLayout layout, int res) {
        Context context = layout.getContext();
        // Loads with the layout's theme; id 0 gives null, which hides the icon.
        return res == 0 ? null : context.getResources().getDrawable(res, context.getTheme());
    }

    public static void showLoading(StatusViewHost host) {
        showLoading(host, 0);
    }

    public static void showLoading(StatusViewHost host, int hintRes) {
        StatusLayout layout = host.getStatusLayout();
        if (layout != null) {
            layout.showLoading(text(layout, hintRes));
        }
    }

    /** Ends a loading status; another status stays. */
    public static void hideLoading(StatusViewHost host) {
        StatusLayout layout = host.getStatusLayout();
        // Checking isLoading keeps an empty or error status on screen when a late hideLoading
        // arrives.
        if (layout != null && layout.isLoading()) {
            layout.hide();
        }
    }

    public static void showContent(StatusViewHost host) {
        hideStatus(host);
    }

    public static void hideStatus(StatusViewHost host) {
        StatusLayout layout = host.getStatusLayout();
        if (layout != null) {
            layout.hide();
        }
    }

    public static void showEmpty(StatusViewHost host) {
        // Shows the status with no icon, no hint and no click action.
        showStatus(host, null, null, null);
    }

    public static void showEmpty(StatusViewHost host, int hintRes) {
        showEmpty(host, 0, hintRes, null);
    }

    public static void showEmpty(StatusViewHost host, int iconRes, int hintRes, View.OnClickListener listener) {
        StatusLayout layout = host.getStatusLayout();
        if (layout != null) {
            layout.show(drawable(layout, iconRes), text(layout, hintRes), listener);
        }
    }

    public static void showStatus(StatusViewHost host, Drawable icon, CharSequence hint, View.OnClickListener listener) {
        StatusLayout layout = host.getStatusLayout();
        if (layout != null) {
            layout.show(icon, hint, listener);
        }
    }

    public static void showError(StatusViewHost host, View.OnClickListener listener) {
        // Ids of 0 resolve to no icon and no hint, so only the retry click remains.
        showError(host, 0, 0, listener);
    }

    public static void showRetry(StatusViewHost host, View.OnClickListener listener) {
        showError(host, listener);
    }

    public static void showError(StatusViewHost host, int iconRes, int hintRes, View.OnClickListener listener) {
        showEmpty(host, iconRes, hintRes, listener);
    }

    public static void showError(StatusViewHost host, Drawable icon, CharSequence hint, View.OnClickListener listener) {
        showStatus(host, icon, hint, listener);
    }

    public static void showBackground(StatusViewHost host, int drawableRes) {
        StatusLayout layout = host.getStatusLayout();
        if (layout != null) {
            // Sets the background of the whole StatusLayout, not of the status view inside it.
            layout.setBackgroundResource(drawableRes);
        }
    }
}
