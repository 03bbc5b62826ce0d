/*
 * Gives each style the code applies a constant holding the same int as its R.style field, so a
 * renamed style breaks the build at its line.
 */
package app.lib.base.res;

import com.belvilor.newsteel.R;

/**
 * The app's styles, under the names the code uses.
 */
public final class StyleRes {

    private StyleRes() {
    }

    /**
     * Each name keeps its style's own mixed casing because it must match its R.style field
     * exactly.
     */
    public static final int Dialog_Custom = R.style.Dialog_Custom;
    public static final int Dialog_Custom_Bottom = R.style.Dialog_Custom_Bottom;
    public static final int Dialog_Fullscreen = R.style.Dialog_Fullscreen;
    public static final int Dialog_Fullscreen_Input = R.style.Dialog_Fullscreen_Input;
    public static final int Dialog_Fullscreen_Input_Fill = R.style.Dialog_Fullscreen_Input_Fill;
    public static final int InputDialog = R.style.InputDialog;
    public static final int NotificationAnimation = R.style.NotificationAnimation;
    public static final int TextPrimary = R.style.TextPrimary;
    public static final int popupWindowAnim = R.style.popupWindowAnim;
}
