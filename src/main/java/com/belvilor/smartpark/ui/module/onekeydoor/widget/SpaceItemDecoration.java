/*
 * Adds even spacing around each RecyclerView item and doubles the gap above the first item and
 * below the last, so the list edges get extra room.
 */
package com.belvilor.smartpark.ui.module.onekeydoor.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 第一项顶部和最后一项底部使用双倍间距
        if (parent.getChildPosition(view) == 0) {
            outRect.top = spacing * 2;
        } else {
            outRect.top = spacing;
        }

        // Example with spacing 8: the first item gets top 16 and bottom 8, the last gets top 8 and
        // bottom 16, and a one-item list gets 16 on both sides.
        if (parent.getChildPosition(view) == state.getItemCount() - 1) {
            outRect.bottom = spacing * 2;
        } else {
            outRect.bottom = spacing;
        }

        // Left and right margins are the plain spacing for every item.
        outRect.left = outRect.right = spacing;

    }
}
