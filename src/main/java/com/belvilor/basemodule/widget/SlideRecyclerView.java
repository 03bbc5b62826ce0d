package com.belvilor.basemodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows slide left to show a menu: each row is a horizontal group whose children after
 * the first make up the menu, as wide as they are.
 */
public class SlideRecyclerView extends RecyclerView {

    private boolean slideEnable = true;
    private ViewGroup openRow;
    private float downX;
    private ViewGroup touchRow;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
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

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!slideEnable) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                View child = findChildViewUnder(e.getX(), e.getY());
                touchRow = child instanceof ViewGroup ? (ViewGroup) child : null;
                if (openRow != null && openRow != touchRow) {
                    closeMenu();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchRow != null) {
                    int menu = menuWidth(touchRow);
                    if (downX - e.getX() > menu / 2f && menu > 0) {
                        touchRow.scrollTo(menu, 0);
                        openRow = touchRow;
                        return true;
                    } else if (e.getX() - downX > menu / 2f) {
                        touchRow.scrollTo(0, 0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }
}
