/*
 * Compact preset: 12sp light grey text on an opaque dark grey background, with 14dp and 16dp
 * vertical padding and 4dp item spacing.
 */
package app.ui.style;

import android.content.Context;

public class SmallStyle extends BaseStyle {

    public SmallStyle(Context context) {
        super(context);
    }

    @Override
    public int getDefaultPaddingTop() {
        return dpToPx(14);
    }

    @Override
    public int getDefaultPaddingBottom() {
        return dpToPx(16);
    }

    @Override
    public float getTextSize() {
        return spToPx(12);
    }

    @Override
    public int getTextColor() {
        return 0xFFE3E3E3;
    }

    @Override
    public int getBackgroundColor() {
        return 0xFF333333;
    }

    @Override
    public int getItemSpacing() {
        return dpToPx(4);
    }

    @Override
    public int getMinHeight() {
        // Replaces BaseStyle's minimum height of 30 with 0.
        return 0;
    }
}
