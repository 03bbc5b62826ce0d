/*
 * Gives each drawable the code uses a constant holding the same int as its R.drawable field, so a
 * resource call made with either name gets the same drawable. Because every value is read from R,
 * renaming or deleting a drawable file breaks the build at its matching line here.
 */
package app.lib.base.res;

import com.belvilor.newsteel.R;

/**
 * The app's drawables, under the names the code uses.
 */
public final class DrawableRes {

    /**
     * The private constructor keeps the class to its constants, so no instance is ever created.
     */
    private DrawableRes() {
    }

    public static final int btn_audio_record = R.drawable.btn_audio_record;
    public static final int btn_bottom_dialog_center = R.drawable.btn_bottom_dialog_center;
    public static final int btn_bottom_dialog_down = R.drawable.btn_bottom_dialog_down;
    public static final int btn_bottom_dialog_single = R.drawable.btn_bottom_dialog_single;
    public static final int btn_bottom_dialog_up = R.drawable.btn_bottom_dialog_up;
    public static final int btn_fullscreen_enter = R.drawable.btn_fullscreen_enter;
    public static final int btn_fullscreen_exit = R.drawable.btn_fullscreen_exit;
    public static final int btn_media_pause = R.drawable.btn_media_pause;
    public static final int btn_media_start = R.drawable.btn_media_start;
    public static final int btn_media_stop = R.drawable.btn_media_stop;
    public static final int btn_player_pause = R.drawable.btn_player_pause;
    public static final int btn_player_start = R.drawable.btn_player_start;
    public static final int icon_empty_image_ok = R.drawable.icon_empty_image_ok;
    public static final int image_default = R.drawable.image_default;
    public static final int logo = R.drawable.logo;
    public static final int sel_bg_common_btn = R.drawable.sel_bg_common_btn;
}
