/*
 * Hosts the video capture screen. onCreate reads optional overrides from a nested Bundle,
 * configures a VideoRecorder with them, wires the buttons and requests camera, microphone and
 * storage permissions; the preview surface is shown and bound to the recorder only after they are
 * granted. The activity then serves as the recorder's listener, mirroring progress and state onto
 * the progress bar, the timer text and the record button. Finishing, by button or by reaching the
 * maximum duration, shows a saving dialog and asks the recorder to merge segments, and a non-null
 * result goes back to the caller with RESULT_OK. Backing out with recorded segments asks for
 * confirmation and then discards them.
 */
package com.belvilor.app.plugin.video.record;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvilor.app.core.base.BaseActivity;
import com.belvilor.app.plugin.video.select.VideoInfo;
import com.belvilor.app.plugin.video.record.VideoRecorder.RecordListener;
import com.belvilor.app.plugin.video.record.VideoRecorder.RecordState;
import sdk.common.framework.R;
import app.permission.PermissionCallback;
import app.file.LogUtils;
import app.ui.dialog.ConfirmListener;
import app.ui.image.ToastUtils;
import app.device.StringUtils;

/**
 * 视频拍摄界面
 *
 */
public class VideoRecordActivity extends BaseActivity
    implements RecordListener, View.OnClickListener, PermissionCallback {

    /**
     * 默认录制时长范围，毫秒
     */
    private static final int MIN_DURATION_MS = 2000;
    /**
     * This and the minimum are the defaults; they are replaced only when the Bundle supplies both
     * durations as non-zero values.
     */
    private static final int MAX_DURATION_MS = 60_000;

    /**
     * 参数Bundle
     */
    public static final String EXTRA_BUNDLE_NAME = "bundle_name";

    /**
     * 视频录制文件名称
     */
    public static final String EXTRA_FILE_NAME = "file_name";

    /**
     * 视频录制最长时间，毫秒
     */
    public static final String EXTRA_VIDEO_MAX_DURATION = "video_max_duration";

    /**
     * 视频录制最小时长，毫秒
     */
    public static final String EXTRA_VIDEO_MIN_DURATION = "video_min_duration";

    /**
     * 视频录制保存文件夹
     */
    public static final String EXTRA_RECORD_TEMP_PATH = "record_temp_path";

    /**
     * 视频录制质量
     */
    public static final String EXTRA_RECORD_QUALITY = "record_quality";

    /**
     * Created in onCreate and cleared in onDestroy, so callbacks that arrive after destruction
     * must not reach it.
     */
    private VideoRecorder recorder;

    private ProgressBar progressBar;

    private ImageButton recordButton;

    private TextView timeText;

    @Override
    public void updateProgress(int progress) {
        // Progress arrives in milliseconds and is shown in seconds with one decimal; for example
        // 1500 becomes "1.5".
        timeText.setText(String.format("%.1f", (float) progress / 1000));
        // The bar's maximum is the recorder's maximum duration in milliseconds, so the raw value
        // needs no scaling.
        progressBar.setProgress(progress);
    }

    /**
     * Nothing is shown while the permission request is pending.
     */
    @Override
    public void onRequesting() {
    }

    @Override
    public void onGranted() {
        // The surface stays hidden until permissions are granted. bindPreview registers the
        // surface callbacks that open the camera, so the camera is not touched before the grant.
        SurfaceView cameraSurface = findViewById(R.id.camera_surface);
        cameraSurface.setVisibility(View.VISIBLE);
        recorder.bindPreview(cameraSurface);
    }

    @Override
    public void onDenied() {
        // Any denial closes the screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayoutWithTitle(R.layout.activity_camera_record, 0);
        clearFullScreenFlag();
        // All overrides are read from a Bundle nested under EXTRA_BUNDLE_NAME, not from the Intent
        // extras directly; when it is missing every default stays.
        Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE_NAME);
        if (bundle != null) {
            LogUtils.debug(VideoRecordActivity.class.getSimpleName(), " Bundle file name " + bundle.getString(EXTRA_FILE_NAME));
            LogUtils.debug(VideoRecordActivity.class.getSimpleName(), " Bundle max duration " +bundle.getInt(EXTRA_VIDEO_MAX_DURATION));
            LogUtils.debug(VideoRecordActivity.class.getSimpleName(), " Bundle min duration " +bundle.getInt(EXTRA_VIDEO_MIN_DURATION) );
            LogUtils.debug(VideoRecordActivity.class.getSimpleName(), " Bundle record path " + bundle.getString(EXTRA_RECORD_TEMP_PATH));
            LogUtils.debug(VideoRecordActivity.class.getSimpleName(), " Bundle record quality " + bundle.getInt(EXTRA_RECORD_QUALITY));
        }
        recorder = new VideoRecorder();
        // Defaults are applied first so the overrides below only replace what the caller set.
        recorder.setDurationRange(MIN_DURATION_MS, MAX_DURATION_MS);
        recorder.setRecordListener(this);
        if (bundle != null) {
            if (!StringUtils.isEmpty(bundle.getString(EXTRA_FILE_NAME))) {
                recorder.setFileName(bundle.getString(EXTRA_FILE_NAME));
            }
            // Bundle.getInt gives 0 for an absent key, so both keys must be set. setDurationRange
            // throws IllegalArgumentException when min >= max or max <= 2000; for example, min
            // 5000 with max 3000 would fail here in onCreate.
            if (bundle.getInt(EXTRA_VIDEO_MAX_DURATION) != 0 && bundle.getInt(EXTRA_VIDEO_MIN_DURATION) != 0) {
                recorder.setDurationRange(bundle.getInt(EXTRA_VIDEO_MIN_DURATION), bundle.getInt(EXTRA_VIDEO_MAX_DURATION));   //时间范围
            }
            if (!StringUtils.isEmpty(bundle.getString(EXTRA_RECORD_TEMP_PATH))) {
                recorder.setSaveDir(bundle.getString(EXTRA_RECORD_TEMP_PATH)); // 保存到此文件夹
            }
            // A quality of 0 counts as not set and keeps the recorder's default.
            if (bundle.getInt(EXTRA_RECORD_QUALITY) != 0) {
                recorder.setQuality(bundle.getInt(EXTRA_RECORD_QUALITY));
            }
        }
        recordButton = findViewById(R.id.btn_record);
        recordButton.setOnClickListener(this);
        progressBar = findViewById(R.id.record_progress);
        // This must come after the duration overrides so that the bar matches the maximum actually
        // used.
        progressBar.setMax(recorder.getMaxDuration());
        timeText = findViewById(R.id.tv_time);

        findViewById(R.id.btn_flash).setOnClickListener(this);
        findViewById(R.id.btn_give_up).setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);

        // Passes this activity as the PermissionCallback, so the result arrives in onGranted or
        // onDenied.
        requestAppPermissions(this, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener stops a later save result from touching destroyed views, because
        // the recorder reports only to a non-null listener.
        recorder.setRecordListener(null);
        recorder = null;
        super.onDestroy();
    }

    @Override
    public void onStateChanged(RecordState state) {
        // The button shows pause while recording and start in every other state.
        if (state == RecordState.RECORDING) {
            recordButton.setImageResource(R.drawable.button_capture_pause);
        } else {
            recordButton.setImageResource(R.drawable.button_capture_start);
            // At the maximum length the button is disabled so recording cannot restart while the
            // save runs, and the merge starts on its own.
            if (state == RecordState.REACH_MAX) {
                recordButton.setEnabled(false);
                showLoading(R.string.common_saving);
                recorder.finishRecording();
            }
        }
    }

    @Override
    public void onRecordFinished(VideoInfo video) {
        // The saving dialog is dismissed whether or not a video was produced.
        dismissLoadingDialog();
        // On a null result the user stays on the screen and sees a failure toast.
        if (video == null) {
            ToastUtils.showResource(this, R.string.video_capture_finish_fail);
        } else {
            Intent intent = new Intent();
            // The caller receives the video description as a string under the "data" extra.
            intent.putExtra("data", video.toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // With nothing recorded, Back behaves normally.
        if (!recorder.hasSegments()) {
            super.onBackPressed();
            return;
        }

        // 退出前提示
        recorder.stopRecording();
        // Recording was stopped before asking. A segment shorter than 2 seconds keeps recording
        // until its deferred stop fires, so the dialog can appear while it is still running.
        showConfirmDialog(R.string.video_capture_cancel_tip, new ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                // If recording is still in progress, this only marks the discard as pending, and
                // the files are deleted once the stop completes.
                recorder.discardSegments();
                // Calling the superclass version from inside the listener skips this override, so
                // the dialog is not shown again.
                VideoRecordActivity.super.onBackPressed();
            }

            @Override
            public void onCancel(Dialog dialog) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_record) {
            // The same button starts a new segment or stops the current one.
            recorder.toggleRecording();
        } else if (view.getId() == R.id.btn_flash) {
            // The flash control must be a TextView; its selected state holds whether the torch is
            // on, and its label names the next action.
            TextView flash = (TextView) view;
            if (flash.isSelected()) {
                flash.setSelected(false);
                recorder.setFlashEnabled(false);
                flash.setText(R.string.common_text_open);
            } else {
                flash.setSelected(true);
                recorder.setFlashEnabled(true);
                flash.setText(R.string.common_text_close);
            }
        } else if (view.getId() == R.id.btn_give_up) {
            // Give up shares the Back path, including the confirmation when segments exist.
            onBackPressed();
        } else if (view.getId() == R.id.btn_finish) {
            // Saving with no segments recorded shows a hint instead of starting a merge.
            if (recorder.hasSegments()) {
                showLoading(R.string.common_saving);
                recorder.finishRecording();
            } else {
                ToastUtils.showResource(this, R.string.video_capture_not_record);
            }
        }
    }
}
