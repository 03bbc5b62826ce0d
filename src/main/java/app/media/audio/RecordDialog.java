/*
 * A bottom-anchored dialog that moves through idle, recording and done states. A tap while idle
 * asks the top activity for microphone and storage permissions; when they are granted, startRecord
 * builds a new cache file path and starts AudioRecorder. A tap while recording stops it, and the
 * outcome comes back asynchronously through onRecordResult, which either moves to done or returns
 * to idle. In the done state a RecordPlayView replaces the center area and the sure button passes
 * the file path to SaveListener. A handler task counts elapsed seconds on screen, and dismissing
 * clears the recorder listener and stops any recording or playback.
 */
package app.media.audio;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.date.DateUtils;
import app.env.AppEnvironment;
import app.permission.PermissionCallback;
import app.lib.base.res.DrawableRes;
import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import lib.core.app.res.StringRes;
import app.lib.base.res.StyleRes;
import app.device.StringUtils;
import app.ui.activity.ActivityStack;
import app.ui.dialog.ConfirmDialog;
import app.ui.image.ToastUtils;
import com.belvilor.app.core.base.BaseActivity;

import java.util.UUID;

/**
 * <p>功能描述 录音对话框</p>
 */

public class RecordDialog extends AlertDialog implements View.OnClickListener, DialogInterface.OnDismissListener,
        AudioRecorder.RecordResultListener {

    /**
     * The three values of state; refreshUi draws the screen from it.
     */
    private final int STATE_IDLE = 0;

    private final int STATE_RECORDING = 1;

    private final int STATE_DONE = 2;

    private SaveListener saveListener;

    private ImageButton operateButton;

    private TextView statusView;

    private TextView timeView;

    /**
     * Shared singleton, so this dialog registers itself as the recorder's listener in startRecord
     * and clears it on dismiss.
     */
    private AudioRecorder recorder = AudioRecorder.getInstance();

    private Handler handler = new Handler();

    /**
     * Elapsed seconds on screen; set back to 0 when refreshUi shows the idle state.
     */
    private int seconds = 0;

    private int state = STATE_IDLE;

    /**
     * Taken from the constructor and written into each file name.
     */
    private int fileIndex;

    private String recordPath;

    private RecordPlayView playView;

    /**
     * The task reposts itself every 1000 ms until removeCallbacks runs, so after three ticks the
     * label shows formatDuration(3).
     */
    private Runnable timerTask = new Runnable() {

        @Override
        public void run() {
            seconds++;
            timeView.setText(DateUtils.formatDuration(seconds));
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * show() triggers onCreate, so the views exist once the constructor returns.
     */
    public RecordDialog(Context context, int index) {
        super(context, StyleRes.Dialog_Custom_Bottom);
        fileIndex = index;
        show();
    }

    @Override
    public void onClick(View view) {
        // Taps in the done state fall through, because that state uses the cancel and sure buttons
        // instead.
        switch (state) {
        case STATE_IDLE:
            BaseActivity activity = ActivityStack.getInstance().getTopActivity();
            // With no active top activity the tap is ignored and the state stays idle.
            if (activity != null && activity.isAppActive()) {
                activity.requestAppPermissions(permissionCallback, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            break;
        case STATE_RECORDING:
            // The state stays RECORDING here; onRecordResult changes it once the posted stop
            // result arrives.
            recorder.stopRecording();
            updateTimer(false);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnDismissListener(this);
        applyWindowStyle(getWindow());
        // The dialog starts with the not-started layout; showPlayView later fills its center area.
        setContentView(LayoutRes.dialog_record_nostart);
        initViews();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // With the listener cleared first, the result that stopRecord posts is not delivered to a
        // dismissed dialog.
        recorder.setListener(null);
        stopRecord();
    }

    private void refreshUi() {
        if (state == STATE_RECORDING) {
            statusView.setText(StringRes.views_audio_record_ing);
            operateButton.setBackgroundResource(DrawableRes.btn_media_stop);
        } else if (state == STATE_DONE) {
            statusView.setText(StringRes.views_audio_record_done);
            showPlayView();
        } else {
            // Returning to idle restarts the counter from zero.
            seconds = 0;
            timeView.setText(DateUtils.formatDuration(seconds));
            statusView.setText(StringRes.views_audio_record_init);
            operateButton.setBackgroundResource(DrawableRes.btn_audio_record);
        }
    }

    private void initViews() {
        statusView = findViewById(IdRes.tv_record_status);
        timeView = findViewById(IdRes.tv_record_time);
        timeView.setText(DateUtils.formatDuration(seconds));
        operateButton = findViewById(IdRes.btn_record_operate);
        operateButton.setOnClickListener(this);
    }

    private void showPlayView() {
        // The center area's previous contents are replaced by a new player for recordPath.
        LinearLayout viewGroup = findViewById(IdRes.layout_center);
        viewGroup.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        playView = new RecordPlayView(getContext());
        viewGroup.addView(playView, params);
        playView.bindPath(recordPath);
        findViewById(IdRes.layout_bottom).setVisibility(View.VISIBLE);
        View cancelView = findViewById(IdRes.btn_cancel);
        View sureView = findViewById(IdRes.btn_sure);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the sure button reports the path to saveListener; both buttons close the
                // dialog.
                if (view.getId() == IdRes.btn_sure) {
                    if (saveListener != null) {
                        saveListener.onRecordSaved(0, recordPath);
                    }
                }
                dismiss();
            }
        };
        cancelView.setOnClickListener(listener);
        sureView.setOnClickListener(listener);
    }

    /**
     * Only onGranted acts; a pending or denied request leaves the dialog idle.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {

        @Override
        public void onGranted() {
            startRecord();
        }

        @Override
        public void onRequesting() {

        }

        @Override
        public void onDenied() {

        }
    };

    private void startRecord() {
        // The path combines the cache directory, a random UUID and fileIndex, so each attempt
        // writes a new file.
        recordPath = buildFilePath(UUID.randomUUID().toString(), fileIndex);
        int code = recorder.startRecording(recordPath);
        switch (code) {
        case AudioRecorder.RESULT_STARTED:
            // While recording, back and outside taps cannot close the dialog, so recording ends
            // only through the button or the time limit.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            state = STATE_RECORDING;
            refreshUi();
            // The first tick comes after one second.
            updateTimer(true);
            break;
        case AudioRecorder.RESULT_NO_SDCARD:
            ToastUtils.showResource(getContext(), StringRes.common_tip_sdcard_needed);
            break;
        case AudioRecorder.RESULT_BUSY:
            // Another recording was active; stopping it releases the recorder and posts a result,
            // and the dialog remains idle.
            recorder.stopRecording();
            break;
        default:
            // 录音启动失败，提示检查录音权限
            dismiss();
            // The app name fills both placeholders of the permission tip.
            ConfirmDialog dialog = new ConfirmDialog(getContext(), true, null);
            dialog.show();
            String app = getContext().getString(StringRes.app_name);
            dialog.setTitleText(StringRes.common_tip_permission);
            dialog.setConfirmText(StringRes.common_text_known);
            dialog.setMessage(getContext().getString(StringRes.views_audio_record_permission_tip, app, app));
            break;
        }
        // Registered after every start attempt; results arrive later through the main handler.
        recorder.setListener(this);
    }

    /**
     * Stops an active recording, or otherwise pauses playback if a play view was shown.
     */
    public void stopRecord() {
        if (state == STATE_RECORDING) {
            recorder.stopRecording();
            updateTimer(false);
        } else if (playView != null) {
            playView.pausePlay();
        }
    }

    /**
     * Places the window at the bottom edge, at full width and content height.
     */
    private void applyWindowStyle(Window window) {
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(StyleRes.popupWindowAnim);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    public void onRecordResult(int result) {
        // The timer stops on every result, including one caused by the time limit.
        updateTimer(false);
        // stopRecording reports VALUE_ZERO, or VALUE_ONE when the stop failed; any other value
        // counts as failure.
        if (result == AudioRecorder.RecordResultListener.VALUE_ZERO) {
            state = STATE_DONE;
        } else {
            state = STATE_IDLE;
            ToastUtils.showResource(getContext(), StringRes.views_audio_record_error);
        }
        refreshUi();
    }

    private String buildFilePath(String name, int index) {
        // The pieces are joined by StringUtils.join into the cache path, with ".wav" as the last
        // piece.
        return StringUtils.join(AppEnvironment.getInstance().getCacheDir(), name, Integer.toString(index), ".wav");
    }

    /**
     * Starting posts the first tick one second later; stopping removes any pending tick.
     */
    private void updateTimer(boolean isStart) {
        if (isStart) {
            handler.postDelayed(timerTask, 1000);
        } else {
            handler.removeCallbacks(timerTask);
        }
    }

    public void setSaveListener(SaveListener listener) {
        saveListener = listener;
    }

    public interface SaveListener {

        void onRecordSaved(int index, String path);
    }
}
