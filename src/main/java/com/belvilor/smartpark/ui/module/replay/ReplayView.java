/*
 * Combines a video player with playback controls, date and source controls, and a time ruler into
 * one record-replay widget. The player comes from the inflated layout; the other three views are
 * built in code, and each is wired to an inner listener class. queryRecord sends the selected
 * camera's device id and a time range to TimeRulerPresenter, whose numbered events drive the
 * player and its tips overlay. Player progress moves the ruler, and moving the ruler cursor seeks
 * the player. The host must call setCameraDev before any query, gets user intents through
 * ReplayCallback, and ends with destroy, after which guarded methods return early. Portrait and
 * landscape differ only in which parent holds the control and ruler views.
 */
package com.belvilor.smartpark.ui.module.replay;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belvilor.basemodule.base.titlebar.ToastHost;
import com.belvilor.basemodule.base.titlebar.ToastUtils;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.base.BaseActivity;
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
 * 录像回放组合控件
 * 整个回放包括四个view
 * ReplayBaseView 基础的视频渲染view
 * 播放控制页面。减速、加速、补帧等页面
 * 时间选择页面。日期、开始结束时间、录像位置、查询状态
 * 常量按钮控制页面。语音、录像、截图、分屏
 */
public class ReplayView extends FrameLayout implements ToastHost {

    /**
     * Tag for the error logs written by the check helpers.
     */
    private static final String TAG = ReplayView.class.getSimpleName();

    private ReplayBaseView baseReplayView;
    private PlaybackControlView playbackControlView;
    private OtherControlView otherControlView;
    private TimeRulerBar timeRulerBar;
    /**
     * Looks up records and steps between segments. It is nulled in onDetachedFromWindow and
     * destroy, so every use goes through checkTimeRulerInit or a null check.
     */
    private TimeRulerPresenter timeRulerPresenter;
    /**
     * Set to 1 or -1 when event 1003 starts a segment. onPlaybackProgress counts a positive value
     * up to skip early progress ticks; a negative value skips none.
     */
    private int skipCount;
    /**
     * The selected camera. While it is null, queries and date changes show a toast instead of
     * loading, and cursor moves are ignored.
     */
    private PayloadBean cameraDev;

    /**
     * Portrait parent of timeRulerBar. It is emptied in landscape, where the ruler moves inside
     * the playback controls.
     */
    private FrameLayout timeRulerContainer;
    /**
     * Portrait parent of otherControlView. It is emptied in landscape and refilled by
     * exitLandscape.
     */
    private FrameLayout controlViewContainer;

    private ReplayCallback replayCallback;
    /**
     * Taken from the arg of event 1003 and handed to controlVcr in onPlayStarted together with the
     * current speed.
     */
    private long interval;
    /**
     * The presenter receives this value when the constructor builds it, so it starts with 0. Later
     * values reach the presenter only through setAlarmTime.
     */
    private long alarmTime = 0;
    private Context context;
    /**
     * Holds the last range passed to queryRecord, or set by onDateChanged. onRecordSourceClick
     * queries it again; before any query both bounds are 0.
     */
    private long startTime;
    private long endTime;
    /**
     * Kept so it can be forwarded to the player, and cleared in destroy.
     */
    private Activity activity;

    public ReplayView(@NonNull Context context) {
        this(context, null);
    }

    public ReplayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order here matters. The layout must be inflated before the findViewById calls.
     * initPlaybackControl needs baseReplayView already found. initTimeRuler must run before
     * initTimePresenter, because the presenter is built around timeRulerBar.
     */
    public ReplayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.replay_view, this);
        baseReplayView = findViewById(R.id.replay_base_view);
        // Player events such as start, stop, end, error and progress arrive in VideoPlayCallback.
        baseReplayView.setVideoPlayListener(new VideoPlayCallback());
        timeRulerContainer = findViewById(R.id.rl_time_bar);
        controlViewContainer = findViewById(R.id.rl_control_view);

        initPlaybackControl();
        initOtherControl();
        initTimeRuler();
        initTimePresenter();
    }

    private void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * When the view leaves the window, the ruler's color segments are cleared and the presenter is
     * dropped. Since only the constructor builds a presenter, setAlarmTime, queryRecord, cursor
     * seeks and ruler progress updates do nothing afterwards.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (timeRulerPresenter != null) {
            timeRulerPresenter.clearColorScale();
            timeRulerPresenter = null;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        if (baseReplayView != null){
            baseReplayView.setActivity(activity);
        }
    }

    /**
     * The value is stored even when the presenter is gone, but only a live presenter is updated.
     */
    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
        if (checkTimeRulerInit()) {
            timeRulerPresenter.setAlarmTime(alarmTime);
        }
    }

    /**
     * Switching cameras first stops any recording, then refreshes the speed text, the other
     * controls and the voice icon. No query starts here, so the caller follows with queryRecord or
     * a date pick.
     */
    public void setCameraDev(PayloadBean cameraDev) {
        this.cameraDev = cameraDev;
        stopRecordingIfNeeded();
        refreshControlSpeed();
        refreshOtherControl();
        syncVoiceIcon();
    }

    public void setOnReplayCallBack(ReplayCallback replayCallBack) {
        this.replayCallback = replayCallBack;
    }

    public void setPackName(String packName){
        if (baseReplayView != null){
            baseReplayView.setPackName(packName);
        }
    }

    /**
     * Each check helper returns whether its reference is non-null and logs an error when it is
     * not. Callers use the result to return early instead of throwing.
     */
    private boolean checkPlaybackControlInit() {
        if (playbackControlView != null) {
            return true;
        }
        Log.e(TAG, "checkOtherControlViewInit: baseReplayControlView is Empty");
        return false;
    }

    private boolean checkOtherControlInit() {
        if (otherControlView != null) {
            return true;
        }
        Log.e(TAG, "checkOtherControlViewInit: otherControlView is Empty");
        return false;
    }

    /**
     * This is the guard most methods use. After destroy it is always false, which also makes
     * stopRecordingIfNeeded show its failure toast.
     */
    private boolean checkBaseViewInit() {
        if (baseReplayView != null) {
            return true;
        }
        Log.e(TAG, "checkTimeControlInit: timeControl is Empty");
        return false;
    }

    private boolean checkTimeRulerInit() {
        if (timeRulerPresenter != null) {
            return true;
        }
        Log.e(TAG, "checkTimeControlInit: timeControl is Empty");
        return false;
    }

    /**
     * The playback controls are not placed in a container. They are handed to the player to host,
     * and enterLandscape later inserts other views into them.
     */
    private void initPlaybackControl(){
        playbackControlView = new PlaybackControlView(context);
        playbackControlView.setControlViewClick(new ControlViewListener());
        if (checkBaseViewInit()) {
            baseReplayView.setControlView(playbackControlView);
        }
    }

    /**
     * The container is emptied first, so otherControlView is its only child.
     */
    private void initOtherControl() {
        otherControlView = new OtherControlView(context);
        otherControlView.setOnOtherControlViewClick(new OtherControlListener());
        controlViewContainer.removeAllViews();
        controlViewContainer.addView(otherControlView);
    }

    /**
     * The ruler is 70dp tall, taking its height from the dp_70 dimension, and spans the full
     * width.
     */
    private void initTimeRuler() {
        timeRulerBar = new TimeRulerBar(this.context);
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) getContext().getResources().getDimension(R.dimen.dp_70));
        timeRulerBar.setLayoutParams(layoutParams);
        timeRulerBar.setBackgroundColor(this.context.getResources().getColor(R.color.color_c0ffffff));
        timeRulerBar.setMode("unit 1 minute");
        long now = System.currentTimeMillis();
        // The first range covers the 24 hours before construction. 24 * 3600 * 1000 = 86,400,000
        // ms, which is computed in int and fits well inside its range.
        timeRulerBar.setTimeRange(now - 24 * 3600 * 1000, now);
        timeRulerBar.setOnCursorListener(new TimeCursorListener());
        timeRulerContainer.removeAllViews();
        timeRulerContainer.addView(timeRulerBar);
    }

    /**
     * The presenter wraps the ruler and reports through ReplayStatusListener. alarmTime is still 0
     * at this point.
     */
    private void initTimePresenter() {
        timeRulerPresenter =
            new TimeRulerPresenter(timeRulerBar, getContext(), alarmTime);
        timeRulerPresenter.setListener(new ReplayStatusListener());
    }

    /**
     * Called when a segment ends or when a lookup finds zero records. The speed text sets the
     * direction: a minus sign, as in "-2", asks stepSegment for the previous segment instead of
     * the next. If stepSegment returns false during forward play, the host gets onReplayEnded; for
     * rewind nothing more is done.
     */
    private void checkNextSegment() {
        if (!checkOtherControlInit() || !checkTimeRulerInit() || !checkPlaybackControlInit()) return;
        String speed = playbackControlView.getSpeedSize();
        boolean isRewind = speed.contains("-");
        if (!timeRulerPresenter.stepSegment(isRewind)) {
            // 已经是最后一段
            // 停止回放
            if (!speed.contains("-")) {
                if (replayCallback != null) {
                    replayCallback.onReplayEnded();
                }
                return;
            }
        }
    }

    private void refreshControlSpeed() {
        if (playbackControlView != null){
            playbackControlView.refreshSpeedText();
        }
    }

    private void refreshOtherControl() {
        if (otherControlView != null) {
            otherControlView.refresh();
        }
    }

    /**
     * The player's voice flag is forced off, and the icon then shows the value isVoiceOpen reads
     * back. A camera change or a date change therefore restarts with the voice state reset.
     */
    private void syncVoiceIcon() {
        if (!checkBaseViewInit() || !checkPlaybackControlInit()) return;
        baseReplayView.setVoiceIsOpen(false);
        playbackControlView.setVoiceIcon( baseReplayView.isVoiceOpen() );
    }

    /**
     * The speed buttons reach here. The speed text is parsed with Double.valueOf, so "2" gives 2.0
     * and "-2" gives -2.0. It goes to controlVcr with -1 as the first argument, where
     * onCursorMoved passes a seek offset. When paused, the play icon is shown first.
     */
    private void applySpeed() {
        if (!checkBaseViewInit()) return;
        if (baseReplayView.isPaused()) {
            playbackControlView.setIsPlayIcon(true);
        }
        baseReplayView.controlVcr(-1, Double.valueOf(playbackControlView.getSpeedSize()));
    }

    /**
     * 释放资源接口
     */
    public void destroy() {
        // Each part is released and nulled separately, so a second destroy only writes
        // check-helper logs. The presenter's pending requests are cancelled before its segments
        // are cleared. The callback and activity are dropped so this view holds neither
        // afterwards.
        if (checkBaseViewInit()) {
            baseReplayView.release();
            baseReplayView = null;
        }

        if (checkOtherControlInit()) {
            otherControlView.release();
            otherControlView = null;
        }

        if (checkPlaybackControlInit()){
            playbackControlView.release();
            playbackControlView = null;
        }

        if (timeRulerPresenter != null) {
            timeRulerPresenter.cancelRequests();
            timeRulerPresenter.clearColorScale();
            timeRulerPresenter = null;
        }

        if (replayCallback != null) replayCallback = null;
        if (activity != null) activity = null;
    }

    /**
     * 恢复播放接口
     */
    public void resume() {
        // resume acts only on a paused stream, and pause only on a playing one, so a repeated call
        // changes nothing.
        if (checkBaseViewInit() && baseReplayView.isPaused()) {
            baseReplayView.resume();
        }
    }

    /**
     * 暂停播放接口
     */
    public void pause() {
        if (checkBaseViewInit() && baseReplayView.isPlaying()) {
            baseReplayView.pause();
        }
    }

    /**
     * Recording stops only when the player reports it is recording. With no player, as after
     * destroy, a toast says the recording cannot be saved, whether or not one was running.
     */
    public void stopRecordingIfNeeded() {
        if ( checkBaseViewInit()) {
            if (baseReplayView.isRecording()) {
                baseReplayView.stopRecord();
            }
        } else {
            showToastResource(R.string.module_stop_record_failed_cannot_save);
        }
    }

    /**
     * 重置页面到初始状态
     */
    public void reset() {
        // UI type 0 is the normal mode; setRotationTime sets 1. The recording is ended while the
        // stream is still running, and only then is the stream stopped and the ruler cleared. The
        // camera and the stored range are kept.
        if (checkOtherControlInit()) {
            otherControlView.setUiType(0);
        }
        if (checkBaseViewInit()) {
            baseReplayView.setTipsIsShow(false);
        }
        stopRecordingIfNeeded();
        stop();
        //清除颜色段
        if ( timeRulerPresenter!= null){
            timeRulerPresenter.clearColorScale();
        }
    }

    /**
     * Stops only the stream. Recording is left alone, which is why reset and release call
     * stopRecordingIfNeeded first.
     */
    public void stop() {
        if (checkBaseViewInit()) {
            baseReplayView.stopVideo();
        }
    }

    /**
     * 录像回放横屏
     */
    public void enterLandscape() {
        // The ruler and other controls are detached from their portrait containers so they can be
        // re-parented inside the playback controls below.
        if (controlViewContainer != null) {
            controlViewContainer.removeAllViews();
        }
        if (timeRulerContainer != null) {
            timeRulerContainer.removeAllViews();
        }

        if (checkBaseViewInit()) {
            ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) baseReplayView.getLayoutParams();
            // The player is stretched to the full screen height. The cast requires the player's
            // params to come from a ConstraintLayout.
            int screenHeight = ScreenUtils.getScreenHeight();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = screenHeight;
            baseReplayView.setLayoutParams(layoutParams);
        }

        if (checkPlaybackControlInit() && checkOtherControlInit()) {
            otherControlView.setIsLand(true);
            playbackControlView.setIsLandFullscreen(true);
            // Both views are inserted at index 0, so timeRulerBar ends up ahead of
            // otherControlView. exitLandscape relies on this by removing index 0 twice to take both
            // back out.
            playbackControlView.addOtherControlView(otherControlView, 0);
            playbackControlView.addOtherControlView(timeRulerBar, 0);
        }
    }

    /**
     * 录像回放竖屏
     */
    public void exitLandscape() {
        // The portrait player height is fixed at 223dp, converted to pixels.
        if (checkBaseViewInit()) {
            ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) baseReplayView.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = ScreenUtils.dpToPx(223.0F);
            baseReplayView.setLayoutParams(layoutParams);
        }

        if (checkPlaybackControlInit()) {
            otherControlView.setIsLand(false);
            playbackControlView.setIsLandFullscreen(false);
            // Two removals at index 0 undo the two inserts made in enterLandscape. Calling this
            // without a prior enterLandscape removes whatever views sit at the front.
            playbackControlView.removeOtherControlView(0);
            playbackControlView.removeOtherControlView(0);
        }

        // When a navigation bar exists, its height becomes otherControlView's bottom margin so the
        // controls sit above it. The cast requires LinearLayout params on that view. Both views
        // then go back into their emptied portrait containers.
        if (controlViewContainer != null) {
            if (ScreenUtils.getNavigationBarHeight(getContext()) != 0) {
                LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) otherControlView.getLayoutParams();
                layoutParams.bottomMargin = ScreenUtils.getNavigationBarHeight(getContext());
                otherControlView.setLayoutParams(layoutParams);
            }
            controlViewContainer.removeAllViews();
            controlViewContainer.addView(otherControlView);
        }
        if (timeRulerContainer != null) {
            timeRulerContainer.removeAllViews();
            timeRulerContainer.addView(timeRulerBar);
        }
    }

    /**
     * 全屏与非全屏显示
     */
    public void setViewIsShow(boolean isShow) {
        // GONE is used rather than INVISIBLE, so hidden containers take no layout space.
        if (controlViewContainer != null) {
            controlViewContainer.setVisibility(isShow ? VISIBLE : GONE);
        }
        if (timeRulerContainer != null) {
            timeRulerContainer.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * 请求指定日期的回放录像
     */
    public void queryRecord(long startTime, long endTime) {
        // Without a camera, only a toast is shown and the range is not stored. Otherwise the range
        // is stored before the guards, and the camera's device id goes to loadRecords with the
        // platform read from otherControlView at this moment.
        if (cameraDev == null) {
            showToastResource(R.string.module_camera_select_first);
        } else {
            this.startTime = startTime;
            this.endTime = endTime;
            if (checkTimeRulerInit() && checkOtherControlInit()) {
                String cameraGat = cameraDev.getDeviceId();
                timeRulerPresenter.loadRecords( cameraGat, startTime, endTime, otherControlView.getPlatform() );
            }
        }
    }

    /**
     * 判断是否回放环视视频
     * @return 是否
     */
    public boolean isRotationMode() {
        // UI type 1 is the one set by setRotationTime. reset() returns it to 0.
        return checkOtherControlInit()
            && otherControlView.getUiType() == 1;
    }

    /**
     * Leaves rotation playback: the controls return to the normal UI type.
     */
    public void exitRotation() {
        // Only the UI type changes back to 0. Playback continues and the host is not notified.
        if (checkOtherControlInit()) {
            otherControlView.setUiType(0);
        }
    }

    /**
     * Frees the player while the page is away (paused, or picking cameras): recording and
     * playback stop, and the views stay for its return.
     */
    public void release() {
        // Same order as reset: the recording ends before the stream stops. Unlike destroy, no
        // reference is nulled, so playback can be queried again later.
        stopRecordingIfNeeded();
        stop();
    }

    /**
     * 设置全景回放的起始时间
     * @param startTime 起始时间
     */
    public void setRotationTime(String startTime, String endTime) {
        // UI type 1 is what makes isRotationMode return true. Both time strings pass through to
        // the control view unchanged.
        if (checkOtherControlInit()) {
            otherControlView.setUiType(1);
            otherControlView.setRotationTime(startTime, endTime);
        }
    }

    /**
     * Description: 回放listener
     */
    public interface ReplayCallback {

        /**
         * 选择播放（开始直行和暂停播放按钮）
         */
        void onPlayRequest();

        /**
         * 录像回放播放结束
         */
        void onReplayEnded();

        /**
         * 切片切换的回调
         */
        void onRotationVideoRequest();

        /**
         * 全屏事件回调
         */
        void onFullscreenRequest();

        /**
         * 录像回放退出
         */
        void onRotationCloseRequest();
    }

    /**
     * 时间轴监听事件
     */
    private class TimeCursorListener
        implements TimeRulerListener.CursorListener {
        /**
         * Cursor moves seek only when a camera is set. The presenter turns the cursor time into an
         * offset, which is divided by 1000 with truncation: 4,500 becomes 4, and anything under
         * 1,000 becomes 0. Only a positive result reaches controlVcr, together with the current
         * speed.
         */
        @Override
        public void onCursorMoved(long cursorTimeMillis) {
            if ( cameraDev == null){
                return;
            }
            if (checkTimeRulerInit() && checkBaseViewInit()) {
                // 定位录像位置
                long offset = timeRulerPresenter.seekToTime(cursorTimeMillis);
                offset = offset / 1000;
                if (offset > 0) {
                    if (baseReplayView.isPaused()) {
                        playbackControlView.setIsPlayIcon( true );
                    }
                    baseReplayView.controlVcr(offset, Double.valueOf(playbackControlView.getSpeedSize()));
                }
            }
        }

        /**
         * A release does nothing extra, because seeking already happened in onCursorMoved.
         */
        @Override
        public void onCursorReleased(long cursorTimeMillis, boolean isSnap) {

        }

        /**
         * When the cursor stops while the stream plays, any recording is ended, so it does not
         * continue across the position jump.
         */
        @Override
        public void onCursorStopped(long cursorTimeMillis) {
            if (!checkBaseViewInit()) return;
            Log.e(TAG, "playController.isMediaPlaying()=" + baseReplayView.isPlaying());
            if (baseReplayView.isPlaying()) {
                stopRecordingIfNeeded();
            }
        }
    }

    /**
     * 播放状态监听事件
     */
    private class ReplayStatusListener implements TimeRulerPresenter.PlaybackListener {
        /**
         * The presenter reports each step as a code, a message and an int argument. Every case
         * needs the player, so the handler returns when the player is gone.
         */
        @Override
        public void onPlaybackEvent(int event, String message, int arg) {
            if (!checkBaseViewInit()) return;
            Log.e(TAG, "current = " + event);
            switch (event) {
                // 开始播放录像
                case 1003:
                    // For event 1003 the message goes to replay and arg becomes interval. For
                    // example, arg 30 sets skipCount to 1, so the first four progress ticks are
                    // skipped; arg 0 sets -1, so none are.
                    setInterval( arg );
                    skipCount = arg > 0 ? 1 : -1;
                    baseReplayView.replay( message );
                    baseReplayView.setProgressIsShow(true);
                    baseReplayView.setTipsIsShow(true);
                    baseReplayView.setTips(context.getResources().getString(R.string.video_url_playe_start));
                    break;
                // 播放地址获取失败
                case 1004:
                    baseReplayView.setProgressIsShow(false);
                    baseReplayView.setTipsIsShow(true);
                    baseReplayView.setTips(context.getResources().getString(R.string.video_url_obtained_error));
                    break;
                // 录像列表获取失败
                case 1002:
                    // A failed list lookup also stops the current stream, unlike a failed URL
                    // lookup, which only changes the tip.
                    baseReplayView.stopVideo();
                    baseReplayView.setProgressIsShow(false);
                    baseReplayView.setTipsIsShow(true);
                    baseReplayView.setTips(context.getResources().getString(R.string.video_list_obtained_error));
                    break;
                // 正在查询录像列表
                case 1005:
                    baseReplayView.setProgressIsShow(true);
                    baseReplayView.setTipsIsShow(true);
                    baseReplayView.setTips(context.getResources().getString(R.string.video_list_obtained));
                    // When a new lookup starts, only a playing stream is stopped and has its color
                    // segments cleared. A paused stream and its segments are left as they are.
                    if (baseReplayView != null && baseReplayView.isPlaying()) {
                        baseReplayView.stopVideo();
                        timeRulerPresenter.clearColorScale();//清除颜色段
                    }
                    break;
                // 录像列表数量
                case 1001:
                    try {
                        // The message carries the record count as text. A count of zero stops the
                        // player, shows the empty tip and lets checkNextSegment step to the
                        // adjacent segment. Text that is not a number shows the same tip but does
                        // not step.
                        int urlSize = Integer.valueOf(message);
                        if (urlSize == 0) {
                            baseReplayView.stopVideo();
                            baseReplayView.setProgressIsShow(false);
                            baseReplayView.setTipsIsShow(true);
                            baseReplayView.setTips(context.getResources().getString(R.string.video_list_obtained_null));
                            checkNextSegment();
                        } else {
                            baseReplayView.setTips(context.getResources().getString(R.string.video_url_obtained));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        baseReplayView.stopVideo();
                        baseReplayView.setProgressIsShow(false);
                        baseReplayView.setTipsIsShow(true);
                        baseReplayView.setTips( context.getResources().getString(R.string.video_list_obtained_null));
                    }
                    break;
                // 准备开始播放
                case 1006:
                    baseReplayView.setProgressIsShow(true);
                    baseReplayView.setTipsIsShow(true);
                    baseReplayView.setTips(context.getResources().getString(R.string.video_url_playe_start));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 播放过程回调的响应
     */
    private class VideoPlayCallback implements ReplayBaseView.VideoPlayListener {

        /**
         * When the stream starts, the overlay is hidden, the play icon is shown, and controlVcr
         * applies interval from the last 1003 event along with the current speed text.
         */
        @Override
        public void onPlayStarted() {
            Log.e(TAG, "onMediaPlaying interval= " + interval);
            if (!checkBaseViewInit() || !checkPlaybackControlInit()) return;

            baseReplayView.setProgressIsShow(false);
            baseReplayView.setTipsIsShow(false);
            playbackControlView.setIsPlayIcon(true);
            baseReplayView.controlVcr(interval, Double.valueOf(playbackControlView.getSpeedSize()));
        }

        @Override
        public void onPlayStopped() {
            // A stopped stream shows the paused icon and hides the progress overlay.
            if (!checkBaseViewInit() || !checkPlaybackControlInit()) return;
            playbackControlView.setIsPlayIcon(false);
            baseReplayView.setProgressIsShow(false);
        }

        @Override
        public void onRecordStarted() {
            // The record button reflects the player's isRecording state rather than assuming
            // recording began.
            if ( !checkOtherControlInit() || !checkPlaybackControlInit()) return;
            otherControlView.setVideoUI(baseReplayView.isRecording());
        }

        @Override
        public void onRecordStopped() {
            // The recording-time layout that onRecordFinished showed is hidden again.
            if (checkOtherControlInit() && checkBaseViewInit()) {
                otherControlView.setVideoUI(baseReplayView.isRecording());
            }
            if (checkPlaybackControlInit()) {
                playbackControlView.setTimeLayoutIsShow(false);
            }
        }

        @Override
        public void onPlayEnded() {
            // The end of a segment moves on through checkNextSegment, which may end the replay.
            checkNextSegment();
        }

        @Override
        public void onPause() {
            if (!checkPlaybackControlInit()) return;
            playbackControlView.setIsPlayIcon(false);
        }

        @Override
        public void onResume() {
            if (!checkPlaybackControlInit()) return;
            playbackControlView.setIsPlayIcon(true);
        }

        @Override
        public void onPlayError(int errorCode, String errorMsg) {
            // The error code and message are not shown; the same generic play-error tip appears
            // for every error.
            if (!checkBaseViewInit()) return;
            baseReplayView.setProgressIsShow(false);
            baseReplayView.setTipsIsShow(true);
            baseReplayView.setTips(context.getResources().getString(R.string.video_url_playe_error));
        }

        @Override
        public void onPlaybackProgress(float offset) {
            // Progress moves the ruler through seekByOffset. After a forward start with skipCount
            // 1, the first four calls see 1, 2, 3 and 4, count up and return. The fifth call is
            // the first one forwarded, and skipCount then stays at 5. A negative skipCount
            // forwards every call.
            if (!checkTimeRulerInit()) return;
            if (skipCount > 0 && skipCount < 5) {
                skipCount++;
                return;
            }
            timeRulerPresenter.seekByOffset(offset);
        }

        @Override
        public void onRecordFinished(String message) {
            // The message is shown as text in the recording-time layout, which onRecordStopped
            // hides.
            if (!checkPlaybackControlInit()) return;
            playbackControlView.setTimeLayoutIsShow(true);
            playbackControlView.setTime(message);
        }
    }

    /**
     * 控制页面点击监听
     */
    private class ControlViewListener implements PlaybackControlView.PlaybackControlListener {

        @Override
        public void onSpeedUp() {
            // Both speed buttons go through applySpeed, which reads the speed text back from the
            // control view.
            applySpeed();
        }

        @Override
        public void onSpeedDown() {
            applySpeed();
        }

        @Override
        public void onPlayPause() {
            // When the player is neither playing nor paused there is no stream, so the host is
            // asked to start one. Otherwise pause and resume are toggled along with the icon. In
            // every case any recording is stopped afterwards.
            if (!checkBaseViewInit()) return;
            if (!checkPlaybackControlInit()) return;
            if (!baseReplayView.isPlaying() && !baseReplayView.isPaused()) {
                if (replayCallback != null) {
                    replayCallback.onPlayRequest();
                }
            } else {
                if (baseReplayView.isPlaying()) {
                    baseReplayView.pause();
                    playbackControlView.setIsPlayIcon(false);
                } else if (baseReplayView.isPaused()) {
                    baseReplayView.resume();
                    playbackControlView.setIsPlayIcon(true);
                }
            }
            stopRecordingIfNeeded();
        }

        @Override
        public void onMuteToggle() {
            // Voice can be toggled only while a stream exists, playing or paused. The player flag,
            // the audio switch and the icon all receive the same inverted value.
            if (!checkBaseViewInit()) return;
            if (baseReplayView.isPlaying() || baseReplayView.isPaused()) {
                boolean vol = !baseReplayView.isVoiceOpen();
                baseReplayView.setVoiceIsOpen( vol );
                baseReplayView.switchVoice( vol );
                playbackControlView.setVoiceIcon(vol);
            } else {
                showToastResource(R.string.error_live_voice);
            }
        }

        @Override
        public void onFullscreenToggle() {
            // Fullscreen changes are left entirely to the host.
            if (replayCallback != null) {
                replayCallback.onFullscreenRequest();
            }
        }
    }

    /**
     *  其他操作监听事件
     */
    private class OtherControlListener implements OtherControlView.OtherControlListener {

        /**
         * The top activity from ActivityStack, not the activity field, is returned to portrait
         * with its title shown. This happens even when no camera is selected.
         */
        @Override
        public void onDateChanged(int year, int month, int day) {
            BaseActivity activity = ActivityStack.getInstance().getTopActivity();
            if (!ScreenUtils.isPortrait(activity)) {
                activity.switchToPortrait();
                activity.setActivityTitleVisible(true);
            }

            if (cameraDev == null) {
                showToastResource(R.string.module_camera_select_first);
                return;
            }

            stopRecordingIfNeeded();
            refreshControlSpeed();
            syncVoiceIcon();

            if (!checkOtherControlInit() || !checkOtherControlInit()) return;
            // The end bound is the start of day + 1, so the query covers exactly one picked day.
            startTime = DateUtils2.toDayStartMillis(Calendar.getInstance(), year, month, day);
            endTime = DateUtils2.toDayStartMillis(Calendar.getInstance(), year, month, day + 1);
            queryRecord(startTime, endTime);
        }

        @Override
        public void onRecordSourceClick() {
            // The stored range is queried again. queryRecord reads the platform from
            // otherControlView at that point, so a changed source takes effect. Before any query,
            // the range is 0 to 0.
            if (!checkOtherControlInit() || !checkOtherControlInit()) return;
            if (cameraDev == null) {
                showToastResource(R.string.module_camera_select_first);
                return;
            }

            stopRecordingIfNeeded();
            refreshControlSpeed();
            syncVoiceIcon();
            queryRecord( startTime, endTime );
        }

        @Override
        public void onSnapClick() {
            // The camera's device id and name label the snapshot when a camera is set; otherwise
            // the defaults declared here are passed.
            if (!checkBaseViewInit()) return;
            String gatId = "";
            String caption = "";
            if (cameraDev != null) {
                gatId = cameraDev.getDeviceId();
                caption = cameraDev.getDeviceName();
            }
            baseReplayView.snapshot(gatId, caption);
        }

        @Override
        public void onVideoClick() {
            // Recording is labelled with the camera's device id and name in the same way as
            // snapshots.
            if (!checkBaseViewInit()) return;
            String gatId = "";
            String caption = "";
            if (cameraDev != null) {
                gatId = cameraDev.getDeviceId();
                caption = cameraDev.getDeviceName();
            }
            baseReplayView.startRecord( gatId, caption);
        }

        @Override
        public void onRotationVideoClick() {
            // Any recording and a playing stream are stopped before the host is asked for rotation
            // video.
            if (checkBaseViewInit()) {
                stopRecordingIfNeeded();
                if (baseReplayView.isPlaying()) {
                    baseReplayView.stopVideo();
                }
            }
            if (replayCallback != null) {
                replayCallback.onRotationVideoRequest();
            }
        }

        @Override
        public void onRotationCloseClick() {
            // Only forwards the request to the host. The UI type is not changed here; exitRotation
            // does that.
            if (replayCallback != null) {
                replayCallback.onRotationCloseRequest();
            }
        }
    }

    /**
     * The three ToastHost methods delegate to ToastUtils, with this view as the host.
     */
    @Override
    public void showToastResource(@StringRes int message) {
        ToastUtils.showToastResource(this, message);
    }

    @Override
    public void showToast(CharSequence message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void showToastObject(Object message) {
        ToastUtils.showToastObject(this, message);
    }
}
