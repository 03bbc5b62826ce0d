package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.DateFormat;
import java.util.Date;

/**
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.header.ClassicsHeader):
 * shows the pull, release, refreshing and finished texts and the last refresh time.
 */
public class ClassicsHeader extends InternalClassics implements RefreshHeader {

    public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_FINISH = "Refresh complete";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";
    public static String REFRESH_HEADER_UPDATE = "Last update: ";

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mTitleText.setText(REFRESH_HEADER_PULLING);
        // This stub stamps the current time at construction and keeps it only in this view; the
        // library restores the last refresh time it saved to shared preferences.
        mTimeText.setText(REFRESH_HEADER_UPDATE + DateFormat.getTimeInstance().format(new Date()));
    }

    public ClassicsHeader setSpinnerStyle(@NonNull SpinnerStyle style) {
        setSpinnerStyleInternal(style);
        return this;
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        showTime(enable);
        return this;
    }

    public ClassicsHeader setArrowResource(int resId) {
        setArrowResourceInternal(resId);
        return this;
    }

    /** size in sp */
    public ClassicsHeader setTextSizeTitle(float size) {
        setTitleSize(size);
        return this;
    }

    /** margin in dp */
    public ClassicsHeader setDrawableMarginRight(float margin) {
        setDrawableMarginInternal(margin);
        return this;
    }

    /** size in dp */
    public ClassicsHeader setDrawableSize(float size) {
        setDrawableSizeInternal(size);
        return this;
    }

    /** size in sp */
    public ClassicsHeader setTextSizeTime(float size) {
        setTimeSize(size);
        return this;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText(REFRESH_HEADER_PULLING);
                mArrowView.setVisibility(View.VISIBLE);
                mArrowView.setRotation(0);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                mArrowView.setRotation(180);
                break;
            case Refreshing:
            case RefreshReleased:
                mTitleText.setText(REFRESH_HEADER_REFRESHING);
                // Only the arrow is hidden here; the library shows a spinning progress view while
                // refreshing.
                mArrowView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mTitleText.setText(success ? REFRESH_HEADER_FINISH : REFRESH_HEADER_FAILED);
        if (success) {
            mTimeText.setText(REFRESH_HEADER_UPDATE + DateFormat.getTimeInstance().format(new Date()));
        }
        // Returns 0, so the finished text is not held before the header closes; the library's
        // ClassicsHeader returns its finish duration.
        return 0;
    }
}
