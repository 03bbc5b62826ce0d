/*
 * A vertical LinearLayoutManager with a LinearSnapHelper that snaps the nearest item to the
 * centre. When scrolling stops, the listener gets the position of the snapped item. Instances come
 * from the Builder.
 */
package com.belvilor.basemodule.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical wheel: the item snapped to the middle is the picked one, reported when scrolling stops.
 */
public class PickerLayoutManager extends LinearLayoutManager {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    /**
     * Set in onAttachedToWindow; the idle callback passes it to the listener.
     */
    private RecyclerView recyclerView;
    private OnPickerListener listener;

    private PickerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setOnPickerListener(OnPickerListener listener) {
        this.listener = listener;
    }

    /** The position of the item at the centre, or 0 before the first layout. */
    public int getPickedPosition() {
        android.view.View view = snapHelper.findSnapView(this);
        return view == null ? 0 : getPosition(view);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // Detaches from any previous view and clears the fling listener first, since attaching a
        // SnapHelper to a RecyclerView that already has a fling listener throws.
        snapHelper.attachToRecyclerView(null);
        recyclerView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            // Reported on every stop, including a stop at the same item.
            listener.onPicked(recyclerView, getPickedPosition());
        }
    }

    public interface OnPickerListener {
        void onPicked(@NonNull RecyclerView recyclerView, int position);
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public PickerLayoutManager build() {
            return new PickerLayoutManager(context);
        }
    }
}
