package app.ui;

/**
 * How a toast-like popup looks: sizes in pixels, colours as ARGB ints, text size in pixels.
 */
public interface StyleConfig {

    int getDefaultPaddingTop();

    int getDefaultPaddingBottom();

    int getPaddingTop();

    int getPaddingBottom();

    float getTextSize();

    int getTextColor();

    int getBackgroundColor();

    int getItemSpacing();

    int getCornerRadius();

    int getMinHeight();

    int getGravity();

    int getOffsetX();

    int getOffsetY();
}
