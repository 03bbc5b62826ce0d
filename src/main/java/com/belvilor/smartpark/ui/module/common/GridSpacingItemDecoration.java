/*
 * Sets per-item spacing for RecyclerViews laid out as grids and paints the gaps in a fill color.
 * For each item, getItemOffsets reads the span count and measures the leftover row width through
 * getItemSpace, which may resize the item to a square via getItemSize. It then splits that space
 * into left and right insets by column, adds a top inset on the first row, and adds a bottom inset
 * on every row except possibly the last. onDraw fills a strip below and to the right of each
 * visible child. The spanCount field is written by getItemOffsets and read by the sizing helpers,
 * so it must be refreshed before they run.
 */
package com.belvilor.smartpark.ui.module.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/** 网格布局 itemdecoration */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
  /**
   * Gap in pixels: the bottom inset, the edge inset when includeEdge is set, and the thickness of
   * the painted strips.
   */
  private int spacing;

  /**
   * Top inset given only to first-row items, and only when it is greater than zero.
   */
  private int topOffset = 0;

  /**
   * When true, the outer columns get spacing on their outer sides, and the item size computation
   * subtracts that spacing at both edges.
   */
  private boolean includeEdge = false;

  /**
   * When false, items in the last row get no bottom inset.
   */
  private boolean includeBottom = false;

  private Context context;

  private Paint paint;

  /**
   * Written at the start of each getItemOffsets call, then read by getItemSize and getItemSpace.
   */
  int spanCount = 0;

  public GridSpacingItemDecoration(Context context, int spacing, boolean includeEdge) {
    this(context, spacing, 0, includeEdge, false);
  }

  public GridSpacingItemDecoration(
      Context context, int spacing, int topOffset, boolean includeEdge) {
    this(context, spacing, topOffset, includeEdge, false);
  }

  public GridSpacingItemDecoration(
      Context context,
      int spacing,
      int topOffset,
      boolean includeEdge,
      boolean includeBottom) {
    // Passes -1 as the paint color when no color is given.
    this(context, spacing, topOffset, includeEdge, includeBottom, -1);
  }

  public GridSpacingItemDecoration(
      Context context,
      int spacing,
      int topOffset,
      boolean includeEdge,
      boolean includeBottom,
      @ColorInt int spaceColor) {
    this.spacing = spacing;
    this.includeEdge = includeEdge;
    this.context = context;
    this.includeBottom = includeBottom;
    this.topOffset = topOffset;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(spaceColor);
    paint.setStyle(Paint.Style.FILL);
  }

  /**
   * Returns -1 for layout managers other than grid or staggered grid.
   */
  private int getSpanCount(RecyclerView parent) {
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    int spanCount = -1;
    if (layoutManager instanceof GridLayoutManager) {
      spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
    }
    return spanCount;
  }

  /**
   * Computes a square item side: the parent width, less two spacings if includeEdge is set,
   * divided by spanCount, minus 40. E.g. width 1080, spacing 20, includeEdge and 3 spans give
   * (1080 - 40) / 3 - 40 = 306. Any exception yields 0.
   */
  private int getItemSize(RecyclerView parent) {
    int itemSize = 0;
    try {
      int width = parent.getWidth();
      // Before the parent is measured its width is 0, so the shorter screen dimension is used
      // instead.
      if (width == 0) {
        if (context.getResources().getDisplayMetrics().widthPixels
            > context.getResources().getDisplayMetrics().heightPixels) {
          width = context.getResources().getDisplayMetrics().heightPixels;
        } else {
          width = context.getResources().getDisplayMetrics().widthPixels;
        }
      }
      itemSize = (width - (includeEdge ? spacing * 2 : 0)) / spanCount - 40;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return itemSize;
  }

  /**
   * Returns the row width left over after spanCount items of this view's width. It first resizes
   * the view to a getItemSize square in two cases: when its layout width or height is negative
   * (match or wrap content), or, with includeEdge, when the leftover is no more than the gaps
   * between columns need. The resize writes directly into the view's layout params.
   */
  private int getItemSpace(View view, RecyclerView parent) {
    int width = view.getLayoutParams().width;
    int height = view.getLayoutParams().height;
    int parentWidth = parent.getWidth();
    if (parentWidth == 0) {
      if (context.getResources().getDisplayMetrics().widthPixels
          > context.getResources().getDisplayMetrics().heightPixels) {
        parentWidth = context.getResources().getDisplayMetrics().heightPixels;
      } else {
        parentWidth = context.getResources().getDisplayMetrics().widthPixels;
      }
    }
    int itemSpace = parentWidth - width * (spanCount);
    if (height < 0 || width < 0) {
      view.getLayoutParams().width = getItemSize(parent);
      view.getLayoutParams().height = getItemSize(parent);
      itemSpace = parentWidth - view.getLayoutParams().width * (spanCount);
    } else {
      if (includeEdge) {
        if (itemSpace <= (spanCount - 1) * spacing) {
          view.getLayoutParams().width = getItemSize(parent);
          view.getLayoutParams().height = getItemSize(parent);
          itemSpace = parentWidth - view.getLayoutParams().width * (spanCount);
        }
      }
    }

    return itemSpace;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);

    // The layout position, not the adapter position, decides the item's column and row.
    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
    spanCount = getSpanCount(parent);
    int childCount = parent.getAdapter().getItemCount();
    // Must follow the spanCount update above, because getItemSpace and getItemSize read that
    // field.
    int itemSpace = getItemSpace(view, parent);
    int left, right, top, bottom;
    int edgeSpacing = includeEdge ? spacing : 0;
    // Worked case: parent 1080, item 306, 3 spans, spacing 20 and includeEdge give itemSpace 162,
    // itemWidth 54 and gridSpacing 61. Left is then 20, 27 and 34 and right is 34, 27 and 20 for
    // columns 0, 1 and 2, so each item's two insets always sum to itemWidth.
    int itemWidth = itemSpace / spanCount;
    int gridSpacing = (itemSpace - 2 * edgeSpacing) / (spanCount - 1);
    left = edgeSpacing + 1 * (position % spanCount) * (gridSpacing - itemWidth);
    right = itemWidth - left;
    // Staggered grids never count as a first row, so they get no top offset.
    if (topOffset > 0 && isFirstRow(parent, position, spanCount, childCount)) {
      top = topOffset;
    } else {
      top = 0;
    }
    // Staggered grids never count as a last row, so they always get the bottom spacing.
    if (!includeBottom && isLastRow(parent, position, spanCount, childCount)) {
      bottom = 0;
    } else {
      bottom = spacing;
    }
    outRect.set(left, top, right, bottom);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
    drawSpacing(c, parent);
  }

  /**
   * 绘制网格间隔线
   */
  private void drawSpacing(Canvas canvas, RecyclerView parent) {
    // Only the children currently attached are painted. Each gets one horizontal strip under it
    // and one vertical strip to its right; the vertical strip extends spacing below the child so
    // the corner between the two strips is filled.
    int childCount = parent.getChildCount();
    int left, top, right, bottom;

    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      left = child.getLeft();
      right = child.getRight();
      top = child.getBottom() + params.bottomMargin;
      bottom = top + spacing;
      if (paint != null) {
        canvas.drawRect(left, top, right, bottom, paint);
      }

      left = child.getRight() + params.rightMargin;
      right = left + spacing;
      top = child.getTop();
      bottom = child.getBottom() + spacing;
      if (paint != null) {
        canvas.drawRect(left, top, right, bottom, paint);
      }
    }
  }

  /**
   * @param parent 回收视图
   * @param position item 下标
   * @param spanCount 列数
   * @param childCount 总个数
   * @return 是否为第一列
   */
  private boolean isFirstColumn(RecyclerView parent, int position, int spanCount, int childCount) {
    // A vertical staggered grid uses the same position-modulo test as a plain grid; other
    // managers, including a horizontal staggered grid, return false.
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      if ((position) % spanCount == 0) {
        return true;
      }
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
      if (orientation == StaggeredGridLayoutManager.VERTICAL) {
        if (position % spanCount == 0) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 是否是最后一列
   */
  private boolean isLastColumn(RecyclerView parent, int position, int spanCount, int childCount) {
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      if ((position + 1) % spanCount == 0) {
        return true;
      }
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
      if (orientation == StaggeredGridLayoutManager.VERTICAL) {
        if ((position + 1) % spanCount == 0) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * In a plain grid, positions 0 to spanCount - 1 form the first row.
   */
  private boolean isFirstRow(RecyclerView parent, int position, int spanCount, int childCount) {
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      int currentPosition = position / spanCount + 1;
      if (currentPosition == 1) {
        return true;
      }
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      // 瀑布流布局不作判断
    }
    return false;
  }

  private boolean isLastRow(RecyclerView parent, int position, int spanCount, int childCount) {
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      // Rounds the item count up to whole rows; e.g. 7 items in 3 spans give 3 rows, and position
      // 6 gives 6 / 3 + 1 = 3, so it is in the last row.
      int lastLinePosition = childCount % spanCount == 0 ? (childCount / spanCount) : (childCount / spanCount + 1);
      int currentPosition = position / spanCount + 1;
      if (currentPosition == lastLinePosition) {
        return true;
      }
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      // 瀑布流布局不作判断
    }
    return false;
  }

}
