package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.internal.InternalAbstract):
 * the base view of headers and footers, handing each call on to a wrapped one when there is one.
 */
public abstract class InternalAbstract extends RelativeLayout implements RefreshInternal {

    protected SpinnerStyle mSpinnerStyle;
    protected RefreshInternal mWrappedInternal;

    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RefreshInternal wrapped() {
        return mWrappedInternal != null && mWrappedInternal != this ? mWrappedInternal : null;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        if (mSpinnerStyle != null) {
            return mSpinnerStyle;
        }
        return wrapped() != null ? wrapped().getSpinnerStyle() : SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (wrapped() != null) {
            wrapped().setPrimaryColors(colors);
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        if (wrapped() != null) {
            wrapped().onInitialized(kernel, height, maxDragHeight);
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (wrapped() != null) {
            wrapped().onMoving(isDragging, percent, offset, height, maxDragHeight);
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (wrapped() != null) {
            wrapped().onStateChanged(refreshLayout, oldState, newState);
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return wrapped() != null ? wrapped().onFinish(refreshLayout, success) : 0;
    }

    public boolean setNoMoreData(boolean noMoreData) {
        return wrapped() instanceof RefreshFooter && ((RefreshFooter) wrapped()).setNoMoreData(noMoreData);
    }
}
