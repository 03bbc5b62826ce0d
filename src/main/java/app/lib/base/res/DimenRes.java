package app.lib.base.res;

import com.belvilor.newsteel.R;

/**
 * The app's dimensions, under the names the code uses.
 */
public final class DimenRes {

    private DimenRes() {
    }

    public static final int view_option_height = R.dimen.view_option_height;
    public static final int view_option_padding = R.dimen.view_option_padding;
}
