package com.belvilor.smartpark.ui.module.workorder.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView placed inside the scrolling detail page: it leaves vertical scrolling to the page
 * (no nested scrolling) and so shows all of its items.
 */
public class ConflictResolutionRecyclerview extends RecyclerView {

    public ConflictResolutionRecyclerview(@NonNull Context context) {
        this(context, null);
    }

    public ConflictResolutionRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConflictResolutionRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }
}
