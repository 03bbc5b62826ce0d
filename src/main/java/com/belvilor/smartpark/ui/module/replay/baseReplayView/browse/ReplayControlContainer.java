/*
 * Hosts the replay video view together with its playback controls, extra control bar and 24-hour
 * time ruler, and wires the three to one another and to an outer ReplayCallback. The constructor
 * inflates the layout, creates the control views and the ruler, and builds a TimeRulerPresenter
 * around the ruler. startPlayback asks the presenter to load records for the selected device. The
 * presenter reports back through UrlFetchListener, which hands a stream url to the video view.
 * PlayerStateListener turns player events into control-icon updates and ruler seeks, while user
 * input comes in through the click and cursor listeners. release or detaching drops the presenter,
 * after which loading no longer happens.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView.browse;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belvilor.basemodule.base.action.ToastAction;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.ui.module.replay.ReplayView;
import com.belvilor.smartpark.ui.module.replay.baseReplayView.ReplayBaseView;
import com.belvilor.smartpark.ui.module.replay.m.PlaybackControlView;
import com.belvilor.smartpark.ui.module.replay.n.OtherControlView;
import com.belvilor.smartpark.ui.module.replay.time.TimeRulerBar;
import com.belvilor.smartpark.ui.module.replay.time.TimeRulerListener;
import com.belvilor.smartpark.ui.module.replay.time.TimeRulerPresenter;
import com.belvilor.smartpark.utils.DateUtils2;
import app.ui.image.ScreenUtils;

import java.util.Calendar;

/**
 * 回看或预览类布局容器
 */
public class ReplayControlContainer extends FrameLayout implements ToastAction {

    private static final String      TAG           = ReplayView.class.getSimpleName();
    // 播放控制类
    private PlaybackControlView      controlView;
    private OtherControlView         otherControlView;
    private TimeRulerBar             timeRulerBar;
    // 视频解析类
    private TimeRulerPresenter       timeController;
    private Context                  context;
    // 视频视图
    private ReplayBaseView           replayBaseView;
    // 时间轴视图
    private FrameLayout              timeBarContainer;
    // 视频控制视图
    private FrameLayout              controlContainer;

    /**
     * Counts the progress callbacks still to be ignored after a stream starts: set to 1 or -1 when
     * a url arrives, and only values 1 to 4 cause skipping.
     */
    private int                      skipCount;

    /**
     * Taken from the screenCount of the last "video obtained" event and passed to controlVcr once
     * playback starts.
     */
    private long                     interval;
    /** startTime 开始时间 **/
    private long                     startTime;
    /** endTime 结束时间 **/
    private long                     endTime;
    /** cameraDev 设备信息 **/
    private PayloadBean              cameraDev;

    /**
     * Read by the presenter's constructor, so at construction it is always the default 0; later
     * values reach the presenter only through setAlarmTime.
     */
    private long                     alarmTime     = 0;

    /**
     * Stored only to be forwarded and cleared in release.
     */
    private Activity                 activity;
    private ReplayCallback           replayCallback;

    public void setActivity(Activity activity) {
        this.activity = activity;
        if (replayBaseView != null) {
            replayBaseView.setActivity(activity);
        }
    }

    /**
     * Kept in the field even when the presenter is gone, so the value is never lost, but it is
     * only forwarded while the presenter exists.
     */
    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;

        if (isTimeControlInit()) {
            timeController.setAlarmTime(alarmTime);
        }
    }

    private void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Switching devices ends any running recording first, then resets speed text and the extra
     * controls, and forces audio off so the new device starts muted.
     */
    public void setCameraDev(PayloadBean cameraDev) {
        this.cameraDev = cameraDev;
        stopRecord();
        // 还原控制页面
        refreshControlView();

        // 刷新控制页面
        refreshOtherControlView();

        // 同步当前音频静音
        syncVoiceState();
    }

    private void refreshControlView() {
        if (controlView != null) {
            controlView.refreshSpeedText();
        }
    }

    /**
     * 同步当前音频状态
     */
    private void syncVoiceState() {
        // Forces the voice off and reads the state back, so the mute icon always mirrors what the
        // video view reports rather than an assumed value.
        if (isReplayBaseViewInit() && isControlViewInit()) {
            replayBaseView.setVoiceIsOpen(false);
            controlView.setVoiceIcon(replayBaseView.isVoiceOpen());
        }
    }

    private void refreshOtherControlView() {
        if (otherControlView != null) {
            otherControlView.refresh();
        }
    }

    public void setOnReplayCallBack(ReplayCallback callback) {
        this.replayCallback = callback;
    }

    public void setPackName(String packName) {
        if (replayBaseView != null) {
            replayBaseView.setPackName(packName);
        }
    }

    /**
     * Only the presenter is dropped here; because it is created once in the constructor,
     * re-attaching this view does not restore it and startPlayback becomes a no-op.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (timeController != null) {
            timeController.clearColorScale();
            timeController = null;
        }
    }

    /**
     * Hides both portrait containers together, so the control bar and time ruler always share one
     * visibility.
     */
    public void setViewIsShow(boolean show) {
        if (controlContainer != null) {
            controlContainer.setVisibility(show ? VISIBLE : GONE);
        }

        if (timeBarContainer != null) {
            timeBarContainer.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public ReplayControlContainer(@NonNull Context context) {
        this(context,null);
    }

    public ReplayControlContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the video view must be found before initControlView hands it the control
     * view, both containers must be found before the control bar and ruler are added to them, and
     * the ruler must exist before the presenter that wraps it is built.
     */
    public ReplayControlContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View.inflate(context, R.layout.replay_view, this);
        replayBaseView = findViewById(R.id.replay_base_view);
        replayBaseView.setVideoPlayListener(new PlayerStateListener());
        timeBarContainer = findViewById(R.id.rl_time_bar);
        controlContainer = findViewById(R.id.rl_control_view);
        initControlView();
        initOtherControlView();
        initTimeRulerBar();
        initTimeController();
    }

    /**
     * Each is*Init check returns whether the field is non-null and logs an error otherwise; after
     * release nulls the fields, every guarded method quietly does nothing.
     */
    private boolean isOtherControlViewInit() {
        if (otherControlView != null) {
            return true;
        }
        Log.e(TAG, "checkOtherControlViewInit: otherControlView is Empty");

        return false;
    }

    private boolean isControlViewInit() {
        if (controlView != null) {
            return true;
        }
        Log.e(TAG, "checkOtherControlViewInit: baseReplayControlView is Empty");

        return false;
    }

    private boolean isReplayBaseViewInit() {
        if (replayBaseView != null) {
            return true;
        }
        Log.e(TAG, "checkTimeControlInit: timeControl is Empty");

        return false;
    }

    private boolean isTimeControlInit() {
        if (timeController != null) {
            return true;
        }
        Log.e(TAG, "checkTimeControlInit: timeControl is Empty");

        return false;
    }

    /**
     * The playback control view is not added to a container here; it is only handed to the video
     * view, which presumably hosts it.
     */
    private void initControlView() {

        // 初始化控制界面
        controlView = new PlaybackControlView(context);
        controlView.setControlViewClick(new ControlClickHandler());

        if (isReplayBaseViewInit()) {
            replayBaseView.setControlView(controlView);
        }
    }

    /**
     * Clearing the container first keeps a single child in it even if this runs again.
     */
    private void initOtherControlView() {
        otherControlView = new OtherControlView(context);
        otherControlView.setOnOtherControlViewClick(new OtherControlClickListener());

        controlContainer.removeAllViews();
        controlContainer.addView(otherControlView);
    }

    /**
     * Builds the ruler 70dp high across the full width, covering the 24 hours up to now: 24 * 3600
     * * 1000 = 86,400,000 ms before the current time to the current time.
     */
    private void initTimeRulerBar() {

        timeRulerBar = new TimeRulerBar(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getContext().getResources().getDimension(R.dimen.dp_70));
        timeRulerBar.setLayoutParams(params);
        timeRulerBar.setBackgroundColor(context.getResources().getColor(R.color.color_c0ffffff));
        timeRulerBar.setMode("unit 1 minute");
        long endTime = System.currentTimeMillis();
        timeRulerBar.setTimeRange(endTime - 24 * 3600 * 1000L, endTime);
        timeRulerBar.setOnCursorListener(new TimeCursorListener());

        timeBarContainer.removeAllViews();
        timeBarContainer.addView(timeRulerBar);
    }

    /**
     * Passes the current alarmTime, which is still 0 when called from the constructor.
     */
    private void initTimeController() {
        // 时间轴数据解析器
        timeController = new TimeRulerPresenter(timeRulerBar, getContext(), alarmTime);

        timeController.setListener(new UrlFetchListener());
    }

    /**
     * Both portrait containers are emptied first because a View can have only one parent; adding
     * otherControlView or timeRulerBar to the control view while they still sit in their
     * containers would throw.
     */
    public void enterLandscape() {
        if (controlContainer != null) {
            controlContainer.removeAllViews();
        }

        if (timeBarContainer != null) {
            timeBarContainer.removeAllViews();
        }

        // 视频融入横屏
        if (isReplayBaseViewInit()) {
            // The cast requires the video view to sit in a ConstraintLayout in the inflated
            // layout; the height becomes the full screen height for fullscreen landscape.
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) replayBaseView.getLayoutParams();
            int height = ScreenUtils.getScreenHeight();
            // 设置横屏的监控视频全屏
            params.width = LayoutParams.MATCH_PARENT;
            params.height = height;
            replayBaseView.setLayoutParams(params);
        }

        if (isControlViewInit() && isOtherControlViewInit()) {
            otherControlView.setIsLand(true);
            controlView.setIsLandFullscreen(true);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) otherControlView.getLayoutParams();
            otherControlView.setLayoutParams(params);
            // Both views are inserted at position 0, the ruler last, and exitLandscape takes them
            // back out by removing position 0 twice.
            controlView.addOtherControlView(otherControlView, 0);
            controlView.addOtherControlView(timeRulerBar, 0);
        }
    }

    /**
     * Undoes enterLandscape step by step: the video view goes back to 223dp, the two borrowed
     * views are removed from the control view, and each is put back into its own portrait
     * container.
     */
    public void exitLandscape() {
        if (isReplayBaseViewInit()) {
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) replayBaseView.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = ScreenUtils.dp2px(223.0F);
            replayBaseView.setLayoutParams(params);
        }

        if (isControlViewInit()) {
            otherControlView.setIsLand(false);
            controlView.setIsLandFullscreen(false);
            // Two removals at position 0 match the two insertions made in enterLandscape; calling
            // this without a prior enterLandscape would remove other children.
            controlView.removeOtherControlView(0);
            controlView.removeOtherControlView(0);
        }

        if (controlContainer != null && isOtherControlViewInit()) {
            // When a navigation bar is present, its height is added as a bottom margin so the
            // control bar is not covered by it.
            if (ScreenUtils.getNavigationBarHeight(getContext()) != 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) otherControlView.getLayoutParams();
                params.bottomMargin = ScreenUtils.getNavigationBarHeight(getContext());
                otherControlView.setLayoutParams(params);
            }

            controlContainer.removeAllViews();
            controlContainer.addView(otherControlView);
        }

        if (timeBarContainer != null) {
            timeBarContainer.removeAllViews();
            timeBarContainer.addView(timeRulerBar);
        }
    }

    /**
     * Releases the child views and the presenter, cancelling pending requests first, then drops
     * the callback and activity; after this the checks fail, so later calls only log, and
     * stopRecord shows a toast.
     */
    public void release () {
        if (isReplayBaseViewInit()) {
            replayBaseView.release();
            replayBaseView = null;
        }

        if (isOtherControlViewInit()) {
            otherControlView.release();
            otherControlView = null;
        }

        if (isControlViewInit()) {
            controlView.release();
            controlView = null;
        }

        if (timeController != null) {
            timeController.cancelRequests();
            timeController.clearColorScale();
            timeController = null;
        }

        if (replayCallback != null) {
            replayCallback = null;
        }

        if (activity != null) {
            activity = null;
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        // Resumes only from the paused state, so calling it while playing or stopped has no
        // effect; pausePlayback mirrors this for the playing state.
        if (isReplayBaseViewInit() && replayBaseView.isPaused()) {
            replayBaseView.resume();
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        if (isReplayBaseViewInit() && replayBaseView.isPlaying()) {
            replayBaseView.pause();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayer() {
        if (isReplayBaseViewInit()) {
            replayBaseView.stopVideo();
        }
    }

    /**
     * stopRecord 停止录像
     */
    public void stopRecord() {
        // With no video view, a toast reports that the recording cannot be saved; with one that is
        // not recording, nothing happens.
        if (isReplayBaseViewInit()) {
            if (replayBaseView.isRecording()) {
                replayBaseView.stopRecord();
            }
        } else {
            showToastResource(R.string.module_stop_record_failed_cannot_save);
        }
    }

    /**
     * Returns to the replay UI type 0, the counterpart of the live type 1 used by isLiveUi and
     * showLiveUi, then stops recording and playback and clears the ruler's colour scale.
     */
    public void resetPlayback() {
        // 进入回看界面
        if (isOtherControlViewInit()) {
            otherControlView.setUiType(0);
        }

        if (isReplayBaseViewInit()) {
            replayBaseView.setTipsIsShow(false);
        }
        stopRecord();
        stopPlayer();

        if (timeController != null) {
            timeController.clearColorScale();
        }
    }

    /**
     * 启动视频播放
     */
    public void startPlayback(long start, long end) {
        // Without a selected device nothing is stored or loaded; otherwise the window is kept so
        // onRecordSourceClick can reload it later.
        if (cameraDev == null) {
            showToastResource(R.string.module_camera_select_first);
            return;
        }

        this.startTime = start;
        this.endTime = end;

        if (isTimeControlInit() && isOtherControlViewInit()) {
            // 获取视频数据
            timeController.loadRecords(cameraDev.getDeviceId(),start,end,otherControlView.getPlatform());
        }
    }

    public boolean isLiveUi() {
        return isOtherControlViewInit() && otherControlView.getUiType() == 1;
    }

    public void showLiveUi(String startTime, String endTime) {
        if (isOtherControlViewInit()) {
            otherControlView.setUiType(1);
            otherControlView.setRotationTime(startTime, endTime);
        }
    }

    /**
     * 播放器监听器
     *
     */
    private class PlayerStateListener implements ReplayBaseView.VideoPlayListener {
        @Override
        public void onPlayStarted() {
            Log.e(TAG, "onMediaPlaying interval= " + interval);
            if (isReplayBaseViewInit() && isControlViewInit()) {
                replayBaseView.setProgressIsShow(false);
                replayBaseView.setTipsIsShow(false);
                controlView.setIsPlayIcon(true);
                replayBaseView.controlVcr(interval, Double.valueOf(controlView.getSpeedSize()));
            }
        }

        @Override
        public void onPlayStopped() {
            if (isReplayBaseViewInit() && isControlViewInit()) {
                controlView.setIsPlayIcon(false);
                replayBaseView.setProgressIsShow(false);
            }
        }

        @Override
        public void onRecordStarted() {
            if (isOtherControlViewInit() && isControlViewInit()) {
                otherControlView.setVideoUI(replayBaseView.isRecording());
            }
        }

        @Override
        public void onRecordStopped() {
            if (isOtherControlViewInit() && isReplayBaseViewInit()) {
                otherControlView.setVideoUI(replayBaseView.isRecording());
            }

            if (isControlViewInit()) {
                controlView.setTimeLayoutIsShow(false);
            }
        }

        @Override
        public void onPlayEnded() {
            handlePlaybackEnd();
        }

        @Override
        public void onPause() {
            if (isControlViewInit()) {
                controlView.setIsPlayIcon(false);
            }
        }

        @Override
        public void onResume() {
            if (isControlViewInit()) {
                controlView.setIsPlayIcon(true);
            }
        }

        @Override
        public void onPlayError(int error, String message) {
            if (isReplayBaseViewInit()) {
                replayBaseView.setProgressIsShow(false);
                replayBaseView.setTipsIsShow(true);
                replayBaseView.setTips(context.getResources().getString(R.string.video_url_playe_error));
            }
        }

        /**
         * Example: after a url with screenCount 3, skipCount is 1; the next four callbacks raise
         * it to 2, 3, 4 and 5 and return, and from the fifth on the ruler follows. With skipCount
         * -1 or 0 nothing is skipped.
         */
        @Override
        public void onPlaybackProgress(float time) {
            if (isTimeControlInit()) {
                if (skipCount > 0 && skipCount < 5) {
                    // 跳过开始播放后的前几次进度回调
                    skipCount++;
                    return;
                }

                timeController.seekByOffset(time);
            }
        }

        @Override
        public void onRecordFinished(String time) {
            if (isControlViewInit()) {
                controlView.setTimeLayoutIsShow(true);
                controlView.setTime(time);
            }
        }
    }

    /**
     * 视频控制监听器
     *
     */
    private class ControlClickHandler implements PlaybackControlView.PlaybackControlListener {
        @Override
        public void onSpeedUp() {

            applySpeed();
        }

        @Override
        public void onSpeedDown() {
            applySpeed();
        }

        @Override
        public void onPlayPause() {
            if (!isReplayBaseViewInit()) {
                return;
            }

            if (!isControlViewInit()) {
                return;
            }

            if (replayBaseView.isPlaying() || replayBaseView.isPaused()) {
                if (replayBaseView.isPlaying()) {
                    replayBaseView.pause();
                    controlView.setIsPlayIcon(false);
                } else if (replayBaseView.isPaused()) {
                    replayBaseView.resume();
                    controlView.setIsPlayIcon(true);
                }
            } else {
                if (replayCallback != null) {
                    replayCallback.onPlayRequested();
                }
            }
            // Runs on every branch, so any play, pause or start request ends a running recording.
            stopRecord();
        }

        @Override
        public void onMuteToggle() {
            if (!isReplayBaseViewInit()) {
                return;
            }
            // Mute can be toggled only while a stream is playing or paused; otherwise a toast
            // explains. The flag, the audio output and the icon are all switched to the same new
            // value.
            if (replayBaseView.isPlaying() || replayBaseView.isPaused()) {
                boolean isVoiceOpen = replayBaseView.isVoiceOpen();
                // 切换音频开关
                replayBaseView.setVoiceIsOpen(!isVoiceOpen);
                replayBaseView.switchVoice(!isVoiceOpen);
                //更新控制按钮
                controlView.setVoiceIcon(!isVoiceOpen);
            } else {
                showToastResource(R.string.error_live_voice);
            }
        }

        @Override
        public void onFullscreenToggle() {
            if (replayCallback != null) {
                replayCallback.onFullscreenRequested();
            }
        }
    }

    /**
     * 请求视频获取监听器
     *
     */
    private class UrlFetchListener implements TimeRulerPresenter.PlaybackListener {

        @Override
        public void onPlaybackEvent(int state, String url, int screenCount) {
            if (!isReplayBaseViewInit()) {
                return;
            }

            Log.e(TAG, "current = " + state);

            switch (state) {
                // 1001 获取video为空
                case 1001:
                    try {
                        // For state 1001 the url argument carries a request count. "0" stops the
                        // video, shows the empty-list tip and steps on through handlePlaybackEnd.
                        // Any other number only updates the tip, and a non-numeric value stops
                        // with the empty tip but does not step on.
                        int requestNum = Integer.valueOf(url);
                        if (requestNum == 0) {
                            replayBaseView.stopVideo();
                            replayBaseView.setProgressIsShow(false);
                            replayBaseView.setTipsIsShow(true);
                            replayBaseView.setTips(context.getResources().getString(R.string.video_list_obtained_null));
                            handlePlaybackEnd();
                        } else {
                            replayBaseView.setTips(context.getResources().getString(R.string.video_url_obtained));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        replayBaseView.stopVideo();
                        replayBaseView.setProgressIsShow(false);
                        replayBaseView.setTipsIsShow(true);
                        replayBaseView.setTips(context.getResources().getString(R.string.video_list_obtained_null));
                    }

                    break;

                // 1002 获取video异常
                case 1002:
                    replayBaseView.stopVideo();
                    replayBaseView.setProgressIsShow(false);
                    replayBaseView.setTipsIsShow(true);
                    replayBaseView.setTips(context.getResources().getString(R.string.video_list_obtained_error));
                    break;

                // 1003 获取到视频
                case 1003:
                    // A positive screenCount arms the progress skip (skipCount 1); zero or less
                    // disables it (-1). The interval is stored before replay so onPlayStarted can
                    // apply it.
                    setInterval(screenCount);
                    skipCount = screenCount > 0 ? 1 : -1;

                    replayBaseView.replay(url);
                    replayBaseView.setProgressIsShow(true);
                    replayBaseView.setTipsIsShow(true);
                    replayBaseView.setTips(context.getResources().getString(R.string.video_url_playe_start));
                    break;

                // 1004 视频地址获取失败
                case 1004:
                    replayBaseView.setProgressIsShow(false);
                    replayBaseView.setTipsIsShow(true);
                    replayBaseView.setTips(context.getResources().getString(R.string.video_url_obtained_error));
                    break;

                // 1005 正在获取视频地址中
                case 1005:
                    // 显示菊花进度条
                    replayBaseView.setProgressIsShow(true);
                    replayBaseView.setTipsIsShow(true);
                    replayBaseView.setTips(context.getResources().getString(R.string.video_list_obtained));

                    // 检查播放视频
                    if (replayBaseView == null) {
                        return;
                    }

                    // 清理播放情况
                    if (replayBaseView.isPlaying()) {
                        // 停止视频播放
                        replayBaseView.stopVideo();
                        // 清除颜色刻度
                        timeController.clearColorScale();
                    }
                    break;

                // 1006 开始解析视频地址并播放
                case 1006:
                    // 显示菊花进度条
                    replayBaseView.setProgressIsShow(true);
                    replayBaseView.setTipsIsShow(true);
                    replayBaseView.setTips(context.getResources().getString(R.string.video_url_playe_start));
                    break;
            }
        }
    }

    /**
     * 时间轴事件 事件监听
     *
     */
    private class TimeCursorListener implements TimeRulerListener.CursorListener {

        @Override
        public void onCursorReleased(long time, boolean vsync) {
        }

        @Override
        public void onCursorMoved(long time) {
            if (cameraDev == null) {
                return;
            }

            if (isTimeControlInit() && isReplayBaseViewInit()) {
                // The presenter's result is divided by 1000 and only a positive quotient seeks.
                // For example 5000 gives 5 and seeks, while anything below 1000 gives 0 and is
                // ignored. A paused stream gets the play icon because controlVcr is called with
                // the current speed.
                long seekTime = timeController.seekToTime(time) / 1000;
                if (seekTime > 0) {
                    if (replayBaseView.isPaused()) {
                        controlView.setIsPlayIcon(true);
                    }
                    replayBaseView.controlVcr(seekTime, Double.valueOf(controlView.getSpeedSize()));
                }
            }
        }

        @Override
        public void onCursorStopped(long time) {
            Log.e(TAG, "playController.isMediaPlaying()=" + (isReplayBaseViewInit() && replayBaseView.isPlaying()));
            if (isReplayBaseViewInit() && replayBaseView.isPlaying()) {
                stopRecord();
            }
        }
    }

    /**
     * Reapplies the speed shown by the control view, passing -1.0 instead of a position; a paused
     * stream shows the play icon afterwards.
     */
    private void applySpeed() {
        if (!isReplayBaseViewInit()) {
            return;
        }

        if (replayBaseView.isPaused()) {
            controlView.setIsPlayIcon(true);
        }

        replayBaseView.controlVcr(-1.0, Double.valueOf(controlView.getSpeedSize()));
    }

    /**
     * 处理视频结束事件
     **/
    private void handlePlaybackEnd() {
        if (!isOtherControlViewInit()) {
            return;
        }

        if (!isTimeControlInit()) {
            return;
        }

        if (!isControlViewInit()) {
            return;
        }

        String speedStr = controlView.getSpeedSize();
        boolean segStep = false;
        if (speedStr.contains("-")) {
            segStep = true;
        }

        if (!timeController.stepSegment(segStep)) {
            if (!speedStr.contains("-")) {
                if (replayCallback != null) {
                    replayCallback.onPlaybackEnded();
                }
            }

            if (isReplayBaseViewInit()) {
                replayBaseView.setTipsIsShow(false);
            }
        }
    }

    /**
     * 其余控制区域点击监听
     *
     */
    private class OtherControlClickListener implements OtherControlView.OtherControlListener {
        @Override
        public void onRotationVideoClick() {
            if (isReplayBaseViewInit()) {
                stopRecord();

                // Recording is stopped before the stream so the recording is finished first; the
                // outer callback is told in every case, even without a video view.
                if (replayBaseView.isPlaying()) {
                    replayBaseView.stopVideo();
                }
            }

            if (replayCallback != null) {
                replayCallback.onStopRequested();
            }
        }

        @Override
        public void onRotationCloseClick() {
            if (replayCallback != null) {
                replayCallback.onNextRequested();
            }
        }

        @Override
        public void onSnapClick() {
            if (isReplayBaseViewInit()) {

                String deviceId = "";
                String deviceName = "";
                if (cameraDev != null) {
                    deviceId = cameraDev.getDeviceId();
                    deviceName = cameraDev.getDeviceName();
                }
                // 抓拍功能
                replayBaseView.snapshot(deviceId, deviceName);
            }
        }

        @Override
        public void onVideoClick() {
            if (isReplayBaseViewInit()) {

                String deviceId = "";
                String deviceName = "";
                if (cameraDev != null) {
                    deviceId = cameraDev.getDeviceId();
                    deviceName = cameraDev.getDeviceName();
                }
                // 录像功能
                replayBaseView.startRecord(deviceId, deviceName);
            }
        }

        /**
         * Reloads with the window stored by the last startPlayback or onDateChanged, after
         * resetting speed text and forcing audio off.
         */
        @Override
        public void onRecordSourceClick() {

            if (!isOtherControlViewInit()) {
                return;
            }

            if (!isOtherControlViewInit()) {
                return;
            }

            if (cameraDev == null) {
                showToastResource(R.string.module_camera_select_first);
                return;
            }

            stopRecord();
            refreshControlView();
            syncVoiceState();

            // 重新启动视频
            startPlayback(startTime, endTime);
        }

        /**
         * The top activity is switched to portrait even when no device is selected; the reload
         * itself needs a device.
         */
        @Override
        public void onDateChanged(int year, int month, int day) {
            BaseActivity topBaseActivity = ActivityStack.getInstance().getTopActivity();
            if (!ScreenUtils.isPortrait(topBaseActivity)) {
                topBaseActivity.switchToPortrait();
                topBaseActivity.setPortraitMode(true);
            }

            if (cameraDev == null) {
                showToastResource(R.string.module_camera_select_first);
                return;
            }

            stopRecord();
            refreshControlView();
            syncVoiceState();

            // 加载视频数据列表
            if (isOtherControlViewInit() && isOtherControlViewInit()) {
                // The window runs from the chosen day to the following day as computed by
                // DateUtils2, and is stored so a later source change reloads the same day.
                startTime = DateUtils2.getDayMillis(Calendar.getInstance(), year, month, day);
                endTime = DateUtils2.getDayMillis(Calendar.getInstance(), year, month, day + 1);
                // 重新启动视频
                startPlayback(startTime, endTime);
            }
        }
    }

    /**
     * The three toast methods only delegate to the ToastAction defaults.
     */
    @Override
    public void showToastResource(@StringRes int resourceId) {
        ToastAction.super.showToastResource(resourceId);
    }

    @Override
    public void showToast(CharSequence msg) {
        ToastAction.super.showToast(msg);
    }

    @Override
    public void showToastObject(Object msg) {
        ToastAction.super.showToastObject(msg);
    }

    /**
     * Requests this view passes outward: start playback when nothing is playing or paused, stop
     * after rotation, fullscreen, end of the last segment, and the next item after closing.
     */
    public interface ReplayCallback {

        /**
         * 点击播放播放视频
         */
        void onPlayRequested();

        /**
         * 点击停止播放视频
         */
        void onStopRequested();

        /**
         * 点击全屏播放
         */
        void onFullscreenRequested();

        /**
         * 状态回调 播放结束
         */
        void onPlaybackEnded();

        /**
         * 点击关闭
         */
        void onNextRequested();

    }
}
