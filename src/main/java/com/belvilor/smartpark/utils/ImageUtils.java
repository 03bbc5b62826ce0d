/*
 * Static helpers that apply an image, text or click listener to views and do nothing for a null
 * view, so callers can pass views that a layout may leave out. The class has no state, and its
 * private constructor blocks instances.
 */
package com.belvilor.smartpark.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Null-safe setters for image buttons and labels.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static void setImageResource(int resId, ImageView view) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public static void setTextRes(TextView view, int resId) {
        if (view != null) {
            view.setText(resId);
        }
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Null entries in the views are skipped; every other view gets the same listener, and a null
     * listener clears its click handling.
     */
    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
