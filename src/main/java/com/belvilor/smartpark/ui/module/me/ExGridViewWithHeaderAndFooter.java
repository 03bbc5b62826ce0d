package com.belvilor.smartpark.ui.module.me;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of one day's snapshots, stacked with the other days in a scrolling container: it takes the
 * height of all its rows instead of scrolling itself.
 */
public class ExGridViewWithHeaderAndFooter extends GridView {

    public ExGridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public ExGridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
