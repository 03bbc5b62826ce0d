/*
 * Keeps all of MediumStyle's sizes and spacing but uses semi-transparent black text on an opaque
 * light grey background.
 */
package app.ui.style;

import android.content.Context;

public class DarkMediumStyle extends MediumStyle {

    public DarkMediumStyle(Context context) {
        super(context);
    }

    @Override
    public int getTextColor() {
        return 0xBB000000;
    }

    @Override
    public int getBackgroundColor() {
        return 0xFFEAEAEA;
    }
}
