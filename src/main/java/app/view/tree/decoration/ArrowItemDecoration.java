package app.view.tree.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap after every item but the last of a horizontal path bar and draws an arrow in it.
 */
public class ArrowItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable arrow;
    private final int space;

    /**
     * @param orientation 0 for a horizontal bar (the only one drawn)
     * @param arrowRes    the arrow drawable
     * @param space       the gap in pixels
     */
    public ArrowItemDecoration(Context context, int orientation, int arrowRes, int space) {
        this.arrow = context.getResources().getDrawable(arrowRes, context.getTheme());
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.set(0, 0, position >= 0 && position < count - 1 ? space : 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || position >= count - 1) {
                continue;
            }
            int size = Math.min(space, child.getHeight());
            int left = child.getRight() + (space - size) / 2;
            int top = child.getTop() + (child.getHeight() - size) / 2;
            arrow.setBounds(left, top, left + size, top + size);
            arrow.draw(c);
        }
    }
}
