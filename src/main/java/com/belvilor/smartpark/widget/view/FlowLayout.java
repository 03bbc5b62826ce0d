/*
 * Lays children out left to right and wraps to a new row when the next child and its horizontal
 * margins would pass the available width. onMeasure measures each child unconstrained, records
 * every child's left and top in two lists and sets its own height to the rows used. onLayout only
 * reads those lists back, so it relies on a measure pass over the same children. A white outline
 * is drawn around the bounds beneath the children.
 */
package com.belvilor.smartpark.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.file.LogUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class FlowLayout extends ViewGroup {

  public FlowLayout(Context context) {
    super(context);
  }

  public FlowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Parallel lists indexed by child position, rebuilt on each measure pass.
   */
  private List<Integer> leftOffsets, topOffsets;

  /**
   * Returns the spec size when it is bounded; under UNSPECIFIED it falls back to 500 pixels.
   */
  private int measureDimension(int measureSpec) {
    int result = 500;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
      //measureSpec 的模式是 AT_MOST 或者 EXACTLY，直接采用测量的长度为最终的长度
      result = specSize;
    }
    return result;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    int width = getWidth();
    int height = getHeight();

    Paint paint = new Paint();
    paint.setColor(0xffffffff);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(0);
    paint.setAntiAlias(true);
    // Stroke width 0 gives a one-pixel hairline, and drawing it before super keeps the children on
    // top.
    canvas.drawRect(new Rect(0, 0, width, height), paint);
    super.dispatchDraw(canvas);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    //获取容器大小
    int measuredWidth = getWidth();
    int count = getChildCount();
    LogUtils.info("parent width:" + measuredWidth);
    for (int i = 0; i < count; i++) {
      View view = getChildAt(i);
      //获取每个子元素的宽高
      int width = view.getMeasuredWidth();
      int height = view.getMeasuredHeight();
      int viewLeft = leftOffsets.get(i);
      int viewTop = topOffsets.get(i);
      view.layout(viewLeft, viewTop, viewLeft + width, viewTop + height);
    }
  }

  @SuppressLint("DrawAllocation")
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = 10; //自定义子元素的宽度
    int height = 10; //自定义子元素的高度
    // UNSPECIFIED lets each child take its own preferred size; the 10 is only carried inside the
    // spec.
    int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED);
    int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
    int count = getChildCount();
    int parentWidth = measureDimension(widthMeasureSpec);
    leftOffsets = new ArrayList<Integer>();
    topOffsets = new ArrayList<Integer>();
    //左边的偏移量
    int left = 0;
    int top = 0;

    int maxHeight = 0; //这一行的最大高度
    for (int i = 0; i < count; i++) {
      View view = getChildAt(i);
      //这里调用了系统measure，会回调用户的onMeasure
      view.measure(widthSpec, heightSpec);
      int childWidth = view.getMeasuredWidth();
      int childHeight = view.getMeasuredHeight();
      // Children must carry LinearLayout.LayoutParams, or this cast throws.
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
      // Wraps only when the row already holds a child, so a child wider than the row sits alone.
      // Example: with width 300 and 100-wide children with 10 margins, the offsets are 10 and 130
      // and left reaches 240; the third child needs 360, so it starts a new row.
      if ((left + params.leftMargin + childWidth + params.rightMargin) > parentWidth && left > 0) {
        left = 0;
        top += maxHeight;
        maxHeight = 0;
      }
      if (maxHeight < childHeight + params.topMargin + params.bottomMargin) {
        maxHeight = childHeight + params.topMargin + params.bottomMargin;
      }
      left += params.leftMargin;
      leftOffsets.add(left);
      // The top margin is added only for the recorded offset and removed below, so top keeps
      // marking the current row's top.
      top += params.topMargin;
      topOffsets.add(top);
      left += childWidth;
      left += params.rightMargin;
      top -= params.topMargin;
    }
    // Adds the last row's height, since a row's height is otherwise added only when a wrap
    // happens.
    top += maxHeight;
    //当前占用高度
    LogUtils.info("(left,top):" + left, "," + top, "," + parentWidth, "," + top);
    // resolveSize keeps both sizes within the parent's spec.
    setMeasuredDimension(resolveSize(parentWidth, widthMeasureSpec),
        resolveSize(top, heightMeasureSpec));
  }
}
