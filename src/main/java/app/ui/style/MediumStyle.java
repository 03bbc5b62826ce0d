/*
 * Medium preset: 14sp translucent white text on half-transparent black, with 16dp and 24dp
 * vertical padding and 8dp item spacing. BaseStyle's centred gravity and zero offsets stay, and
 * DarkMediumStyle reuses these sizes.
 */
package app.ui.style;

import android.content.Context;

public class MediumStyle extends BaseStyle {

    public MediumStyle(Context context) {
        super(context);
    }

    @Override
    public int getDefaultPaddingTop() {
        return dpToPx(16);
    }


    @Override
    public int getDefaultPaddingBottom() {
        return dpToPx(24);
    }

    @Override
    public float getTextSize() {
        return spToPx(14);
    }

    @Override
    public int getTextColor() {
        return 0xEEFFFFFF;
    }

    @Override
    public int getBackgroundColor() {
        return 0x88000000;
    }

    @Override
    public int getItemSpacing() {
        return dpToPx(8);
    }
}
