/*
 * Wraps an inner refresh header and adds a second stage ("two level") reached by pulling further
 * than normal. Drag progress from onMoving is compared against floorRage and refreshRage to move
 * the kernel between pull, release-to-refresh and release-to-two-level states. onStateChanged
 * forwards states to the inner header, fades it while the second stage is open, and asks the
 * kernel to start that stage. onInitialized pushes maxRage to the layout as the header drag rate
 * and stores the kernel that the API setters later use.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.R;
import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 二楼
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class TwoLevelHeader extends com.scwang.smartrefresh.layout.internal.InternalAbstract implements RefreshHeader {
    //<editor-fold desc="Field">
    protected int offset;
    // Drag percent from the previous dragging onMoving call; thresholds are detected as crossings
    // between it and the new percent.
    protected float lastPercent = 0;
    // Applied to the layout as the header max drag rate; percents are multiples of the header
    // height.
    protected float maxRage = 2.5f;
    // Crossing this percent upward while dragging enters ReleaseToTwoLevel.
    protected float floorRage = 1.9f;
    // Dropping below this from above floorRage goes back to PullDownToRefresh.
    protected float refreshRage = 1f;

    // Header height from the last onInitialized; 0 forces the next onInitialized to re-apply
    // maxRage.
    protected int pullHeight;
    // Milliseconds handed to the kernel; half of it is used for the inner header's fade.
    protected int floorDuration = 1000;

    protected boolean enableTwoLevel = true;
    protected boolean enablePullToCloseTwoLevel = true;
    protected boolean enableRefresh = true;

    protected RefreshInternal refreshHeader;
    protected RefreshKernel refreshKernel;
    protected OnTwoLevelListener onTwoLevelListener;

    //</editor-fold>

    //<editor-fold desc="Constructor">
    public TwoLevelHeader(Context context) {
        this(context, null);
    }

    public TwoLevelHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        // Stays FixedBehind until attached; onAttachedToWindow switches to MatchLayout and
        // detaching reverts it.
        mSpinnerStyle = SpinnerStyle.FixedBehind;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TwoLevelHeader);

        // Both the "Rage" and "Rate" attributes are read; the "Rate" ones are read second, so they
        // win when both are set.
        maxRage = ta.getFloat(R.styleable.TwoLevelHeader_srlMaxRage, maxRage);
        floorRage = ta.getFloat(R.styleable.TwoLevelHeader_srlFloorRage, floorRage);
        refreshRage = ta.getFloat(R.styleable.TwoLevelHeader_srlRefreshRage, refreshRage);
        maxRage = ta.getFloat(R.styleable.TwoLevelHeader_srlMaxRate, maxRage);
        floorRage = ta.getFloat(R.styleable.TwoLevelHeader_srlFloorRate, floorRage);
        refreshRage = ta.getFloat(R.styleable.TwoLevelHeader_srlRefreshRate, refreshRage);
        floorDuration = ta.getInt(R.styleable.TwoLevelHeader_srlFloorDuration, floorDuration);

        enableTwoLevel = ta.getBoolean(R.styleable.TwoLevelHeader_srlEnableTwoLevel, enableTwoLevel);
        enableRefresh = ta.getBoolean(R.styleable.TwoLevelHeader_srlEnableRefresh, enableRefresh);
        enablePullToCloseTwoLevel = ta.getBoolean(R.styleable.TwoLevelHeader_srlEnablePullToCloseTwoLevel, enablePullToCloseTwoLevel);

        ta.recycle();
    }
    //</editor-fold>

    //<editor-fold desc="RefreshInternal">

    @Override
    public boolean equals(Object obj) {
        // Also equals whatever the wrapped header equals.
        return (refreshHeader != null && refreshHeader.equals(obj)) || super.equals(obj);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSpinnerStyle = SpinnerStyle.MatchLayout;
        // A ClassicsHeader is created when no header was set or found among the children.
        if (refreshHeader == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSpinnerStyle = SpinnerStyle.FixedBehind;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child that is a RefreshHeader becomes the wrapped header and is drawn on top.
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View view = getChildAt(i);
            if (view instanceof RefreshHeader) {
                refreshHeader = (RefreshHeader)view;
                mWrappedInternal = (RefreshInternal)view;
                bringChildToFront(view);
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final RefreshInternal refreshHeader = this.refreshHeader;
        if (refreshHeader != null) {
            // With an AT_MOST height, the height is taken from the inner header's measurement and
            // the width is the suggested minimum resolved against the spec.
            if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
                refreshHeader.getView().measure(widthMeasureSpec, heightMeasureSpec);
                int headerHeight = refreshHeader.getView().getMeasuredHeight();
                super.setMeasuredDimension(View.resolveSize(super.getSuggestedMinimumWidth(), widthMeasureSpec), headerHeight);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int offset, int maxDragHeight) {
        final RefreshInternal refreshHeader = this.refreshHeader;
        if (refreshHeader == null) {
            return;
        }
        // Example: offset 100 and maxDragHeight 150 give 250/100 = 2.5, which equals maxRage, so
        // nothing is reset. With maxDragHeight 100 the ratio is 2.0, and the rate is pushed to the
        // layout.
        int height = offset + maxDragHeight;
        float percent = height * 1f / offset;
        if (percent != maxRage && pullHeight == 0) {
            pullHeight = offset;
            // Cleared for the call so that any re-entrant onInitialized during
            // setHeaderMaxDragRate returns at the null check above.
            this.refreshHeader = null;
            kernel.getRefreshLayout().setHeaderMaxDragRate(maxRage);
            this.refreshHeader = refreshHeader;
        }
        // A Translate-style inner header is shifted up by offset only once, on the first
        // initialization, and not in edit mode.
        if (refreshKernel == null &&
                refreshHeader.getSpinnerStyle() == SpinnerStyle.Translate &&
                !isInEditMode()) {
            MarginLayoutParams lp = (MarginLayoutParams) refreshHeader.getView().getLayoutParams();
            lp.topMargin -= offset;
            refreshHeader.getView().setLayoutParams(lp);
        }
        pullHeight = offset;
        refreshKernel = kernel;
        kernel.requestFloorDuration(floorDuration);
        // The kernel forwards touch events to this view only while pull-to-close is disabled.
        kernel.requestNeedTouchEventFor(this, !enablePullToCloseTwoLevel);
        refreshHeader.onInitialized(kernel, offset, maxDragHeight);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        final RefreshInternal refreshHeader = this.refreshHeader;
        if (refreshHeader != null) {
            // With refresh disabled, the inner header and the switch below see PullDownToRefresh
            // instead of ReleaseToRefresh.
            if (newState == RefreshState.ReleaseToRefresh && !enableRefresh) {
                newState = RefreshState.PullDownToRefresh;
            }
            refreshHeader.onStateChanged(refreshLayout, oldState, newState);
            switch (newState) {
                case TwoLevelReleased:
                    if (refreshHeader.getView() != TwoLevelHeader.this) {
                        // Fades the inner header out over half of floorDuration, unless the inner
                        // header is this view itself.
                        refreshHeader.getView().animate().alpha(0).setDuration(floorDuration / 2);
                    }
                    if (refreshKernel != null) {
                        OnTwoLevelListener listener = onTwoLevelListener;
                        // Opens the second stage right away when no listener is set; otherwise the
                        // listener's return value decides.
                        refreshKernel.startTwoLevel(listener == null || listener.onTwoLevel(refreshLayout));
                    }
                    break;
                case TwoLevelFinish:
                    if (refreshHeader.getView() != TwoLevelHeader.this) {
                        refreshHeader.getView().animate().alpha(1).setDuration(floorDuration / 2);
                    }
                    break;
                case PullDownToRefresh:
                    // Restores a header left fully transparent by the two-level fade.
                    if (refreshHeader.getView().getAlpha() == 0 && refreshHeader.getView() != TwoLevelHeader.this) {
                        refreshHeader.getView().setAlpha(1);
                    }
                    break;

            }
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int extendHeight, int maxDragHeight) {
        // Repositions the inner header before it gets the move callback.
        translateHeader(offset);
        final RefreshInternal refreshHeader = this.refreshHeader;
        final RefreshKernel refreshKernel = this.refreshKernel;
        if (refreshHeader != null) {
            refreshHeader.onMoving(isDragging, percent, offset, extendHeight, maxDragHeight);
        }

        if (isDragging) {
            // Defaults floor 1.9 and refresh 1: moving from 1.8 to 2.0 gives ReleaseToTwoLevel;
            // from 2.0 to 0.8 gives PullDownToRefresh; from 2.0 to 1.5 gives ReleaseToRefresh.
            if (lastPercent < floorRage && percent >= floorRage && enableTwoLevel) {
                refreshKernel.setState(RefreshState.ReleaseToTwoLevel);
            } else if (lastPercent >= floorRage && percent < refreshRage) {
                refreshKernel.setState(RefreshState.PullDownToRefresh);
            } else if (lastPercent >= floorRage && percent < floorRage && enableRefresh) {
                refreshKernel.setState(RefreshState.ReleaseToRefresh);
            } else if (!enableRefresh && refreshKernel.getRefreshLayout().getState() != RefreshState.ReleaseToTwoLevel) {
                refreshKernel.setState(RefreshState.PullDownToRefresh);
            }
            // Updated only while dragging, so release animations don't trigger crossings.
            lastPercent = percent;
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    protected void translateHeader(int offset) {
        final RefreshInternal refreshHeader = this.refreshHeader;
        // Repeated calls with the same offset do nothing.
        if (this.offset != offset && refreshHeader != null) {
            this.offset = offset;
            SpinnerStyle spinnerStyle = refreshHeader.getSpinnerStyle();
            if (spinnerStyle == SpinnerStyle.Translate) {
                refreshHeader.getView().setTranslationY(offset);
            } else if (spinnerStyle.scale) {
                View headerView = refreshHeader.getView();
                headerView.layout(headerView.getLeft(), headerView.getTop(), headerView.getRight(), headerView.getTop() + Math.max(0, offset));
            }
        }
    }

    /**
     * 设置刷新头部视图
     */
    public TwoLevelHeader setRefreshHeader(RefreshHeader header) {
        return setRefreshHeader(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置刷新头部视图
     */
    public TwoLevelHeader setRefreshHeader(RefreshHeader header, int width, int height) {
        if (header != null) {
            // A width or height of 0 means MATCH_PARENT or WRAP_CONTENT respectively.
            width = width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
            height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            ViewGroup.LayoutParams vlp = header.getView().getLayoutParams();
            // Layout params the header view already carries as RelativeLayout params are reused,
            // and width and height are then ignored.
            if (vlp instanceof RelativeLayout.LayoutParams) {
                lp = (RelativeLayout.LayoutParams) vlp;
            }
            if (this.refreshHeader != null) {
                // The previous inner header's view is removed before the new one is added.
                removeView(this.refreshHeader.getView());
            }
            // FixedBehind headers go to index 0, behind other children; any other style is added
            // on top.
            if (header.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
                addView(header.getView(), 0, lp);
            } else {
                addView(header.getView(), getChildCount(), lp);
            }
            mWrappedInternal = this.refreshHeader = header;
        }
        return this;
    }
    //</editor-fold>

    //<editor-fold desc="API">
    public TwoLevelHeader setEnableTwoLevel(boolean enable) {
        enableTwoLevel = enable;
        return this;
    }

    public TwoLevelHeader setEnablePullToCloseTwoLevel(boolean enable) {
        final RefreshKernel refreshKernel = this.refreshKernel;
        this.enablePullToCloseTwoLevel = enable;
        if (refreshKernel != null) {
            // Takes effect at once when already initialized; otherwise onInitialized applies the
            // flag later.
            this.refreshKernel.requestNeedTouchEventFor(this, !enable);
        }
        return this;
    }

    public TwoLevelHeader finishTwoLevel() {
        final RefreshKernel refreshKernel = this.refreshKernel;
        if (refreshKernel != null) {
            refreshKernel.finishTwoLevel();
        }
        return this;
    }

    // Hands the kernel the listener's answer, or true when animator is off or no listener is set
    public TwoLevelHeader openTwoLevel(boolean animator) {
        final RefreshKernel refreshKernel = this.refreshKernel;
        if (refreshKernel != null) {
            OnTwoLevelListener listener = onTwoLevelListener;
            refreshKernel.startTwoLevel(!animator || listener == null || listener.onTwoLevel(refreshKernel.getRefreshLayout()));
        }
        return this;
    }

    public TwoLevelHeader setFloorDuration(int duration) {
        floorDuration = duration;
        return this;
    }

    public TwoLevelHeader setFloorRage(float rage) {
        // Takes effect on the next onMoving; current state is not re-evaluated.
        floorRage = rage;
        return this;
    }

    public TwoLevelHeader setMaxRage(float rage) {
        // Only a changed value resets pullHeight and pushes the rate, and only once a kernel is
        // known.
        if (this.maxRage != rage) {
            this.maxRage = rage;
            final RefreshKernel refreshKernel = this.refreshKernel;
            if (refreshKernel != null) {
                pullHeight = 0;
                refreshKernel.getRefreshLayout().setHeaderMaxDragRate(maxRage);
            }
        }
        return this;
    }

    public TwoLevelHeader setRefreshRage(float rage) {
        refreshRage = rage;
        return this;
    }

    public TwoLevelHeader setOnTwoLevelListener(OnTwoLevelListener twoLevelListener) {
        onTwoLevelListener = twoLevelListener;
        return this;
    }
    //</editor-fold>
}
