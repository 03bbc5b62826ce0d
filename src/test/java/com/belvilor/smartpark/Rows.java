package com.belvilor.smartpark;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list's rows as the user sees and taps them, on a screen of 1080 x 1920. */
public final class Rows {

    private Rows() {
    }

    /** Lays the view out so that a list binds the rows that fit. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Lays the list out and taps its row. */
    public static void tap(RecyclerView list, int position) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
