/*
 * Hosts four PlayView video windows from the inflated layout and switches between a single-window
 * mode and a four-window split mode, each with its own control bar. One onClick switch handles
 * every button and window click, and most actions apply to the window at selectedIndex, which
 * almost every method reads as the shared cursor. A RotationPlayer delivers devices to the
 * selected window through playbackCallback, and any manual play or switch to split mode stops it.
 * PTZ mode adds a control panel to the external layout given by setListViewParent, which must be
 * set before PTZ is turned on. While attached, it listens on EventBus and sends an SDK heartbeat
 * on each ReportEmptyHolder event whenever any window is playing.
 */
package com.belvilor.smartpark.ui.module.realtime;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.PtzController;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.rotation.RotationPlayer;
import com.belvilor.smartpark.ui.main.ReportRefreshTask;
import com.belvilor.smartpark.ui.module.report.ReportEmptyHolder;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import app.device.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 监控浏览视图
 *
 */
public class BrowseView extends FrameLayout implements View.OnClickListener {

    // 播放区域布局
    private ConstraintLayout rootLayout;

    // 单屏分屏的布局
    private LinearLayout controlLayout, splitControlLayout;

    // 单屏模式
    private TextView switchButton, snapButton, videoButton, ptzButton, rotationButton, zoomButton;

    // 分屏模式
    private TextView switchSplitButton, snapSplitButton, playSplitButton, muteSplitButton, fullscreenSplitButton;
    // 退出全屏
    private ImageView exitFullscreenButton;

    // 播放窗口列表
    private List<PlayView> playViews = new ArrayList<>();

    /**
     * 监控控制
     */
    private PtzController videoController;

    /**
     * 轮播控制
     */
    private RotationListener rotationListener;
    /**
     * PTZ控制
     */
    private PtzControlListener ptzControlListener;

    /**
     * 界面状态
     */
    private boolean ptzEnabled = false, singleMode = true, fullscreen = false, controlsHidden;

    /**
     * 当前选择窗口
     */
    private int selectedIndex = 0;

    /**
     * Id returned by the last sendHeartBeat call, kept so that request can be cancelled before the
     * next heartbeat and on detach; null or empty means there is nothing to cancel.
     */
    private String requestId;

    // 状态监听器
    private ReportRefreshTask statusMonitor;

    /**
     * Kept for resources, toasts, the RotationPlayer and the PtzController.
     */
    private Context context;

    /**
     * 控制器父布局
     */
    private FrameLayout parentLayout;
    /**
     * Assigned at the end of the constructor and used only to inflate the PTZ panel.
     */
    private LayoutInflater inflater;

    /**
     * Inflated once on first enable and reused, then added to and removed from parentLayout on
     * each PTZ toggle.
     */
    private View ptzView;

    /**
     * PTZ的touch事件
     */
    private List<View> ptzViews = new ArrayList<>();

    /**
     * Shared by every PTZ control button, so one PtzController handles presses for all directions,
     * zoom and focus.
     */
    private View.OnTouchListener ptzTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stops ancestor views from intercepting the rest of the gesture, so a scrolling
            // parent cannot take over a press-and-hold on a PTZ button.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            videoController.handleTouch(v, event);
            // Returning true consumes the DOWN event, which is what keeps the following MOVE and
            // UP events coming to this listener.
            return true;
        }
    };

    /**
     * 轮播管理
     */
    RotationPlayer playbackManager;
    /**
     * 视频轮播播放回调
     */
    private RotationPlayer.PlayCallback playbackCallback = new RotationPlayer.PlayCallback() {
        @Override
        public void onPlay(PayloadBean bean) {
            // Rotation always plays into the currently selected window, so changing the selection
            // during rotation changes which window receives the next device.
            playViews.get(selectedIndex).playDevice(bean);
            // The device has just been replaced, so PTZ is switched off and no longer drives the
            // previous camera.
            if (ptzEnabled) {
                setPtzEnable(false);
            }
        }

        @Override
        public void onFinished() {
            // A null manager marks rotation as over; playDevice, stopAll and setSingleMode check
            // for null before calling stop.
            playbackManager = null;

            // The selected window is left empty, with no payload to restart from.
            playViews.get(selectedIndex).setPayloadBean(null);
            playViews.get(selectedIndex).stopPlay();
        }
    };

    public BrowseView(@NonNull Context context) {
        this(context, null);
    }

    public BrowseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the layout is inflated before findViews looks up its children, and findViews
     * fills playViews before bindListeners loops over it. setSingleMode(true) then shows the
     * single-mode bar and hides and stops every window except index 0.
     */
    public BrowseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        View.inflate(context, R.layout.browse_view, this);

        findViews();
        bindListeners();
        setSingleMode(singleMode);

        inflater = LayoutInflater.from(context);
    }

    /**
     * Despite the name, this toggles recording on the selected window and syncs the video button's
     * selected state.
     */
    private void switchOrientation() {
        playViews.get(selectedIndex).toggleRecord();
        setPortraitVideoStyle(playViews.get(selectedIndex).isRecording());
    }

    @Override
    public void onClick(View view) {
        // Each window click moves the selection to that window. The old window is muted first so
        // audio keeps following the selected window.
        switch (view.getId()) {
            case R.id.cam_video_1:
                // Only mutes when the selection actually changes; clicking the window that is
                // already selected keeps its audio.
                if (selectedIndex != 0) {
                    playViews.get(selectedIndex).setVoiceEnabled(false);
                }
                selectedIndex = 0;
                refreshSelection();
                break;
            case R.id.cam_video_2:
                if (selectedIndex != 1) {
                    playViews.get(selectedIndex).setVoiceEnabled(false);
                }
                selectedIndex = 1;
                refreshSelection();
                break;
            case R.id.cam_video_3:
                if (selectedIndex != 2) {
                    playViews.get(selectedIndex).setVoiceEnabled(false);
                }
                selectedIndex = 2;
                refreshSelection();
                break;
            case R.id.cam_video_4:
                if (selectedIndex != 3) {
                    playViews.get(selectedIndex).setVoiceEnabled(false);
                }
                selectedIndex = 3;
                refreshSelection();
                break;
            // Going back to single mode stops every other window and clears their payloads.
            case R.id.btn_switch_split:
                setSingleMode(true);
                break;
            case R.id.btn_mute_split:
                // Toggles the selected window's audio; turning it on fires onVoiceOpened, which
                // mutes the windows showing other devices.
                playViews.get(selectedIndex).setVoiceEnabled(!playViews.get(selectedIndex).isVoiceOn());
                updateMuteIcon();
                break;
            case R.id.btn_play_split:
                // 设置播放和关闭播放按钮
                if (playViews.get(selectedIndex).isPlaying()) {
                    playViews.get(selectedIndex).stopPlay();
                } else {
                    // Restarts the window with the payload it last held.
                    playViews.get(selectedIndex).playDevice(playViews.get(selectedIndex).getPayloadBean());
                }
                break;
            // Leaving single mode also turns PTZ off and stops any recording, since the split bar
            // has no PTZ or record buttons.
            case R.id.btn_switch:
                setSingleMode(false);
                // Returns at once when PTZ is already off.
                setPtzEnable(false);
                if (playViews.get(selectedIndex).isRecording()) {
                    playViews.get(selectedIndex).toggleRecord();
                    setPortraitVideoStyle(playViews.get(selectedIndex).isRecording());
                }
                break;
            case R.id.btn_snap:
            case R.id.btn_snap_split:
                playViews.get(selectedIndex).snapPicture();
                break;
            case R.id.btn_video:
                switchOrientation();
                break;
            case R.id.btn_lx:
                if (rotationListener != null) {
                    rotationListener.onRotationClick();
                }
                break;
            case R.id.btn_ptz:
                setPtzEnable(!ptzEnabled);
                break;
            case R.id.btn_zoom:
                // Toggles zoom, then reads the state back from the window so the button matches
                // what the window actually holds.
                playViews.get(selectedIndex).setZoom(!playViews.get(selectedIndex).isZoomOn());
                zoomButton.setSelected(playViews.get(selectedIndex).isZoomOn());
                break;
            case R.id.btn_fullscreen_split:
            case R.id.btn_exit_fullscreen:
                // Both buttons flip the current state. The fullscreen flag changes only in
                // applyFullscreen, so repeated clicks before that runs request the same state
                // again.
                setMainFullscreen(!fullscreen);
                break;
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * 播放设备
     *
     * @param payload
     */
    public void playDevice(PayloadBean payload) {
        // In split mode this re-highlights the selection and refreshes the mute and play icons; in
        // single mode it does nothing.
        refreshSelection();

        // In single mode the selected window simply switches to the new device.
        if (singleMode) {
            playViews.get(selectedIndex).playDevice(payload);
        } else {
            // In split mode a device that is already in a window is not opened twice. Example: if
            // device A is in window 2 and playing, selectedIndex becomes 2 and nothing restarts;
            // if it is stopped, it restarts in window 2. If no window has A, it replaces whatever
            // the selected window shows.
            boolean needStartPlay = true;
            for (int i = 0; i < playViews.size(); i++) {
                if (playViews.get(i).getPayloadBean() != null
                        && TextUtils.equals(playViews.get(i).getPayloadBean().getDeviceId(), payload.getDeviceId())) {
                    // 切换当前的选则指数
                    selectedIndex = i;
                    refreshSelection();
                    // 当前已经播放，则返回
                    needStartPlay = !playViews.get(i).isPlaying();
                    break;
                }
            }

            if (needStartPlay) {
                playViews.get(selectedIndex).playDevice(payload);
            }
        }

        // A manual play cancels rotation; the stop is issued after the new device has started.
        if (playbackManager != null) {
            playbackManager.stop();
        }
    }

    /**
     * 停止所有窗口播放
     */
    public void stopAll() {
        for (int i = 0; i < playViews.size(); i++) {
            playViews.get(i).stopPlay();
        }
        // 停止轮播
        if (playbackManager != null) {
            playbackManager.stop();
        }
    }

    /**
     * 开始轮播
     *
     * @param payloadList
     */
    public void startPlayback(List<PayloadBean> payloadList) {
        // The new RotationPlayer replaces the field, and the devices it plays arrive through
        // playbackCallback.
        playbackManager = new RotationPlayer(context, payloadList, playbackCallback);
        playbackManager.playNext();
    }

    /**
     * 隐藏控制栏
     *
     * @param enabled
     */
    public void setControlsHidden(boolean enabled) {
        // Remembered so that applyFullscreen keeps the bars hidden when leaving fullscreen.
        controlsHidden = enabled;

        if (enabled) {
            controlLayout.setVisibility(GONE);
            splitControlLayout.setVisibility(GONE);
        } else {
            // When shown again, only the bar for the current mode appears.
            controlLayout.setVisibility(singleMode ? VISIBLE : GONE);
            splitControlLayout.setVisibility(singleMode ? GONE : VISIBLE);
        }
    }

    public void setMainFullscreen(boolean fullscreen) {
        // Only asks the current activity to change fullscreen; this view's layout changes in
        // applyFullscreen. If no activity is on the stack, nothing happens.
        BaseActivity currentActivity = ActivityStack.getInstance().currentActivity();

        if (currentActivity != null) {
            currentActivity.setFullScreen(fullscreen);
        }
    }

    public void applyFullscreen(boolean full) {
        // The bars stay hidden in fullscreen or after setControlsHidden(true). Otherwise
        // setSingleMode(singleMode) restores the right bar, but it also reruns the mode setup: in
        // single mode it stops non-selected windows, and in split mode it stops rotation.
        if (full || controlsHidden) {
            controlLayout.setVisibility(GONE);
            splitControlLayout.setVisibility(GONE);
        } else {
            setSingleMode(singleMode);
        }

        // The cast requires rootLayout's parent to be a LinearLayout; any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();

        if (full) {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            // Full screen uses the whole screen height; otherwise the player area is fixed at 220
            // dp.
            layoutParams.height = ScreenUtils.getScreenHeight();
        } else {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = ScreenUtils.dp2px(220.0F);
        }

        rootLayout.setLayoutParams(layoutParams);
        // Set only after the resize; the fullscreen toggles in onClick read this flag.
        fullscreen = full;

        if (singleMode) {
            // In single mode only the selected window is told, and the record and zoom buttons are
            // resynced with it.
            playViews.get(selectedIndex).setFullScreen(full);
            setPortraitVideoStyle(playViews.get(selectedIndex).isRecording());
            zoomButton.setSelected(playViews.get(selectedIndex).isZoomOn());
        } else {
            // In split mode the split bar is hidden in fullscreen, so the exit button is the way
            // out. Each window gets switchLayout(4) in fullscreen and switchLayout(2) otherwise.
            exitFullscreenButton.setVisibility(fullscreen ? VISIBLE : GONE);

            for (int i = 0; i < playViews.size(); i++) {
                playViews.get(i).switchLayout(fullscreen ? 4 : 2);
            }
        }
    }

    /**
     * The video button's selected state mirrors the recording state.
     */
    private void setPortraitVideoStyle(boolean record) {
        if (record) {
            videoButton.setSelected(true);
        } else {
            videoButton.setSelected(false);
        }
    }

    /**
     * 浏览模式切换
     *
     * @param bSingleMode
     */
    private void setSingleMode(boolean bSingleMode) {
        // Shows one control bar and hides the other whatever controlsHidden holds.
        singleMode = bSingleMode;

        controlLayout.setVisibility(bSingleMode ? VISIBLE : GONE);
        splitControlLayout.setVisibility(bSingleMode ? GONE : VISIBLE);

        // Single mode keeps only the selected window visible, with its tip and no highlight. All
        // others are stopped and their payloads cleared, so they come back empty in split mode.
        if (bSingleMode) {
            for (int i = 0; i < playViews.size(); i++) {
                if (selectedIndex == i) {
                    playViews.get(i).setTipVisible(true);
                    playViews.get(i).setVisibility(VISIBLE);
                    playViews.get(i).setSelected(false);
                } else {
                    playViews.get(i).setVisibility(GONE);
                    // 停止播放
                    playViews.get(i).stopPlay();
                    playViews.get(i).setPayloadBean(null);
                }
            }
        } else {
            // 停止轮播
            if (playbackManager != null) {
                playbackManager.stop();
            }

            for (int i = 0; i < playViews.size(); i++) {
                playViews.get(i).setVisibility(VISIBLE);
                playViews.get(i).setTipVisible(false);
                playViews.get(i).setSelected(selectedIndex == i);
            }

            // Zoom is reset on the selected window when entering split mode.
            playViews.get(selectedIndex).setZoom(false);
            zoomButton.setSelected(playViews.get(selectedIndex).isZoomOn());
            updateMuteIcon();
            updatePlayButton();
        }
    }

    private void bindListeners() {
        for (int i = 0; i < playViews.size(); i++) {
            // Each window reports clicks to onClick, where its id matches one of the cam_video
            // cases.
            playViews.get(i).setOnClickListener(this);
            // Captured as final so each anonymous listener knows its own window index.
            final int position = i;
            playViews.get(i).setVideoPlayListener(new PlayView.VideoPlayListener() {
                @Override
                public void onPlayStateChanged(boolean isPlay) {
                    // Only the selected window's state changes update the split bar icons; when it
                    // stops, the record button is cleared.
                    if (position == selectedIndex) {
                        updateMuteIcon();
                        updatePlayButton();

                        if (!isPlay) {
                            videoButton.setSelected(false);
                        }
                    }
                }

                @Override
                public void onVoiceOpened(String deviceId) {
                    // 其他设备静音
                    for (int i = 0; i < playViews.size(); i++) {
                        // Windows with no payload are skipped, and windows showing the same device
                        // id as the one that opened audio keep their voice.
                        if (playViews.get(i).getPayloadBean() != null) {
                            if (!TextUtils.equals(playViews.get(i).getPayloadBean().getDeviceId(), deviceId)) {
                                playViews.get(i).setVoiceEnabled(false);
                            }
                        }
                    }
                }
            });
        }

        switchButton.setOnClickListener(this);
        snapButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        ptzButton.setOnClickListener(this);
        rotationButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);

        switchSplitButton.setOnClickListener(this);
        snapSplitButton.setOnClickListener(this);
        playSplitButton.setOnClickListener(this);
        muteSplitButton.setOnClickListener(this);
        fullscreenSplitButton.setOnClickListener(this);
        exitFullscreenButton.setOnClickListener(this);

        // Created with a null second argument; setPtzEnable gives it the device payload later.
        videoController = new PtzController(context, null);
    }

    private void updateMuteIcon() {
        // The icon reflects the selected window: the mute icon while voice is off, the cancel-mute
        // icon while it is on.
        if (!playViews.get(selectedIndex).isVoiceOn()) {
            // Change drawableTop on runtime:
            Drawable top = context.getResources().getDrawable(R.mipmap.icon_video_mute);
            // 这一步必须要做,否则不会显示.
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
            muteSplitButton.setCompoundDrawables(null, top, null, null);
        } else {
            // Change drawableTop on runtime:
            Drawable top = context.getResources().getDrawable(R.mipmap.icon_video_mute_cancel);
            // 这一步必须要做,否则不会显示.
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
            muteSplitButton.setCompoundDrawables(null, top, null, null);
        }
    }

    private void updatePlayButton() {
        // While the selected window is stopped, the button offers play with the continue icon;
        // while it is playing, it offers stop.
        if (!playViews.get(selectedIndex).isPlaying()) {
            Drawable top = context.getResources().getDrawable(R.mipmap.icon_video_action_continue);
            // 这一步必须要做,否则不会显示.
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
            playSplitButton.setCompoundDrawables(null, top, null, null);
            playSplitButton.setText(R.string.module_browse_action_play);
        } else {
            Drawable top = context.getResources().getDrawable(R.mipmap.icon_video_action_stop);
            // 这一步必须要做,否则不会显示.
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
            playSplitButton.setCompoundDrawables(null, top, null, null);
            playSplitButton.setText(R.string.module_browse_action_stop);
        }
    }

    private void refreshSelection() {
        // In single mode there is no highlight or split bar to update.
        if (!singleMode) {

            for (int i = 0; i < playViews.size(); i++) {
                playViews.get(i).setSelected(selectedIndex == i);
            }

            updateMuteIcon();
            updatePlayButton();
        }
    }

    private void findViews() {
        rootLayout = findViewById(R.id.constrainlayout);
        splitControlLayout = findViewById(R.id.layout_control_split);
        controlLayout = findViewById(R.id.layout_control);

        exitFullscreenButton = findViewById(R.id.btn_exit_fullscreen);

        switchButton = findViewById(R.id.btn_switch);
        snapButton = findViewById(R.id.btn_snap);
        videoButton = findViewById(R.id.btn_video);
        ptzButton = findViewById(R.id.btn_ptz);
        rotationButton = findViewById(R.id.btn_lx);
        zoomButton = findViewById(R.id.btn_zoom);

        switchSplitButton = findViewById(R.id.btn_switch_split);
        snapSplitButton = findViewById(R.id.btn_snap_split);
        playSplitButton = findViewById(R.id.btn_play_split);
        muteSplitButton = findViewById(R.id.btn_mute_split);
        fullscreenSplitButton = findViewById(R.id.btn_fullscreen_split);

        // Insertion order fixes the indexes: cam_video_1 is index 0 through cam_video_4 at index
        // 3, matching the onClick cases.
        playViews.add((PlayView) findViewById(R.id.cam_video_1));
        playViews.add((PlayView) findViewById(R.id.cam_video_2));
        playViews.add((PlayView) findViewById(R.id.cam_video_3));
        playViews.add((PlayView) findViewById(R.id.cam_video_4));
    }

    public void replayAll() {
        for (int i = 0; i < playViews.size(); i++) {
            // Every window is restarted with the payload it last held, and empty windows pass null
            // to PlayView.playDevice.
            playViews.get(i).playDevice(playViews.get(i).getPayloadBean());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is balanced by unregister in onDetachedFromWindow; a new
        // ReportRefreshTask is created on each attach.
        EventBus.getDefault().register(this);
        statusMonitor = new ReportRefreshTask();
        statusMonitor.launch(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the monitor, stops event delivery and cancels any heartbeat still pending.
        statusMonitor.dispose();
        EventBus.getDefault().unregister(this);
        if (!TextUtils.isEmpty(requestId)) {
            BelvilorSdk.getInstance().cancelRequester(requestId);
        }
    }

    /**
     * Runs on the main thread for each ReportEmptyHolder event; it needs a shared AppConfig and
     * sends a heartbeat only when at least one window is playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reportVideoTime(ReportEmptyHolder reportEmptyHolder) {
        if (AppConfig.getSharedInstance() == null) {
            return;
        }

        if (playViews == null && playViews.size() == 0) {
            return;
        }
        boolean isPlaying = false;
        // Stops at the first playing window.
        for (PlayView playView : playViews) {
            if (playView.isPlaying()) {
                isPlaying = true;
                break;
            }
        }
        // Stays empty unless the version name can be parsed.
        String clientVersion = "";
        if (isPlaying) {
            if (!TextUtils.isEmpty(requestId)) {
                BelvilorSdk.getInstance().cancelRequester(requestId);
            }
            try {
                // Takes the text before the first underscore and prefixes it with V; for example
                // 3.2.1_release gives V3.2.1. Any exception leaves clientVersion empty.
                String[] strings = AppConfig.getVersionName().split("_");
                if (!StringUtils.isEmpty(strings[0])) {
                    clientVersion = "V" + strings[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The earlier request has already been cancelled. The result is ignored, and the new
            // request id is stored so it can be cancelled later.
            requestId = BelvilorSdk.getInstance().sendHeartBeat(AppConfig.getSharedInstance().getAccount(), AppConfig.getSharedInstance().getId(), 2001, clientVersion, new ResultCallback<String>() {
                @Override
                public void onResult(boolean success, int errCode, String errMsg) {
                }
            });
        }
    }

    /**
     * Fired by the rotation button; this view does not start rotation itself, and the host calls
     * startPlayback.
     */
    public interface RotationListener {
        void onRotationClick();
    }

    /**
     * The PTZ panel is added to this layout, so it must be set before PTZ is enabled.
     */
    public void setListViewParent(FrameLayout listViewParent) {
        this.parentLayout = listViewParent;
    }

    /**
     * Receives the new PTZ state after each enable or disable that passes the guards.
     */
    public interface PtzControlListener {
        void onPtzChanged(boolean ptzEnable);
    }

    public void setOnClickPtzControlListener(PtzControlListener ptzControlListener) {
        this.ptzControlListener = ptzControlListener;
    }


    public void setOnClickRotationListener(RotationListener rotationListener) {
        this.rotationListener = rotationListener;
    }

    private void setPtzEnable(boolean bEnable) {
        // Repeated requests for the current state do nothing.
        if (bEnable == ptzEnabled)
            return;

        // This check applies only when turning on; turning off always proceeds.
        if (bEnable && !playViews.get(selectedIndex).isPlaying()) {
            ToastUtils.showToastRes(context, R.string.error_live_ptz_un_ava);
            return;
        }

        // A payload with device type 1 is rejected with a not-supported toast.
        if (bEnable && playViews.get(selectedIndex).getPayloadBean().getDeviceType() == 1) {
            ToastUtils.showToast(context, context.getString(R.string.module_camera_feature_isnot_support));
            return;
        }

        ptzEnabled = bEnable;

        if (ptzEnabled) {
            if (ptzView == null) {
                // Inflated with attachToRoot false and added explicitly on the next line, so the
                // same view can be removed and added again.
                ptzView = inflater.inflate(R.layout.view_ptz_ctrl_portrait, parentLayout, false);
            }
            parentLayout.addView(ptzView);
            // Twelve direction, zoom and focus controls get ptzTouchListener; ids missing from the
            // layout are skipped.
            setPtzTouchListener(R.id.btn_ptz_up, R.id.btn_ptz_down, R.id.btn_ptz_left, R.id.btn_ptz_right,
                    R.id.btn_ptz_left_up, R.id.btn_ptz_left_down, R.id.btn_ptz_right_up, R.id.btn_ptz_right_down,
                    R.id.image_zoom_in, R.id.image_zoom_out, R.id.image_focus_near, R.id.image_focus_far);
            if (null != ptzControlListener) {
                ptzControlListener.onPtzChanged(ptzEnabled);
            }
        } else {
            // Turning PTZ off removes the panel and clears listeners from every recorded control.
            parentLayout.removeView(ptzView);

            for (View view : ptzViews) {
                view.setOnClickListener(null);
                view.setOnTouchListener(null);
            }
            if (null != ptzControlListener) {
                ptzControlListener.onPtzChanged(ptzEnabled);
            }
        }

        // Runs on both enable and disable, rebinding the controller to the selected window's
        // payload.
        videoController.setPayload(playViews.get(selectedIndex).getPayloadBean());
        ptzButton.setSelected(bEnable);
    }

    private void setPtzTouchListener(int... ids) {
        for (int id : ids) {
            // Looked up inside the PTZ panel; a control that is not found is skipped, and each one
            // found is recorded in ptzViews so disabling can detach it.
            View v = ptzView.findViewById(id);

            if (v != null) {
                ptzViews.add(v);
                v.setOnTouchListener(ptzTouchListener);
            }
        }
    }
}
