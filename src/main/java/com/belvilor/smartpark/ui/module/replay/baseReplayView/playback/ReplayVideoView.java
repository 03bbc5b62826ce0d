/*
 * A playback view around AllVideoView for replays. One state listener receives integer codes, and
 * from them it sets playState, toggles the progress bar and tip text, and calls the host's
 * VideoPlayListener. playState is the shared gate: snapshot and recording respond only while it is
 * PLAYING, and they check it both before and after the storage-permission request. Hosts must call
 * setActivity before snapshot or recording, or the request silently returns, and setPackName
 * before snapshots, since it names the image folder. A recording runs from startRecording through
 * stopRecording to the record-done code, which saves the file and clears the recorder.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView.playback;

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
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.cache.SnapFile;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.permission.PermissionCallback;
import com.belvilor.smartpark.ui.module.replay.baseReplayView.PlayState;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.utils.FileUtil;
import com.belvilor.smartpark.utils.MessageSender;
import com.belvilor.smartpark.utils.PermissionUtils;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.utils.VideoRecorder;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.dialog.ConfirmDialog;

import app.file.LogUtils;

import app.live.api.session.VideoSessionHelper;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Wraps AllVideoView. It maps player codes to PlayState, handles snapshots and recording, and
 * forwards events to VideoPlayListener.
 */
public class ReplayVideoView extends FrameLayout implements ToastHost {
    private AllVideoView videoView;

    private FrameLayout playContainer;
    private ProgressBar progressBar;
    private TextView tipsText;
    
    /**
     * Read from styled attribute index 0 (default 1) when attrs are given, otherwise left at 0,
     * then handed to the player in bindViews.
     */
    private int businessId;
    /**
     * Only a stored flag for hosts; setVoiceEnabled is what actually switches the player's audio.
     */
    private boolean voiceOpen = false;
    
    /**
     * Written only by the player state listener; the RESUME code maps back to PLAYING, so
     * isPlaying stays true after a resume.
     */
    private PlayState playState = PlayState.NONE;

    // 视屏录制相关
    private VideoRecorder recorder;
    /**
     * recording turns false as soon as stopRecording runs, but recorder may stay set until the
     * record-done code arrives and the video is saved.
     */
    private boolean recording;
    private String cameraId;
    private String cameraName;

    /**
     * Folder name under external storage used by getLocalSnapPath.
     */
    private String packName;
    private VideoSessionHelper sessionHelper;
    private VideoPlayListener playListener;
    private Context context;
    /**
     * Needed for permission requests; while it is null, toggleRecord and takeSnapshot return
     * without feedback.
     */
    private Activity activity;

    /**
     * onPrepared reaches hosts only from the record-done code, and onRecordSaved only from the
     * recorder's save callback.
     */
    public interface VideoPlayListener {
        
        void onStopped();

        void onProgress(float millisecond);
        
        void onPlaying();

        void onPause();

        void onResume();

        void onError(int errorCode, String msg);

        void onEnded();
        
        void onPrepared();

        void onRecordStarted();

        void onRecordSaved(String filePath);
    }

    public ReplayVideoView(@NonNull Context context) {
        this(context, null);
    }

    public ReplayVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * businessId must be read before initView, because bindViews passes it straight to the player.
     */
    public ReplayVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.AllVideoViewType);
            businessId = a.getInt(0, 1);
            a.recycle();
        }
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.replayer_base_view, this);
        bindViews();
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPlaying() {
        return playState == PlayState.PLAYING;
    }

    public boolean isPaused() {
        return playState == PlayState.PAUSE;
    }

    /**
     * 控制录像
     *
     * @param cameraId  摄像头ID
     * @param cameraName  摄像头名称
     */
    public void toggleRecord(String cameraId, String cameraName) {
        // The camera id and name are stored before the playing check, so a rejected call still
        // replaces the previous values.
        if (TextUtils.isEmpty(cameraId)) {
            showToast(context.getString(R.string.module_camera_select_first));
            return;
        }
        this.cameraId = cameraId;
        this.cameraName = cameraName;
        
        if (!isPlaying()) {
            // 非播放状态,不响应
            showToast(context.getString(R.string.error_live_video_un_ava));
            return;
        }

        // Returns without a toast, unlike the checks above.
        if (activity == null) {
            return;
        }
        
        PermissionUtils.requestPermissions("", activity,
                new PermissionCallback() {
                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onGranted() {
                    	// In portrait, both permission outcomes restore the top activity's system
                    	// UI and show its title bar.
                    	BaseActivity baseActivity = ActivityStack.getInstance().getTopActivity();
                		if (!ScreenUtils.isLandscape(baseActivity)) {
                			baseActivity.restoreSystemUi();
                			baseActivity.setActivityTitleVisible(true);
                		}
                		
                        // Checked again because the player may have stopped while the permission
                        // request was pending.
                        if (!isPlaying()) {
                            // 非播放状态,不响应
                            showToast(context.getString(R.string.error_live_video_un_ava));
                            return;
                        }

                        if (recording) {
                            // 正在录像,停止录像
                            stopRecording();
                        } else {
                            // 未录像,开始录像
                        	checkSdcardAndRecord();
                        }
                    }

                    @Override
                    public void onDenied() {
                    	BaseActivity baseActivity = ActivityStack.getInstance().getTopActivity();
                		if (!ScreenUtils.isLandscape(baseActivity)) {
                			baseActivity.restoreSystemUi();
                			baseActivity.setActivityTitleVisible(true);
                		}
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

 // 录像时判断SDCard容量是否够用
    private void checkSdcardAndRecord() {
    	// 检查sdcard是否可用
    	if (FileUtil.isSdCardMounted()) {
    		// 获取当前手机可用内存
    		long free = FileUtil.getAvailableStorageSize();
    		// 存储空间不足,弹框提示
    		if (free < 200L) {
    			// Below the threshold the user is asked, and confirming still starts recording;
    			// cancelling only restores the portrait UI.
    			ConfirmDialog noEnoughSdDialog = new ConfirmDialog(context, new ConfirmCallback() {

    				@Override
    				public void onConfirm(Dialog dialog) {
    					startRecording(context);
    				}

					@Override
					public void onCancel(Dialog dialog) {
						BaseActivity baseActivity = ActivityStack.getInstance().getTopActivity();
						if (!ScreenUtils.isLandscape(baseActivity)) {
							baseActivity.restoreSystemUi();
							baseActivity.setActivityTitleVisible(true);
						}
					}

    			});
    			noEnoughSdDialog.setCancelable(true);
    			noEnoughSdDialog.setCanceledOnTouchOutside(false);
    			// The message is set after show(), on a dialog that can be cancelled with Back but
    			// not by touching outside.
    			noEnoughSdDialog.show();
    			// 设置内容
    			noEnoughSdDialog.setMessage(context.getString(R.string.module_sdcard_no_enough_capacity));
    		} else {
    			// sdcard可用，开始录像
    			startRecording(context);
    		}
    	} else {
    		// sdcard不可用，提示用户
    		showToastResource(R.string.module_sdcard_unusable);
    	}
    }
    private void startRecording(Context context) {
        // The recorder's save callback forwards the path to whichever playListener is set when the
        // save happens.
        recorder = new VideoRecorder(cameraId, cameraName, context, path -> {
            if (playListener != null) {
                playListener.onRecordSaved(path);
            }
        });
        recorder.start();

        // The player writes into the recorder's temporary directory; recording is only set once
        // the player has been told to start.
        videoView.startRecord(recorder.getTempDir());
        recording = true;

        if (playListener != null) {
            playListener.onRecordStarted();
        }
    }

    /**
     * recorder is kept so the record-done code can pass the player's message to saveVideo; calling
     * this with no recorder does nothing.
     */
    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();

            videoView.endRecord();
            recording = false;
        }
    }

    /**
     *  抓拍
     */
    public void takeSnapshot(final String cameraId,final String cameraName) {
        // Unlike toggleRecord, the playing check comes before the camera id and name are stored.
        if (TextUtils.isEmpty(cameraId)) {
            showToast(context.getString(R.string.module_camera_select_first));
            return;
        }

        if (!isPlaying()) {
            // 非播放状态,不响应
            showToast(context.getString(R.string.error_live_snap_un_ava));
            return;
        }
        this.cameraId=cameraId;
        this.cameraName=cameraName;

        if (activity == null) {
            return;
        }

        PermissionUtils.requestPermissions("", activity,
                new PermissionCallback() {
                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onGranted() {
                        if (!isPlaying()) {
                            // 非播放状态,不响应
                            showToast(context.getString(R.string.error_live_snap_un_ava));
                            return;
                        }
                        // After the portrait UI is restored, a fresh file path is built, the
                        // player snaps into it, and a SnapFile row is saved with a new timestamp
                        // taken separately from the one in the file name.
                        BaseActivity activityTemp = ActivityStack.getInstance().getTopActivity();
                        if (!ScreenUtils.isLandscape(activityTemp)) {
                            activityTemp.restoreSystemUi();
                            activityTemp.setActivityTitleVisible(true);
                        }

                        // 组装路径
                        String path = getLocalSnapPath();
                        // 截屏
                        videoView.snap(path);

                        // 保存抓拍记录
                        saveSnapRecord(context,cameraId,cameraName,System.currentTimeMillis(), path);
                        
                        showToast(context.getString(R.string.module_snap_success_toast));
                    }

                    @Override
                    public void onDenied() {
                        BaseActivity activityTemp = ActivityStack.getInstance().getTopActivity();
                        if (!ScreenUtils.isLandscape(activityTemp)) {
                            activityTemp.restoreSystemUi();
                            activityTemp.setActivityTitleVisible(true);
                        }
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 获取抓拍文件路径
     */
    public String getLocalSnapPath() {
        // Returns external storage/packName/image/Snap_ plus a 17-digit time (yyyyMMddHHmmssSSS)
        // and .jpg.
        long currentTime = System.currentTimeMillis();

        // 组装路径
        StringBuilder builder = new StringBuilder();
        // 图片路径
        builder.append(Environment.getExternalStorageDirectory()).append("/")
                .append(packName).append("/")
                .append("image/");

        File file = new File(builder.toString());
        // mkdirs creates any missing parent folders; its result is not checked.
        if (!file.exists()) {
            // 创建文件夹
            file.mkdirs();
        }

        // 全路径
        builder.append("Snap_")
                .append(DateUtils2.format(new Date(currentTime), "yyyyMMddHHmmssSSS"))
                .append(".jpg");
        File picFile = new File(builder.toString());
        // A file with the same name is deleted and recreated empty, so the path always refers to a
        // new zero-length file.
        if (picFile.exists()) {
            picFile.delete();
        }
        // On IOException the trace is printed and the path is still returned.
        try {
            picFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return picFile.getPath();
    }

    public void saveSnapRecord(Context context, String cameraId, String cameraName, long captureTime, String imagePath) {
        // The SnapFile is keyed by the configured account id and the camera id, and the camera
        // name serves as the image name.
        SnapFile snap = new SnapFile(AppConfig.getSharedInstance().getId(), cameraId);
        snap.setSnapTime(captureTime);
        snap.setImagePath(imagePath);
        snap.setImageName(cameraName);
        snap.insert();
        // A media scan makes the new image visible to gallery apps.
        FileUtil.scanMediaFile(imagePath, context);
        // 发送新的抓拍图片消息
        MessageSender.sendFlag(4001, true);
    }

    /**
     * 方法:播放地址 <br/>
     */
    public void replayVideo(String url) {
        if (videoView != null) {
            // A paused stream is stopped before replaying so the player starts from a stopped
            // state.
            if (this.isPaused()) {
              stopPlayback();
            }
            // The background is cleared before the URL check, so an empty URL leaves a transparent
            // view and only shows a toast.
            videoView.setBackgroundResource(R.color.transparent);

            if (TextUtils.isEmpty(url)) {
              showToast(context.getString(R.string.video_url_obtained_error));
              return;
            }
            videoView.replay(url);
        }
    }

    /**
     * 方法:暂停播放 <br/>
     */
    public void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * 方法:恢复播放 <br/>
     */
    public void resumePlayback() {
        if (videoView != null) {
            videoView.resume();
        }
    }

    /**
     * 方法:播放停止 <br/>
     */
    public void stopPlayback() {
        if (videoView != null) {
            // Background rule also used in bindViews and on the stopped code: transparent while
            // the tip is on screen, otherwise the default play image.
            videoView.reStop();

            if (tipsText != null && tipsText.isShown()) {
                videoView.setBackgroundResource(R.color.transparent);
            } else {
                videoView.setBackgroundResource(R.drawable.icon_default_play);
            }
        }
    }

    /**
     * 方法:设置声音 <br/>
     */
    public void setVoiceEnabled(boolean enable) {
        if (videoView != null) {
            videoView.openVoice(enable);
        }
    }

    /**
     * 方法:设置VCR控制 <br/>
     *
     * @param vcrCmd 控制指令
     * @param speed  播放速度
     */
    public void controlVcr(double vcrCmd, double speed) {
        if (videoView != null) {
            // Both values go to the player unchanged.
            videoView.setVcrControl(vcrCmd, speed);
        }
    }

    public boolean isVoiceOpen() {
        return voiceOpen;
    }

    /**
     * 是否打开声音
     *
     * @param isOpen true:打开 false:关闭
     */
    public void setVoiceIsOpen(boolean isOpen) {
        // Does not touch the player; pair it with setVoiceEnabled to keep the two in step.
        this.voiceOpen = isOpen;
    }

    /**
     * 设置播放监听
     */
    public void setVideoPlayListener(VideoPlayListener listener) {
        this.playListener = listener;
    }

    public void setTips(String message) {
        if (tipsText != null) {
            // The background is cleared only if the tip is already on screen; setTipsIsShow
            // controls visibility.
            tipsText.setText(message);

            if (tipsText.isShown()) {
                if (videoView != null) {
                    videoView.setBackgroundResource(R.color.transparent);
                }
            }
        }
    }

    public void setTipsIsShow(boolean isShow) {
        if (tipsText != null) {
            tipsText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setPackName(String packName) {
    	this.packName = packName;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setProgressIsShow(boolean isShow) {
        if (progressBar != null) {
            progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setControlView(View view) {
        if (playContainer != null) {
            playContainer.addView(view);
        }
    }

    public void setControlIsShow(boolean isShow) {
        if (playContainer != null) {
            playContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void removeControlView(Integer index) {
        if (playContainer != null) {
            // null or a negative index clears the container; otherwise the child at index is
            // removed, and only when at least one child exists.
            if (index == null || index < 0) {
                playContainer.removeAllViews();
            } else {
                if (playContainer.getChildCount() > 0) {
                    playContainer.removeViewAt(index);
                }
            }
        }
    }

    public void release() {
        // Captured first, because stopRecording sets recording to false.
        boolean wasRecording = recording;
        stopRecording();
        stopPlayback();

        if (recorder != null && !wasRecording) {
            // A recorder that was just stopped is kept until the record-done code saves its video.
            recorder = null;
        }

        // Once this is cleared, a recording save that finishes later reaches no listener.
        if (playListener != null) {
            playListener = null;
        }

        if (activity != null) {
            activity = null;
        }

        if (sessionHelper != null) {
            sessionHelper.release();
        }
    }

    public void showMessage(String message) {
        showToast(message);
    }

    private void bindViews() {
        tipsText = findViewById(R.id.tv_tip);
        videoView = findViewById(R.id.video_view);
        // Must come after the constructor has read businessId, which is why initView runs last in
        // the constructor.
        videoView.setBussinessId(businessId);

        playContainer = findViewById(R.id.play_container);
        progressBar = findViewById(R.id.progress_bar);

        // During construction the view is not attached, so isShown() is false and the default play
        // image is used.
        if (tipsText != null && tipsText.isShown()) {
            videoView.setBackgroundResource(R.color.transparent);
        } else {
            videoView.setBackgroundResource(R.drawable.icon_default_play);
        }

        initPlayerListeners();
    }

    // 设置监听
    private void initPlayerListeners() {
        // All state changes come through this single callback; progressBar and tipsText are used
        // without null checks here.
        videoView.setOnPlayerstateListener((errorCode, message) -> {
            LogUtils.error("xyq", "onChagnState = code = " + errorCode+"---------msg="+message);
            switch (errorCode) {
                case PlayerCodes.CODE_PLAYING:
                    progressBar.setVisibility(View.GONE);
                    tipsText.setVisibility(View.GONE);

                    playState = PlayState.PLAYING;
                    if (playListener != null) {
                        playListener.onPlaying();
                    }
                    break;

                case PlayerCodes.CODE_rtspRecordDone:
                    if (recorder != null) {
                        // The player's message is passed to saveVideo, and recorder is then
                        // cleared so release does not keep it.
                        recorder.saveVideo(message);
                        recorder = null;
                    }
                    if (playListener != null) {
                        playListener.onPrepared();
                    }
                    break;

                // Stream opening causes no state change or callback.
                case PlayerCodes.CODE_OPEN:

                    break;

                case PlayerCodes.CODE_PAUSE:
                    playState = PlayState.PAUSE;

                    if (playListener != null) {
                        playListener.onPause();
                    }
                    break;

                case PlayerCodes.CODE_RESUME:
                    // Maps to PLAYING rather than RESUME, so snapshot and recording stay available
                    // after a resume.
                    playState = PlayState.PLAYING;

                    if (playListener != null) {
                        playListener.onResume();
                    }
                    break;

                case PlayerCodes.CODE_END:
                    // The player is stopped but the background is not reset, unlike in
                    // stopPlayback.
                    playState = PlayState.END;
                    if (videoView != null) {
                        videoView.reStop();
                    }

                    if (playListener != null) {
                        playListener.onEnded();
                    }
                    break;

                case PlayerCodes.CODE_ERROR_A:
                case PlayerCodes.CODE_ERROR_B:
                    // Errors are ignored while paused; otherwise playback is stopped, the error
                    // tip is shown, and the host gets onError followed by onEnded.
                    if (playState != PlayState.PAUSE) {
                        // 停止当前播放
                        if (videoView != null) {
                            videoView.reStop();
                        }

                        playState = PlayState.ERROR;
                        progressBar.setVisibility(View.GONE);
                        tipsText.setVisibility(View.VISIBLE);
                        tipsText.setText(R.string.video_url_playe_error);

                        if (playListener != null) {
                            playListener.onError(errorCode, message);
                        }

                        if (playListener != null) {
                            playListener.onEnded();
                        }
                    }
                    break;
                case PlayerCodes.CODE_stoped:
                    // The stopped code hides the progress bar but leaves the tip visibility
                    // unchanged.
                    playState = PlayState.STOPPED;
                    progressBar.setVisibility(View.GONE);
                    if (playListener != null) {
                        playListener.onStopped();
                    }
                    if (tipsText != null && tipsText.isShown()) {
                        videoView.setBackgroundResource(R.color.transparent);
                    } else {
                        videoView.setBackgroundResource(R.drawable.icon_default_play);
                    }

                    break;

                case PlayerCodes.CODE_FAILED_A:
                case PlayerCodes.CODE_FAILED_B:
                case PlayerCodes.CODE_FAILED_C:
                    progressBar.setVisibility(View.GONE);

                    tipsText.setVisibility(View.VISIBLE);
                    // The code number is appended to the failure text; for example 20009 adds the
                    // digits 20009 after the text from video_failed_code.
                    String tips = context.getText(R.string.video_failed_code) + String.valueOf(errorCode);
                    tipsText.setText(tips);

                    playState = PlayState.ERROR;
                    // Failures reach no listener; stopPlayback sets the background transparent if
                    // the tip just shown is on screen.
                    stopPlayback();
                    break;

                case PlayerCodes.CODE_CLOSE:
                    // Close stops the player and reports onEnded without changing playState.
                    if (videoView != null) {
                        videoView.reStop();
                    }

                    if (playListener != null) {
                        playListener.onEnded();
                    }
                    break;

                case PlayerCodes.CODE_SEEK:

                    break;

                default:
                    break;
            }
        });

        // Progress times are forwarded as they arrive, with no state check.
        videoView.setOnPlaybackListener(time -> {
            if (playListener != null) {
                playListener.onProgress(time);
            }
        });
    }

    @Override
    public void showToast(CharSequence msg) {
        // Toasts go through ToastUtils with this view as the host.
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void showToastResource(@StringRes int msgResId) {
        ToastUtils.showToastResource(this, msgResId);
    }

    @Override
    public void showToastObject(Object message) {
        ToastUtils.showToastObject(this, message);
    }
}
