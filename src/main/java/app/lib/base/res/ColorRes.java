package app.lib.base.res;

import com.belvilor.newsteel.R;

/**
 * The app's colors, under the names the code uses.
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int common_cover = R.color.common_cover;
    public static final int holo_red = R.color.holo_red;
    public static final int text_secondary = R.color.text_secondary;
    public static final int text_title = R.color.text_title;
    public static final int transparent = R.color.transparent;
}
