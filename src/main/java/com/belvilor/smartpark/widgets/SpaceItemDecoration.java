/*
 * Adds spacing around the items of a RecyclerView whose layout manager must be a
 * LinearLayoutManager, with different rules for each orientation. In a vertical list the first
 * item gets no top gap and later items get verticalSpacing above them. Middle items also get
 * sideSpacing on the left and right. In a horizontal list every item gets vertical gaps and a left
 * gap, and the last item also gets a right gap.
 */
package com.belvilor.smartpark.widgets;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

  private int sideSpacing;

  private int verticalSpacing;

  public SpaceItemDecoration(int sideSpacing, int verticalSpacing) {
    this.sideSpacing = sideSpacing;
    this.verticalSpacing = verticalSpacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // The cast throws ClassCastException if the RecyclerView uses any other kind of layout
    // manager.
    LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

    if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
      // With more than three items the last one gets only a top gap and no side gaps; with five
      // items, position 4 gets top only while positions 1 to 3 also get left and right.
      if (layoutManager.getItemCount() > 3) {
        if (parent.getChildAdapterPosition(view) == 0) {
          // 第一个
          outRect.top = 0;
        } else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
          // 最后一个
          outRect.top = verticalSpacing;
        } else {
          outRect.top = verticalSpacing;
          outRect.right = outRect.left = sideSpacing;
        }
      } else {

        if (parent.getChildAdapterPosition(view) == 0) {
          // 第一个
          outRect.top = 0;
        } else {
          outRect.top = verticalSpacing;
          outRect.right = outRect.left = sideSpacing;
        }
      }
    } else {
      // Horizontal lists get sideSpacing on the left of every item, and the last item also gets it
      // on the right, so the row ends with a gap on both sides.
      if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
        outRect.right = sideSpacing;
      }
      outRect.top = verticalSpacing;
      outRect.left = sideSpacing;
      outRect.bottom = verticalSpacing;
    }
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
  }

}
