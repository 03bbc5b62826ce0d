package com.belvilor.basemodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows slide left to show a menu: each row is a horizontal group whose first child fills
 * the row and whose children after it make up the menu past the row's right edge, as wide as they are.
 */
public class SlideRecyclerView extends RecyclerView {

    private boolean slideEnable = true;
    private ViewGroup openRow;
    private float downX;
    private float downY;
    private int startScroll;
    private boolean sliding;
    private ViewGroup touchRow;
    private final int touchSlop;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideEnable(boolean enable) {
        this.slideEnable = enable;
        if (!enable) {
            closeMenu();
        }
    }

    /** Slides the open row back. */
    public void closeMenu() {
        if (openRow != null) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }

    private static int menuWidth(ViewGroup row) {
        int width = 0;
        for (int i = 1; i < row.getChildCount(); i++) {
            width += row.getChildAt(i).getWidth();
        }
        return width;
    }

    /** Takes a drag that goes sideways more than down from the row, so the row slides instead of its clicks. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (slideEnable && e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            View child = findChildViewUnder(e.getX(), e.getY());
            touchRow = child instanceof ViewGroup ? (ViewGroup) child : null;
            startScroll = touchRow == null ? 0 : touchRow.getScrollX();
            sliding = false;
            if (openRow != null && openRow != touchRow) {
                closeMenu();
            }
        } else if (slideEnable && e.getAction() == MotionEvent.ACTION_MOVE && startsSlide(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    private boolean startsSlide(MotionEvent e) {
        float dx = Math.abs(e.getX() - downX);
        sliding |= touchRow != null && dx > touchSlop && dx > Math.abs(e.getY() - downY);
        return sliding;
    }

    /** Moves the row with the finger, up to its menu, and on release leaves it open past half the menu. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!slideEnable || !(sliding || e.getAction() == MotionEvent.ACTION_MOVE && startsSlide(e))) {
            return super.onTouchEvent(e);
        }
        int menu = menuWidth(touchRow);
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchRow.scrollTo((int) Math.max(0, Math.min(menu, startScroll + downX - e.getX())), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean open = menu > 0 && touchRow.getScrollX() > menu / 2;
                touchRow.scrollTo(open ? menu : 0, 0);
                openRow = open ? touchRow : null;
                sliding = false;
                break;
            default:
                break;
        }
        return true;
    }
}
