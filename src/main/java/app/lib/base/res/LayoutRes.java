/*
 * Gives each layout the code inflates a constant holding the same int as its R.layout field, so
 * setContentView or an inflater call gets the same layout under either name. Every value comes
 * from R, so renaming a layout file breaks the build at its line here.
 */
package app.lib.base.res;

import com.belvilor.newsteel.R;

/**
 * The app's layouts, under the names the code uses.
 */
public final class LayoutRes {

    /**
     * The private constructor means the class holds only constants.
     */
    private LayoutRes() {
    }

    /**
     * Entries run in alphabetical order of the layout file names, and each name matches its file
     * exactly.
     */
    public static final int activity_photo_sel_preview = R.layout.activity_photo_sel_preview;
    public static final int activity_photo_select = R.layout.activity_photo_select;
    /**
     * activity_video_preview and activity_video_preview_surface are two separate layouts with
     * distinct ids, so choosing one over the other inflates a different file.
     */
    public static final int activity_video_preview = R.layout.activity_video_preview;
    public static final int activity_video_preview_surface = R.layout.activity_video_preview_surface;
    public static final int bottom_select_dialog = R.layout.bottom_select_dialog;
    public static final int dialog_confirm = R.layout.dialog_confirm;
    public static final int dialog_edit_text = R.layout.dialog_edit_text;
    public static final int dialog_guide = R.layout.dialog_guide;
    public static final int dialog_input = R.layout.dialog_input;
    public static final int dialog_notify = R.layout.dialog_notify;
    public static final int dialog_option = R.layout.dialog_option;
    public static final int dialog_record_nostart = R.layout.dialog_record_nostart;
    public static final int dialog_search = R.layout.dialog_search;
    public static final int dialog_select = R.layout.dialog_select;
    /**
     * dialog_select_item is its own layout, distinct from dialog_select, and the two values are
     * never equal.
     */
    public static final int dialog_select_item = R.layout.dialog_select_item;
    public static final int dialog_waiting = R.layout.dialog_waiting;
    public static final int expandable_text_view = R.layout.expandable_text_view;
    public static final int fragment_abs_gridview = R.layout.fragment_abs_gridview;
    public static final int fragment_abs_listview = R.layout.fragment_abs_listview;
    public static final int fragment_photo_folder = R.layout.fragment_photo_folder;
    public static final int fragment_photo_select = R.layout.fragment_photo_select;
    public static final int image_select_item = R.layout.image_select_item;
    public static final int item_async_task = R.layout.item_async_task;
    public static final int item_photo_folder = R.layout.item_photo_folder;
    public static final int layout_listview_with_empty = R.layout.layout_listview_with_empty;
    public static final int view_audio_play = R.layout.view_audio_play;
    public static final int view_choose = R.layout.view_choose;
    public static final int view_notification_flag = R.layout.view_notification_flag;
    public static final int view_reacord_play = R.layout.view_reacord_play;
}
