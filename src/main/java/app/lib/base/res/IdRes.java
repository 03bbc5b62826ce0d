/*
 * Gives each view id the code uses a constant holding the same int as its R.id field, so
 * findViewById or an id comparison behaves the same under either name. Each line reads R directly,
 * so an id dropped from every layout fails the build here rather than at run time. An id declared
 * in several layouts still resolves to one value.
 */
package app.lib.base.res;

import com.belvilor.newsteel.R;

/**
 * The app's view ids, under the names the code uses.
 */
public final class IdRes {

    /**
     * Only static constants live here, and the private constructor stops instances.
     */
    private IdRes() {
    }

    public static final int activity_root_layout = R.id.activity_root_layout;
    public static final int btn_audio_play = R.id.btn_audio_play;
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int btn_finish = R.id.btn_finish;
    public static final int btn_fullscreen = R.id.btn_fullscreen;
    /**
     * btn_ok, btn_sure, btn_cancel, cancel and confirm are separate R.id fields with distinct
     * values, so a click handler that checks one of them will not match a view carrying another.
     */
    public static final int btn_ok = R.id.btn_ok;
    public static final int btn_operate = R.id.btn_operate;
    public static final int btn_original = R.id.btn_original;
    public static final int btn_play = R.id.btn_play;
    public static final int btn_record_operate = R.id.btn_record_operate;
    public static final int btn_record_play = R.id.btn_record_play;
    public static final int btn_sure = R.id.btn_sure;
    public static final int cancel = R.id.cancel;
    public static final int check_photo_select = R.id.check_photo_select;
    public static final int confirm = R.id.confirm;
    public static final int container_load_more = R.id.container_load_more;
    /**
     * The dialog_ ids are distinct from title, message and tv_title, so code reading a dialog's
     * title or body must use whichever id its layout declares.
     */
    public static final int dialog_content = R.id.dialog_content;
    public static final int dialog_content_layout = R.id.dialog_content_layout;
    public static final int dialog_root = R.id.dialog_root;
    public static final int dialog_title = R.id.dialog_title;
    public static final int edit_text = R.id.edit_text;
    public static final int fragment_content = R.id.fragment_content;
    public static final int guide_background = R.id.guide_background;
    public static final int gv_photos = R.id.gv_photos;
    public static final int input = R.id.input;
    public static final int input_search = R.id.input_search;
    public static final int iv_cover = R.id.iv_cover;
    public static final int iv_ntf_icon = R.id.iv_ntf_icon;
    public static final int iv_photo = R.id.iv_photo;
    public static final int iv_thumbnail = R.id.iv_thumbnail;
    public static final int layout_bottom = R.id.layout_bottom;
    public static final int layout_center = R.id.layout_center;
    public static final int layout_left = R.id.layout_left;
    public static final int layout_ntf = R.id.layout_ntf;
    public static final int layout_ptr_frame = R.id.layout_ptr_frame;
    public static final int layout_right = R.id.layout_right;
    public static final int layout_surface = R.id.layout_surface;
    public static final int layout_top = R.id.layout_top;
    /**
     * list_view, lv_list and lv_search are three different ids, and findViewById returns null when
     * the inflated layout lacks the one asked for.
     */
    public static final int list_view = R.id.list_view;
    public static final int lv_list = R.id.lv_list;
    public static final int lv_search = R.id.lv_search;
    public static final int message = R.id.message;
    public static final int option_layout = R.id.option_layout;
    /**
     * player_surface and layout_surface are separate ids, so looking up one will not find a view
     * that carries the other.
     */
    public static final int player_surface = R.id.player_surface;
    public static final int progress_bar = R.id.progress_bar;
    /**
     * ps_btn_finish and ps_btn_preview are separate from btn_finish, so a view found by one of
     * these names cannot be reached through the others.
     */
    public static final int ps_btn_finish = R.id.ps_btn_finish;
    public static final int ps_btn_preview = R.id.ps_btn_preview;
    public static final int read_button = R.id.read_button;
    public static final int seek_record = R.id.seek_record;
    public static final int seekbar_video = R.id.seekbar_video;
    public static final int text_view = R.id.text_view;
    public static final int title = R.id.title;
    public static final int toggle = R.id.toggle;
    public static final int tv_audio_total = R.id.tv_audio_total;
    public static final int tv_chosen = R.id.tv_chosen;
    public static final int tv_file_count = R.id.tv_file_count;
    public static final int tv_folder_name = R.id.tv_folder_name;
    public static final int tv_indicator = R.id.tv_indicator;
    public static final int tv_mark = R.id.tv_mark;
    public static final int tv_ntf_content = R.id.tv_ntf_content;
    public static final int tv_ntf_drag_tip = R.id.tv_ntf_drag_tip;
    public static final int tv_ntf_title = R.id.tv_ntf_title;
    public static final int tv_progress = R.id.tv_progress;
    public static final int tv_record_status = R.id.tv_record_status;
    public static final int tv_record_time = R.id.tv_record_time;
    public static final int tv_select = R.id.tv_select;
    public static final int tv_text = R.id.tv_text;
    public static final int tv_time_dur = R.id.tv_time_dur;
    public static final int tv_time_pro = R.id.tv_time_pro;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_total = R.id.tv_total;
    public static final int view_empty = R.id.view_empty;
    /**
     * Names run in ASCII order, so seek_record comes before seekbar_video; adding a new id in its
     * place keeps the list easy to scan.
     */
    public static final int vod_volume_seekbar = R.id.vod_volume_seekbar;
}
