/*
 * Scroll view that reports each vertical scroll position to one listener, together with a
 * direction worked out from the change since the previous position.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private static final int SCROLL_THRESHOLD = 2;

    public OnScrollListener scrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    /**
     * Widens the inherited protected method to public so code outside the view can read the scroll
     * range.
     */
    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);

        if (scrollListener != null) {
            ScrollDirection direction;
            // A change of more than 2 px counts as movement. For example, top 100 from 97 is
            // MOVE_DOWN, 100 from 98 is NONE, and 90 from 100 is MOVE_UP.
            if (top - oldTop > SCROLL_THRESHOLD) {
                direction = ScrollDirection.MOVE_DOWN;
            } else if (oldTop - top > SCROLL_THRESHOLD) {
                direction = ScrollDirection.MOVE_UP;
            } else {
                // change within the threshold
                direction = ScrollDirection.NONE;
            }
            scrollListener.onScrolled(top, direction);
        }
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public enum ScrollDirection {
        NONE,
        MOVE_UP,
        MOVE_DOWN
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public interface OnScrollListener {
        /**
         * @param y         the vertical scroll position;
         * @param direction scroll direction;
         */
        void onScrolled(int y, ScrollDirection direction);
    }
}
