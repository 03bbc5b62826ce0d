/*
 * Large preset: 16sp white text on a nearly opaque dark grey background, placed bottom-centre with
 * a 100dp vertical offset instead of BaseStyle's centred gravity and zero offset.
 */
package app.ui.style;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

public class LargeStyle extends BaseStyle {

    public LargeStyle(Context context) {
        super(context);
    }

    @Override
    public int getDefaultPaddingTop() {
        return dpToPx(10);
    }

    @Override
    public int getDefaultPaddingBottom() {
        return dpToPx(16);
    }

    @Override
    public float getTextSize() {
        // spToPx returns an int, so the size is whole pixels; for example, 16sp at scaled density
        // 2.0 gives 32.0.
        return spToPx(16);
    }

    @Override
    public int getTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getBackgroundColor() {
        return 0xEE575757;
    }

    @Override
    public int getItemSpacing() {
        return dpToPx(5);
    }

    @Override
    public int getGravity() {
        // The flags are OR'd: the bottom edge, centred horizontally.
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public int getOffsetY() {
        return dpToPx(100);
    }
}
