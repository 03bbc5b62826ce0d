package com.belvilor.smartpark.zoom;

import android.widget.ImageView;

/**
 * Checks of ImageZoomAttacher on its image view and zoom levels.
 */
public final class ImageViewUtil {

    private ImageViewUtil() {
    }

    /** Throws IllegalArgumentException unless min &lt; mid &lt; max. */
    public static void checkScales(float minZoom, float midZoom, float maxZoom) {
        if (minZoom >= midZoom) {
            throw new IllegalArgumentException("Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value");
        } else if (midZoom >= maxZoom) {
            throw new IllegalArgumentException("Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value");
        }
    }

    /** True for an ImageView that has a drawable to zoom. */
    public static boolean isSupportedImageView(ImageView imageView) {
        return imageView != null && imageView.getDrawable() != null;
    }
}
