/*
 * Gives a screen or view the status calls as default methods, so an implementer only supplies
 * getStatusLayout. Each default forwards to ActivityStatusHelper, and several names lead to the
 * same call, such as showLoading and showLoadingView, or showContent, showContentView and
 * showComplete. Returning null from getStatusLayout turns every one of them into a no-op.
 */
package com.belvilor.basemodule.base.titlebar;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.belvilor.basemodule.widget.StatusLayout;

/**
 * A screen or view with a {@link StatusLayout}; the status calls default to
 * {@link ActivityStatusHelper}, under each name the screens use.
 */
public interface StatusViewHost {

    /**
     * May return null, and every status call then does nothing.
     */
    StatusLayout getStatusLayout();

    default void showLoading() {
        ActivityStatusHelper.showLoading(this);
    }

    default void showLoadingView() {
        ActivityStatusHelper.showLoading(this);
    }

    default void showLoadingView(int hintRes) {
        ActivityStatusHelper.showLoading(this, hintRes);
    }

    default void hideLoading() {
        // Hides only a loading status; an empty or error status stays.
        ActivityStatusHelper.hideLoading(this);
    }

    default void hideLoadingView() {
        ActivityStatusHelper.hideLoading(this);
    }

    default void showContent() {
        // Hides whatever status is shown, loading included, and reveals the content.
        ActivityStatusHelper.showContent(this);
    }

    default void showContentView() {
        ActivityStatusHelper.showContent(this);
    }

    default void showComplete() {
        ActivityStatusHelper.showContent(this);
    }

    default void hideStatusView() {
        ActivityStatusHelper.hideStatus(this);
    }

    default void showEmpty() {
        // Shows no icon, no hint and no click action.
        ActivityStatusHelper.showEmpty(this);
    }

    default void showEmpty(int hintRes) {
        ActivityStatusHelper.showEmpty(this, hintRes);
    }

    default void showEmptyView(int iconRes, int hintRes, View.OnClickListener listener) {
        ActivityStatusHelper.showEmpty(this, iconRes, hintRes, listener);
    }

    default void showPlaceholder(int iconRes, int hintRes, View.OnClickListener listener) {
        ActivityStatusHelper.showEmpty(this, iconRes, hintRes, listener);
    }

    default void showStatusView(Drawable icon, CharSequence hint, View.OnClickListener listener) {
        ActivityStatusHelper.showStatus(this, icon, hint, listener);
    }

    default void showDrawablePlaceholder(Drawable icon, CharSequence hint, View.OnClickListener listener) {
        ActivityStatusHelper.showStatus(this, icon, hint, listener);
    }

    default void showError(View.OnClickListener listener) {
        // Shows no icon or hint, only a clickable status that calls the listener.
        ActivityStatusHelper.showError(this, listener);
    }

    default void showErrorView(View.OnClickListener listener) {
        ActivityStatusHelper.showError(this, listener);
    }

    default void showRetryView(View.OnClickListener listener) {
        ActivityStatusHelper.showRetry(this, listener);
    }

    default void showError(int iconRes, int hintRes, View.OnClickListener listener) {
        ActivityStatusHelper.showError(this, iconRes, hintRes, listener);
    }

    default void showError(Drawable icon, CharSequence hint, View.OnClickListener listener) {
        ActivityStatusHelper.showError(this, icon, hint, listener);
    }

    default void showBackground(int drawableRes) {
        // Sets the background of the whole status layout.
        ActivityStatusHelper.showBackground(this, drawableRes);
    }
}
