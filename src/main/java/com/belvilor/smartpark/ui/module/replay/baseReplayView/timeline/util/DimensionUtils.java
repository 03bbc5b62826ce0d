/*
 * Converts dp to whole pixels by multiplying by the display density and rounding; for example, 10
 * dp at density 2.75 gives 27.5, which rounds to 28.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView.timeline.util;

import android.content.Context;

/**
 * Converts dimensions between dp and pixels.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
