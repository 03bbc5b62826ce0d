/*
 * Gives the app's string resource ids under the names the code uses, so calling code refers to
 * StringRes instead of importing this package's R class. Each constant copies the id of the
 * R.string entry with the same name. Renaming or removing a string resource therefore means
 * changing the matching line here. The private constructor stops the class from being
 * instantiated, since it only holds constants.
 */
package lib.core.app.res;

import com.belvilor.newsteel.R;

/**
 * The app's strings, under the names the code uses.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int app_name = R.string.app_name;
    /**
     * The async_task_progress_ entries come in one set per state: executing, fail, stop and
     * waiting.
     */
    public static final int async_task_all_finish = R.string.async_task_all_finish;
    public static final int async_task_progress_executing = R.string.async_task_progress_executing;
    public static final int async_task_progress_fail = R.string.async_task_progress_fail;
    public static final int async_task_progress_stop = R.string.async_task_progress_stop;
    public static final int async_task_progress_waiting = R.string.async_task_progress_waiting;
    public static final int async_task_title = R.string.async_task_title;
    /**
     * The com_publish_ entries cover the states of a publish: fail, progress, stop and wait.
     */
    public static final int com_publish_fail = R.string.com_publish_fail;
    public static final int com_publish_progress = R.string.com_publish_progress;
    public static final int com_publish_stop = R.string.com_publish_stop;
    public static final int com_publish_wait = R.string.com_publish_wait;
    /**
     * Shared button labels, followed by other shared texts and tips.
     */
    public static final int common_btn_continue = R.string.common_btn_continue;
    public static final int common_btn_delete_tip = R.string.common_btn_delete_tip;
    public static final int common_btn_finish = R.string.common_btn_finish;
    public static final int common_btn_retry = R.string.common_btn_retry;
    public static final int common_btn_set = R.string.common_btn_set;
    public static final int common_requesting = R.string.common_requesting;
    public static final int common_text_collapse = R.string.common_text_collapse;
    public static final int common_text_exit = R.string.common_text_exit;
    public static final int common_text_expand = R.string.common_text_expand;
    public static final int common_text_known = R.string.common_text_known;
    public static final int common_text_selected = R.string.common_text_selected;
    public static final int common_tip_double_back = R.string.common_tip_double_back;
    public static final int common_tip_permission = R.string.common_tip_permission;
    public static final int common_tip_sdcard_needed = R.string.common_tip_sdcard_needed;
    /**
     * Error texts: one for a timeout and one general error tip.
     */
    public static final int error_520_time_out = R.string.error_520_time_out;
    public static final int error_tip_common = R.string.error_tip_common;
    public static final int permission_help_tip = R.string.permission_help_tip;
    public static final int permission_title = R.string.permission_title;
    /**
     * Texts of the photo chooser: its actions, its sources and its tips.
     */
    public static final int photo_action_take_photo = R.string.photo_action_take_photo;
    public static final int photo_choose_cancel_tip = R.string.photo_choose_cancel_tip;
    public static final int photo_choose_curr_tip = R.string.photo_choose_curr_tip;
    public static final int photo_choose_from_cloud = R.string.photo_choose_from_cloud;
    public static final int photo_choose_from_local = R.string.photo_choose_from_local;
    public static final int photo_choose_max_tip = R.string.photo_choose_max_tip;
    public static final int photo_choose_title = R.string.photo_choose_title;
    /**
     * Texts for each state of the audio recording view, and its permission tip.
     */
    public static final int views_audio_record_done = R.string.views_audio_record_done;
    public static final int views_audio_record_error = R.string.views_audio_record_error;
    public static final int views_audio_record_ing = R.string.views_audio_record_ing;
    public static final int views_audio_record_init = R.string.views_audio_record_init;
    public static final int views_audio_record_permission_tip = R.string.views_audio_record_permission_tip;
}
