/*
 * Supplies shared defaults for StyleConfig implementations and converts dp and sp to pixels using
 * the context's display metrics. Subclasses give the padding, text and color values, and
 * getPaddingTop and getPaddingBottom forward to their getDefaultPadding methods.
 */
package app.ui.style;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import app.ui.StyleConfig;

public abstract class BaseStyle implements StyleConfig {
    private Context context;

    public BaseStyle(Context context) {
        this.context = context;
    }

    /**
     * The int cast truncates: 5dp at density 1.5 is 7.5, which becomes 7 px.
     */
    protected int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Uses the scaled density, so the user's font-size setting changes the result.
     */
    protected int spToPx(float sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()
        );
    }

    @Override
    public int getPaddingTop() {
        return getDefaultPaddingTop();
    }


    @Override
    public int getPaddingBottom() {
        return getDefaultPaddingBottom();
    }

    @Override
    public int getCornerRadius() {
        // These defaults are plain numbers and are not passed through dpToPx.
        return 5;
    }

    @Override
    public int getMinHeight() {
        return 30;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return 0;
    }
}
