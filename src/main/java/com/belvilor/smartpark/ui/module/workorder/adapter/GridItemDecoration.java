/*
 * Adds a bottom gap under the first row of a RecyclerView laid out by a GridLayoutManager.
 * getItemOffsets reads the item's layout position and asks getSpanCount for the column count.
 * isFirstRow and isLastRow then decide the bottom offset. With a StaggeredGridLayoutManager both
 * row tests return false, so no offset is set.
 */
package com.belvilor.smartpark.ui.module.workorder.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 网格化间隔控件
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Bottom gap in pixels applied to each first-row item unless that row is also the last.
     */
    public int spacing;

    public int edgeSpacing;

    public GridItemDecoration(int spacing, int edgeSpacing) {
        this.spacing = spacing;

        this.edgeSpacing = edgeSpacing;
    }

    /**
     * Returns -1 for any layout manager other than the two grid types. The row tests make the same
     * type check before dividing, so -1 never reaches a division.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Ceiling division. For 7 items in 3 columns, 7 % 3 is 1, so rowCount is 7 / 3 + 1 =
            // 3, and position 6 (row 6 / 3 + 1 = 3) counts as last.
            int rowCount = childCount % spanCount != 0 ? childCount / spanCount + 1 : childCount / spanCount;
            return rowCount == pos / spanCount + 1;
        }
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 瀑布流布局不做末行处理
        }
        return false;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int spanCount = getSpanCount(parent);

        int childCount = parent.getAdapter().getItemCount();

        if (isFirstRow(parent, pos, spanCount, childCount)) {
            outRect.bottom = spacing;
        }

        // Runs after the first-row check so that a grid with a single row, such as 3 items in 3
        // columns, ends with no bottom gap.
        if (isLastRow(parent, pos, spanCount, childCount)) {
            outRect.bottom = 0;
        }
    }

    private boolean isFirstRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Positions 0 to spanCount - 1 all give row 1.
            return pos / spanCount + 1 == 1;
        }
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 瀑布流布局不做首行处理
        }
        return false;
    }
}
