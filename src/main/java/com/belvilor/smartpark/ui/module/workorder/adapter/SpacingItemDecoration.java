/*
 * Spaces a vertical list. Every item but the first gets a top gap and every item but the last a
 * bottom gap, both equal to spacing, and every item gets sidePadding on its left and right.
 */
package com.belvilor.smartpark.ui.module.workorder.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 间隔控件
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int sidePadding;

    public int spacing;

    public SpacingItemDecoration(int spacing, int sidePadding) {
        this.spacing = spacing;
        this.sidePadding = sidePadding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = 0;
        }
        else {
            outRect.top = spacing;
        }

        // Both neighbours contribute, so two adjacent items end up 2 × spacing apart, for example
        // 20 px when spacing is 10.
        if (parent.getChildAdapterPosition(view) == (state.getItemCount() - 1)) {
            outRect.bottom = 0;
        }
        else {
            outRect.bottom = spacing;
        }

        outRect.right = outRect.left = sidePadding;
    }
}
