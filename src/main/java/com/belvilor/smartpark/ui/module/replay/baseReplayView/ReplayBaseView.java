/*
 * A FrameLayout that wraps an AllVideoView, inflated from a layout, and adds replay, snapshot and
 * recording on top of it. The player reports numeric events through one state listener, which sets
 * the state field, shows or hides the progress bar and tip text, and forwards each event to a
 * single VideoPlayListener. isPlaying() reads that state, so snapshot and startRecord act only
 * after a play-start or resume event has arrived. Both also need setActivity first, because they
 * ask for storage permissions through it. release() stops recording and playback and drops the
 * listener and activity.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.basemodule.base.titlebar.ToastHost;
import com.belvilor.basemodule.base.titlebar.ToastUtils;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppResources;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.cache.SnapFile;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.dialog.ConfirmDialog;
import com.belvilor.smartpark.permission.PermissionCallback;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.utils.FileUtil;
import com.belvilor.smartpark.utils.MessageSender;
import com.belvilor.smartpark.utils.PermissionUtils;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.utils.VideoRecorder;

import app.file.LogUtils;

import app.live.api.session.VideoSessionHelper;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * @desc : 播放，抓拍，录像视图
 */
public class ReplayBaseView extends FrameLayout implements ToastHost {
    /**
     * Changed only by player events in the state listener. replay() and stopVideo() do not reset
     * it, so it keeps its last value until the next event arrives.
     */
    private PlayState state = PlayState.NONE;
    /**
     * The single receiver of player, progress and recording events. Every call to it is
     * null-checked, and release() clears it.
     */
    private VideoPlayListener listener;
    private VideoSessionHelper sessionHelper;
    private Context context;
    private FrameLayout playContainer;
    private AllVideoView videoView;
    /**
     * True from beginRecording until stopRecord. The permission-granted handler in startRecord
     * reads it to toggle, so a second call stops a running recording.
     */
    private boolean recording;
    /**
     * Created by beginRecording. stopRecord keeps it set so that the later CODE_RECORD_STOPPED
     * event can save the video and only then drop it.
     */
    private VideoRecorder recorder;
    /**
     * Directory name that getLocalSnapPath places under the external storage root; it must be set
     * through setPackName before snapshots are taken.
     */
    private String packName;
    private Activity activity;
    /**
     * Read from the first styled attribute in the constructor and passed to the video view in
     * initViews.
     */
    private int businessId;
    /**
     * Only stored by setVoiceIsOpen and returned by isVoiceOpen; switchVoice does not change it.
     */
    private boolean voiceOpen = false;
    private TextView tipView;
    private ProgressBar progressBar;
    /**
     * Last id given to startRecord or snapshot. beginRecording hands it, with cameraName, to the
     * VideoRecorder.
     */
    private String cameraId;
    private String cameraName;

    public ReplayBaseView(@NonNull Context context) {
        this(context, null);
    }

    public ReplayBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (attrs != null) {
            // Index 0 is the only attribute read. The array is recycled right after reading, as
            // TypedArray requires.
            TypedArray t = context
                    .obtainStyledAttributes(attrs, AppResources.StyleableAttrs.AllVideoViewType);
            // Defaults to 1 when the attribute is absent. When attrs is null the field stays 0.
            businessId = t.getInt(0, 1);
            t.recycle();
        }
        // Inflation runs after businessId is read, because initViews passes it on to the video
        // view.
        inflateLayout(context);
    }


    private void inflateLayout(Context context) {
        // Inflates the layout into this view itself, so the findViewById lookups in initViews only
        // work after this call.
        inflate(context, R.layout.replayer_base_view, this);
        initViews();
    }

    /**
     * 绑定播放监听
     */
    private void bindPlayerListeners() {
        // Each event code updates state and the UI, then notifies the listener. Codes with no case
        // change nothing beyond the log line.
        videoView.setOnPlayerstateListener((what, extra) -> {
            LogUtils.error("lhf", "onChagnState = code = " + what + "---------msg=" + extra);
            switch (what) {
                case PlayerCodes.CODE_PAUSE:
                    state = PlayState.PAUSE;
                    if (this.listener != null) {
                        listener.onPause();
                    }
                    break;
                case PlayerCodes.CODE_PLAY_START:
                    progressBar.setVisibility(GONE);
                    tipView.setVisibility(GONE);
                    state = PlayState.PLAYING;
                    if (this.listener != null) {
                        listener.onPlayStarted();
                    }
                    break;
                case PlayerCodes.CODE_ERROR_A:
                case PlayerCodes.CODE_ERROR_B:
                    // Errors that arrive while paused are ignored, so the state stays PAUSE and
                    // nothing is reported. Otherwise playback is stopped, the error tip is shown,
                    // and the listener gets onPlayError and then onPlayEnded.
                    if (state != PlayState.PAUSE) {
                        if (videoView != null) {
                            videoView.reStop();
                        }
                        state = PlayState.ERROR;
                        progressBar.setVisibility(GONE);
                        tipView.setVisibility(VISIBLE);
                        tipView.setText(R.string.video_url_playe_error);
                        if (listener != null) {
                            listener.onPlayError(what, extra);
                        }
                        if (this.listener != null) {
                            listener.onPlayEnded();
                        }
                    }
                    break;
                case PlayerCodes.CODE_STOPPED:
                    state = PlayState.STOPPED;
                    progressBar.setVisibility(GONE);
                    if (this.listener != null) {
                        listener.onPlayStopped();
                    }
                    // A visible tip gets a transparent background so that the default play image
                    // does not cover its text. initViews and stopVideo make the same choice.
                    if (tipView != null && tipView.isShown()) {
                        videoView.setBackgroundResource(R.color.transparent);
                    } else {
                        videoView.setBackgroundResource(R.drawable.icon_default_play);
                    }
                    break;
                case PlayerCodes.CODE_END:
                    state = PlayState.END;
                    if (videoView != null) {
                        videoView.reStop();
                    }
                    if (this.listener != null) {
                        listener.onPlayEnded();
                    }
                    break;
                // Unlike CODE_END, this case ends playback without setting state itself.
                case PlayerCodes.CODE_END_ALT:
                    if (videoView != null) {
                        videoView.reStop();
                    }
                    if (this.listener != null) {
                        listener.onPlayEnded();
                    }
                    break;
                case PlayerCodes.CODE_FAILED_A:
                case PlayerCodes.CODE_FAILED_B:
                case PlayerCodes.CODE_FAILED_C:
                    // Shows the failure text followed by the code, so code 20010 appends "20010",
                    // then stops the video. The listener is not told of this failure here.
                    progressBar.setVisibility(GONE);
                    tipView.setVisibility(VISIBLE);
                    tipView.setText(context.getText(R.string.video_failed_code) + String.valueOf(what));
                    state = PlayState.ERROR;
                    stopVideo();
                    break;
                case PlayerCodes.CODE_RESUME:
                    state = PlayState.PLAYING;
                    if (this.listener != null) {
                        listener.onResume();
                    }
                    break;
                case PlayerCodes.CODE_RECORD_STOPPED:
                    // The event's extra goes to saveVideo, and the recorder is released only at
                    // this point. This is why release() keeps a recorder that was stopped during a
                    // recording.
                    if (recorder != null) {
                        recorder.saveVideo(extra);
                        recorder = null;
                    }
                    if (this.listener != null) {
                        listener.onRecordStopped();
                    }
                    break;
                default:
                    break;
            }
        });
        // Progress values are passed to the listener unchanged; state is not touched.
        videoView.setOnPlaybackListener((progress) -> {
            if (this.listener != null) {
                this.listener.onPlaybackProgress(progress);
            }
        });
    }

    private void initViews() {
        // Listeners are bound last, after every child view has been found, because their handlers
        // use tipView, progressBar and videoView.
        tipView = findViewById(R.id.tv_tip);
        videoView = findViewById(R.id.video_view);
        videoView.setBussinessId(businessId);
        playContainer = findViewById(R.id.play_container);
        progressBar = findViewById(R.id.progress_bar);
        if (tipView != null && tipView.isShown()) {
            videoView.setBackgroundResource(R.color.transparent);
        } else {
            videoView.setBackgroundResource(R.drawable.icon_default_play);
        }
        bindPlayerListeners();
    }

    public void setVideoPlayListener(VideoPlayListener l) {
        this.listener = l;
    }


    /**
     * 视频播放暂停
     */
    public void pause() {
        // Only asks the player to pause. state becomes PAUSE when the CODE_PAUSE event comes back.
        if (videoView != null) {
            videoView.pause();
        }
    }


    /**
     * @Description: 重新开启播放
     */
    public void resume() {
        // Only asks the player to resume. state becomes PLAYING again when the CODE_RESUME event
        // arrives.
        if (videoView != null) {
            videoView.resume();
        }
    }

    public void showTip(String tip) {
        showToast(tip);
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }


    /**
     * 开始录像
     */
    public void startRecord(final String deviceId, final String cameraName) {
        // The checks run in order: an empty id shows a prompt, playback must be running, and a
        // missing activity returns silently because the permission request needs it.
        if (TextUtils.isEmpty(deviceId)) {
            showTip(context.getString(R.string.module_camera_select_first));
            return;
        }
        // The id and name are stored before the playing check, so they are updated even when the
        // call then returns early.
        cameraId = deviceId;
        this.cameraName = cameraName;
        if (!isPlaying()) {
            showTip(context.getString(R.string.error_live_video_un_ava));
            return;
        }
        if (activity == null) {
            return;
        }
        String[] neededRermission = new String[2];
        neededRermission[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        neededRermission[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        PermissionUtils
                .requestPermissions("", activity, new PermissionCallback() {
                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onDenied() {
                        BaseActivity currentActivity = ActivityStack.getInstance().getTopActivity();
                        if (!ScreenUtils.isNull(currentActivity)) {
                            currentActivity.restoreScreenState();
                            currentActivity.setActivityTitleVisible(true);
                        }
                    }

                    @Override
                    public void onGranted() {
                        // The top activity's screen state and title are restored after the
                        // permission flow, both on grant and on denial.
                        BaseActivity currentActivity = ActivityStack.getInstance().getTopActivity();
                        if (!ScreenUtils.isNull(currentActivity)) {
                            currentActivity.restoreScreenState();
                            currentActivity.setActivityTitleVisible(true);
                        }
                        // Playback may have stopped while the permission prompt was open, so it is
                        // checked again here.
                        if (!isPlaying()) {
                            showTip(context.getString(R.string.error_live_video_un_ava));
                            return;
                        }
                        // Works as a toggle: a running recording is stopped, otherwise free
                        // storage is checked before a new recording starts.
                        if (recording) {
                            stopRecord();
                        } else {
                            checkStorageThenRecord();
                        }
                    }
                }, neededRermission);
    }

    private void checkStorageThenRecord() {
        // With storage mounted and a reported free size of at least 200, recording starts at once.
        // Below that, a dialog asks first, and confirming still starts the recording.
        if (!FileUtil.isSdCardMounted()) {
            showToastResource(R.string.module_sdcard_unusable);
            return;
        }
        long avail = FileUtil.getAvailableStorageSize();
        if (avail < 200) {
            ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmCallback(){

                @Override
                public void onConfirm(Dialog dialog) {
                    beginRecording(context);
                }

                @Override
                public void onCancel(Dialog dialog) {
                    BaseActivity currentActivity = ActivityStack.getInstance().getTopActivity();
                    if (!ScreenUtils.isNull(currentActivity)) {
                        currentActivity.restoreScreenState();
                        currentActivity.setActivityTitleVisible(true);
                    }
                }
            });
            // setCancelable(true) lets the back key dismiss the dialog, while
            // setCanceledOnTouchOutside(false) stops outside touches from doing so.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setMessage(context.getString(R.string.module_sdcard_no_enough_capacity));
        } else {
            beginRecording(context);
        }
    }

    private void beginRecording(Context context) {
        // The recorder's finish callback forwards its message to the listener as onRecordFinished.
        recorder = new VideoRecorder(cameraId, cameraName, context, (finishMsg) -> {
            if (this.listener != null) {
                listener.onRecordFinished(finishMsg);
            }
        });
        // The recorder is started before the video view is told to write into its temp directory.
        // recording is set to true only after both steps.
        recorder.start();
        videoView.startRecord(recorder.getTempDir());
        recording = true;
        if (this.listener != null) {
            listener.onRecordStarted();
        }
    }

    /**
     * 停止录像
     */
    public void stopRecord() {
        // Does nothing when no recorder exists. recorder stays non-null so that the
        // CODE_RECORD_STOPPED handler can save the file.
        if (recorder != null) {
            recorder.stop();
            videoView.endRecord();
            recording = false;
        }
    }


    public void release() {
        // Recording is stopped before playback, and references are dropped afterwards. A recorder
        // that was just stopped is kept until CODE_RECORD_STOPPED saves its file.
        boolean wasRecording = recording;
        // wasRecording has to be read before this call, because stopRecord sets recording to
        // false.
        stopRecord();
        stopVideo();
        if (recorder != null && !wasRecording) {
            recorder = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (activity != null) {
            activity = null;
        }
        if (sessionHelper != null) {
            sessionHelper.release();
        }
    }

    /**
     * @Description: 播放回放视频
     */
    public void replay(String playUrl) {
        // Any current playback is stopped before the new URL is used. state is left as is and
        // becomes PLAYING only when CODE_PLAY_START arrives.
        if (videoView == null) {
            return;
        }
        stopVideo();
        // The background is set to transparent before the URL check, so an empty URL leaves a
        // transparent view and shows only a toast.
        videoView.setBackgroundResource(R.color.transparent);
        if (TextUtils.isEmpty(playUrl)) {
            showTip(context.getString(R.string.video_url_obtained_error));
            return;
        }

        videoView.replay(playUrl);
    }

    /**
     * @Description: 是否正在播放
     */
    public boolean isPlaying() {
        // True after CODE_PLAY_START or CODE_RESUME, until another event changes state. Pausing
        // makes it false.
        return state == PlayState.PLAYING;
    }

    /**
     * @Description: 是否已经暂停
     */
    public boolean isPaused() {
        return state == PlayState.PAUSE;
    }


    /**
     * @Description: 是否正在录像
     */
    public boolean isRecording() {
        return recording;
    }

    /**
     * 抓拍
     */
    public void snapshot(String snapImgPath, final String cameraName) {
        if (TextUtils.isEmpty(snapImgPath)) {
            showTip(context.getString(R.string.module_camera_select_first));
            return;
        }
        // Here the playing check comes before the id and name are stored, which is the reverse of
        // startRecord.
        if (!isPlaying()) {
            showTip(context.getString(R.string.error_live_snap_un_ava));
            return;
        }
        // The first argument is stored as cameraId and later saved as the device id of the snap
        // record.
        cameraId = snapImgPath;
        this.cameraName = cameraName;
        if (activity == null) {
            return;
        }
        String[] neededRermission = new String[2];
        neededRermission[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        neededRermission[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        PermissionUtils
                .requestPermissions("", activity, new PermissionCallback() {
                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onDenied() {
                        BaseActivity currentActivity = ActivityStack.getInstance().getTopActivity();
                        if (!ScreenUtils.isNull(currentActivity)) {
                            currentActivity.restoreScreenState();
                            currentActivity.setActivityTitleVisible(true);
                        }
                    }

                    @Override
                    public void onGranted() {
                        // This check runs before the top activity is restored, so if playback has
                        // stopped, the screen state and title are left unchanged.
                        if (!isPlaying()) {
                            showTip(context.getString(R.string.error_live_snap_un_ava));
                            return;
                        }
                        BaseActivity currentActivity = ActivityStack.getInstance().getTopActivity();
                        if (!ScreenUtils.isNull(currentActivity)) {
                            currentActivity.restoreScreenState();
                            currentActivity.setActivityTitleVisible(true);
                        }
                        // An empty file is first created at a timestamped path. The player is told
                        // to snap into it, and the record and the success toast follow right after
                        // that call.
                        String file = getLocalSnapPath();
                        videoView.snap(file);
                        long mLastSnapTime = System.currentTimeMillis();
                        saveSnapRecord(context, snapImgPath, cameraName, mLastSnapTime, file);
                        showTip(context.getString(R.string.module_snap_success_toast));
                    }
                }, neededRermission);
    }

    public String getLocalSnapPath() {
        long t = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        // Builds the folder path as the external storage root, then packName, then image.
        sb.append(Environment.getExternalStorageDirectory()).append("/").append(packName).append("/").append("image/");
        File file = new File(sb.toString());
        // mkdirs' result is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }

        // The name is "Snap_" plus the time formatted as "yyyyMMddHHmmssSSS", then ".jpg". An
        // existing file with that name is deleted and recreated empty.
        sb.append("Snap_").append(DateUtils2.formatDate(new Date(t), "yyyyMMddHHmmssSSS")).append(".jpg");
        File fileNew = new File(sb.toString());
        if (fileNew.exists()) {
            fileNew.delete();
        }
        try {
            // An IOException here is only printed, and the path is returned either way.
            fileNew.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileNew.getPath();
    }

    /**
     * 保存抓拍记录
     */
    public void saveSnapRecord(Context context, String deviceId, String deviceName, long snapTime, String filePath) {
        // Saves a SnapFile row keyed by the id from AppConfig and by the device id, with the
        // device name stored as the image name. It then asks for a media scan of the file and
        // sends message flag 4001.
        SnapFile snapFile = new SnapFile(AppConfig.getSharedInstance().getId(), deviceId);
        snapFile.setSnapTime(snapTime);
        snapFile.setImagePath(filePath);
        snapFile.setImageName(deviceName);
        snapFile.insert();
        FileUtil.scanMediaFile(filePath, context);
        MessageSender.sendFlag(4001, true);
    }

    /**
     * VCR 控制
     */
    public void controlVcr(double xValue, double yValue) {
        if (videoView != null) {
            // The x and y values are passed to the player unchanged.
            videoView.setVcrControl(xValue, yValue);
        }
    }

    /**
     * 语音播放
     */
    public void switchVoice(boolean open) {
        if (videoView != null) {
            // Changes the player's audio only. voiceOpen is not updated, so callers keep it in
            // step through setVoiceIsOpen.
            videoView.openVoice(open);
        }
    }


    // 拼接控制区域的view层
    public void setControlView(View v) {
        if (playContainer != null) {
            // Each view is added on top of the ones added earlier, in the container that
            // setControlIsShow shows or hides.
            playContainer.addView(v);
        }
    }


    /**
     * @Description: 移除指定位置的control，位置为空或小于0时清除所有的control
     */
    public void removeControlView(Integer pos) {
        if (playContainer == null) {
            return;
        }
        // A non-negative position removes that child when the container has any children, so pos 2
        // removes the third one. A null or negative position clears every control.
        if (pos != null && pos.intValue() >= 0) {
            if (playContainer.getChildCount() > 0) {
                playContainer.removeViewAt(pos);
            }
        } else {
            playContainer.removeAllViews();
        }
    }
    /**
     * 停止播放
     */
    public void stopVideo() {
        if (videoView != null) {
            // Stops the player and chooses the background from the tip's visibility. state is not
            // set here.
            videoView.reStop();
            if (tipView != null && tipView.isShown()) {
                videoView.setBackgroundResource(R.color.transparent);
            } else {
                videoView.setBackgroundResource(R.drawable.icon_default_play);
            }
        }
    }

    /**
     * @Description: 是否开启语音
     */
    public boolean isVoiceOpen() {
        return voiceOpen;
    }

    // 设置视频tip
    public void setTips(String tip) {
        if (tipView != null) {
            tipView.setText(tip);
            // The background becomes transparent only when the tip is already shown. This method
            // never restores the default play image.
            if (tipView.isShown()) {
                if (videoView != null) {
                    videoView.setBackgroundResource(R.color.transparent);
                }
            }
        }
    }

    public void setActivity(Activity activity) {
        // Needed before startRecord or snapshot, which return silently without it. release()
        // clears it.
        this.activity = activity;
    }

    public void setVoiceIsOpen(boolean voiceOpen) {
        this.voiceOpen = voiceOpen;
    }

    public void setControlIsShow(boolean isShown) {
        if (playContainer != null) {
            playContainer.setVisibility(isShown ? VISIBLE : GONE);
        }
    }

    public void setTipsIsShow(boolean isShown) {
        if (tipView != null) {
            // Changing visibility here does not re-choose the video background. That choice is
            // made only in initViews, in the stop event handler, in stopVideo and in setTips.
            tipView.setVisibility(isShown ? VISIBLE : GONE);
        }
    }

    public void setProgressIsShow(boolean isShown) {
        if (progressBar != null) {
            progressBar.setVisibility(isShown ? VISIBLE : GONE);
        }
    }

    @Override
    public void showToastResource(@StringRes int resId) {
        // All three toast methods pass this view to ToastUtils as the host.
        ToastUtils.showToastResource(this, resId);
    }

    @Override
    public void showToast(CharSequence message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void showToastObject(Object message) {
        ToastUtils.showToastObject(this, message);
    }

    /**
     * Filled from three sources: the player's state listener, its progress listener and the
     * recorder's finish callback. Set through setVideoPlayListener.
     */
    public interface VideoPlayListener {
        void onPlayStarted();

        void onPlaybackProgress(float progress);

        void onPlayError(int code, String msg);

        void onRecordFinished(String recordPath);

        void onPlayStopped();

        void onRecordStarted();

        void onRecordStopped();

        void onPlayEnded();

        void onPause();

        void onResume();
    }
}
