/*
 * Draws dividers between RecyclerView items from a drawable resource: below each item in a
 * vertical list, or to the right of each item in a horizontal one. The constructor loads the
 * drawable and a white fill paint, then validates the orientation. getItemOffsets reserves the
 * drawable's intrinsic size after each item, and onDraw paints the divider into that space.
 */
package app.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.view.config.R;

/**
 * @Description RecyclerView分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * In vertical mode, padding only decides whether a white fill is painted behind the divider.
     * In horizontal mode, it insets the divider from the top and bottom.
     */
    private int padding;
    private Paint paint;
    //用于绘制分割线的Drawable
    private Drawable divider;
    /** 水平方向 */
    public static final int HORIZONTAL = 0;
    /** 垂直方向 */
    public static final int VERTICAL = 1;
    /** 列表的方向 */
    private int orientation;

    public DividerItemDecoration(Context context, int orientation, int lineResId, int padding) {
        divider = context.getResources().getDrawable(lineResId);
        this.padding = padding;
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only HORIZONTAL or VERTICAL is accepted; any other value throws, including from the
        // constructor.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Space is reserved after every item, including the last one, even though drawing skips
        // the last attached child.
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        if (orientation == VERTICAL) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stops one short of the child count, so the last attached child gets no divider. Each
        // divider starts at the child's bottom edge plus its bottom margin.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            // When padding is positive, a white rectangle is painted first, so the divider is
            // drawn over white.
            if (this.padding > 0) {
                canvas.drawRect(left, top, right, bottom, this.paint);
                divider.setBounds(left, top, right, bottom);
            } else {
                divider.setBounds(left, top, right, bottom);
            }
            divider.draw(canvas);
        }

    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            // For example, with a parent height of 200, no parent padding and padding 10, the
            // divider spans from 10 to 190 vertically.
            divider.setBounds(left, top + this.padding, right, bottom - this.padding);
            divider.draw(canvas);
        }

    }

}
