/*
 * A frame around the content that lays a status view on top of it. The status view is built on
 * first use and then reused. show and showLoading fill it and bring it to the front, hide makes it
 * gone, and isShow and isLoading read its visibility.
 */
package com.belvilor.basemodule.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a screen's content and lays a status (loading, empty, error with retry) over it.
 */
public class StatusLayout extends FrameLayout {

    private LinearLayout statusView;
    private ProgressBar progressView;
    private ImageView iconView;
    private TextView hintView;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void ensureStatusView() {
        if (statusView != null) {
            return;
        }
        statusView = new LinearLayout(getContext());
        statusView.setOrientation(LinearLayout.VERTICAL);
        statusView.setGravity(Gravity.CENTER);
        // Clickable so the status consumes touches and the content beneath gets no clicks, even
        // when no retry listener is set.
        statusView.setClickable(true);
        progressView = new ProgressBar(getContext());
        iconView = new ImageView(getContext());
        hintView = new TextView(getContext());
        hintView.setGravity(Gravity.CENTER);
        statusView.addView(progressView);
        statusView.addView(iconView);
        statusView.addView(hintView);
        // Added after the content at full size, so it covers it.
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows an icon and a hint over the content; a click anywhere on it calls retry when set. */
    public void show(Drawable icon, CharSequence hint, OnClickListener retry) {
        ensureStatusView();
        progressView.setVisibility(GONE);
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
        hintView.setText(hint);
        statusView.setOnClickListener(retry);
        statusView.setVisibility(VISIBLE);
        // Keeps the status above any children added after it.
        statusView.bringToFront();
    }

    public void showLoading(CharSequence hint) {
        ensureStatusView();
        progressView.setVisibility(VISIBLE);
        iconView.setVisibility(GONE);
        hintView.setText(hint);
        // Clears any retry listener left from an earlier show, so a tap during loading does
        // nothing.
        statusView.setOnClickListener(null);
        statusView.setVisibility(VISIBLE);
        statusView.bringToFront();
    }

    public boolean isLoading() {
        // Loading means the status is shown with the progress bar. show hides the progress, so an
        // empty status is not loading.
        return isShow() && progressView.getVisibility() == VISIBLE;
    }

    public boolean isShow() {
        return statusView != null && statusView.getVisibility() == VISIBLE;
    }

    /** Back to the content. */
    public void hide() {
        if (statusView != null) {
            statusView.setVisibility(GONE);
        }
    }

    public CharSequence getHint() {
        // Null before the status view is first built.
        return hintView == null ? null : hintView.getText();
    }
}
