/*
 * Drives a camera live view. It inflates a landscape or portrait control layout into the
 * AllPlayView's play container, wires that layout's clicks and touches back to itself, and
 * forwards play, mute, stream quality, zoom, PTZ, snapshot and recording actions to AllPlayView.
 * The flags landscape, ptzShown, muted, zoomPending, streamType and layoutHidden, and the
 * recorder, outlive each layout swap. attachPlayView clears the old views with releaseViews and
 * reapplies that state to the new ones. Callbacks from AllPlayView (onPlayingChanged,
 * onUrlRequested, onTick, zoom changes) keep the icons in step. startPlayback and the icon
 * updaters dereference bound buttons, so switchToLandscape or switchToPortrait must have attached
 * a layout first.
 */
package com.belvilor.smartpark.cameraplay;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.controls.AutoHideController;
import com.belvilor.smartpark.dialog.ConfirmDialog;
import com.belvilor.smartpark.dialog.GuideDialog;
import com.belvilor.smartpark.rotation.RotationPlayer;
import com.belvilor.smartpark.camera.snap.HttpSnapper;
import com.belvilor.smartpark.permission.PermissionCallback;
import com.belvilor.smartpark.ui.module.device.DeviceView;
import com.belvilor.smartpark.utils.FileUtil;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.utils.VideoRecorder;
import com.belvilor.smartpark.widget.view.AllPlayView;
import com.belvilor.towerlibrary.protocol.management.Camera2;

import app.file.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraPlayPresenter implements CameraPlayController, View.OnClickListener,
        AllPlayView.CameraPlayListener, DeviceView.ExpandListener, VideoRecorder.VideoCallback {
    /**
     * Key handed to GuideDialog.showGuide with the zoom guide image.
     */
    private static final String GUIDE_TAG = "g_dgt_zoom";

    /**
     * Orientation of the attached layout. It is set before inflating, because attachPlayView and
     * every icon updater branch on it.
     */
    private boolean landscape = false;
    private boolean ptzShown = false;
    private boolean muted = false;
    Context context;
    // 1：主码流，2：子码流
    private int streamType = 1;
    private int popupWidth;
    private int popupHeight;
    private PopupWindow popupWindow;
    private LinearLayout popupLayout;
    /**
     * Every view given a click or touch listener by registerClickViews or addTouchViews, kept so
     * releaseViews can detach them all on the next layout swap.
     */
    private List<View> touchViews;
    private View parentView;
    private View playView;
    private View ptzLayout;
    private View ptzCtrlLayout;
    /**
     * Portrait PTZ pad. It is inflated once and not nulled by releaseViews, so it survives
     * orientation changes and is added to or removed from ptzContainer on demand.
     */
    private View ptzCtrlPortraitView;
    private TextView timeText;

    private View fullscreenButton;
    private View snapButton;
    private View ptzButton;
    private View zoomButton;
    private View playCenterButton;
    private ImageView playButton;
    private ImageView muteButton;
    private ImageView streamSwitchButton;
    private View videoButton;
    private AllPlayView allPlayView;
    private ViewGroup playContainer;
    /**
     * In this class it serves as a task queue: checkSdcardAndRecord posts the storage check
     * through postTask, and onDestroy releases it.
     */
    private HttpSnapper cameraChecker;
    private AutoHideController controlOverlay;
    /**
     * Set by onExpandRequest; while true, attachPlayView closes PTZ on the new layout.
     */
    private boolean layoutHidden = false;
    private LayoutInflater inflater;
    private ViewGroup ptzContainer;
    private View videoLayout;
    /**
     * Set when setFullscreen has to unzoom before rotating; attachPlayView zooms back in once the
     * new layout is bound.
     */
    private boolean zoomPending;
    /**
     * Last playing state reported through onPlayingChanged, used to drop repeated reports and to
     * choose the play or pause icon.
     */
    private boolean playing = false;
    /**
     * Set by a successful startRecording and cleared by the record-finished listener;
     * startRecording refuses to begin while it is non-null.
     */
    private VideoRecorder recorder;
    private RotationPlayer streamTask;

    public CameraPlayPresenter(AllPlayView allPlayView, ViewGroup ptzContainer, View parentView) {
        touchViews = new ArrayList<>();
        context = allPlayView.getContext();
        this.allPlayView = allPlayView;
        this.parentView = parentView;
        this.ptzContainer = ptzContainer;

        // The context must already be assigned here and before initPopupWindow, because both read
        // it.
        cameraChecker = new HttpSnapper(context, null);

        // The stream popup is built once here and reused for every later stream switch.
        initPopupWindow(context);

        controlOverlay = new AutoHideController();
        inflater = LayoutInflater.from(context);
        playContainer = allPlayView.findViewById(R.id.play_container);

        allPlayView.setCameraPlayListener(this);
        // The lambda ignores its zoomed argument because onViewStateChanged reads
        // allPlayView.isZoomed() itself.
        allPlayView.setViewStateListener(zoomed -> onViewStateChanged());

        // Any stored value other than 1 maps to 2. For example, a stored 0 or 3 both select the
        // sub stream.
        streamType = (1 != AppSettings2.getInstance().getStreamType() ? 2 : 1);

        allPlayView.setRecordListener(new AllPlayView.RecordListener() {
            @Override
            public void onRecordFinished(String file) {
                // AllPlayView reports the finished file. The recorder is stopped, told to save it,
                // and cleared so that startRecording accepts a new session.
                if (recorder != null) {
                    recorder.stop();
                    recorder.saveVideo(file);
                    recorder = null;
                }
            }
        });
    }

    /**
     * Only bindViews calls this, so just the landscape layout's top and bottom bars are animated
     * by controlOverlay.
     */
    private void attachOverlay() {
        View topView = playView.findViewById(R.id.layout_top);
        View bottomView = playView.findViewById(R.id.layout_bottom);
        controlOverlay.addAnimatedViews(topView, bottomView, null, null);
    }

    /**
     * Does nothing without a recorder. AllPlayView stops writing first and then the recorder is
     * stopped; the recorder field itself stays set until the record-finished listener clears it.
     */
    private void stopRecording() {
        if (recorder != null) {
            LogUtils.info("VideoClick-->", "stop video");
            int result = allPlayView.stopRecording();
            recorder.stop();
            // The landscape layout swaps the record icon, while the portrait layout toggles the
            // button's selected state.
            if (landscape) {
                updateRecordIcon(false);
            } else {
                updateRecordState(false);
            }

            // A result of -1 from AllPlayView is shown to the user as a failure to save the
            // recording.
            if (result == -1) {
                ToastUtils.showToast(context,
                        context.getString(R.string.module_stop_record_failed_cannot_save));
            }
        }
    }

    private void toggleMute() {
        // Muting is only possible while the view is active; otherwise a toast is shown and muted
        // is left unchanged.
        if (allPlayView.isActive()) {
            muted = !muted;
            allPlayView.toggleMute(muted);
            updateMuteIcon();
        } else {
            ToastUtils.showToastRes(context, R.string.error_live_voice);
        }
    }

    private void updateControlBar() {
        if (isLandscape()) {
            // In landscape the auto-hiding bars are frozen while zoomed or while PTZ is open.
            // Portrait has no overlay, so nothing changes there.
            controlOverlay.setEnabled(!allPlayView.isZoomed() && !ptzShown);
        }
    }

    /**
     * Runs on every zoom change and after each layout attach. Zoom and PTZ are kept apart, so an
     * open PTZ panel is asked to close when the view is zoomed.
     */
    private void onViewStateChanged() {
        if (allPlayView.isZoomed()) {
            // The zoom guide is requested on every zoom-in, with its image chosen by orientation.
            updateGuide();
        }
        if (zoomButton != null) {
            zoomButton.setSelected(allPlayView.isZoomed());
        }

        if (ptzShown && allPlayView.isZoomed()) {
            setPtzEnabled(false);
        }

        if (isLandscape()) {
            updateControlBar();

            // The landscape PTZ button is hidden while zoomed, because PTZ and zoom are kept
            // apart.
            if (ptzButton != null) {
                ptzButton.setVisibility(allPlayView.isZoomed() ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Landscape binding: every button, including snap, PTZ, zoom and video, is looked up inside
     * playView. In portrait, those four come from parentView instead.
     */
    private void bindViews() {
        playButton = playView.findViewById(R.id.btn_play);
        muteButton = playView.findViewById(R.id.btn_audio_mute);
        streamSwitchButton = playView.findViewById(R.id.btn_stream_switch);
        snapButton = playView.findViewById(R.id.btn_snap);
        videoButton = playView.findViewById(R.id.btn_video);
        fullscreenButton = playView.findViewById(R.id.btn_fullscreen);
        ptzButton = playView.findViewById(R.id.btn_ptz);
        ptzLayout = playView.findViewById(R.id.layout_ptz);
        ptzCtrlLayout = playView.findViewById(R.id.layout_ptz_ctrl);
        zoomButton = playView.findViewById(R.id.btn_zoom);
        videoLayout = playView.findViewById(R.id.view_camera_play_lin_video);
        timeText = playView.findViewById(R.id.view_camera_play_tv_time);

        // 设置录像状态
        updateRecordIcon(allPlayView.isRecording());

        attachOverlay();
        registerClickViews(playButton, muteButton, streamSwitchButton, fullscreenButton, snapButton,
                ptzButton, zoomButton, videoButton);
        // Landscape gets the full eight-way pad plus light, focus and zoom controls, all routed to
        // touchListener. Any id missing from the layout is skipped.
        addTouchViews(R.id.layout_ptz, R.id.image_light_up, R.id.image_light_down,
                R.id.image_focus_near, R.id.image_focus_far, R.id.image_zoom_in, R.id.image_zoom_out,
                R.id.btn_ptz_up, R.id.btn_ptz_down, R.id.btn_ptz_left, R.id.btn_ptz_right,
                R.id.btn_ptz_left_up, R.id.btn_ptz_left_down, R.id.btn_ptz_right_up,
                R.id.btn_ptz_right_down);
    }

    private void updateMuteIcon() {
        // When not muted the ok icon is shown, with separate landscape and portrait drawables.
        if (!muted) {
            muteButton.setImageResource(landscape ? R.drawable.btn_fs_video_mute_ok
                    : R.mipmap.btn_video_mute_ok);
        } else {
            muteButton.setImageResource(landscape ? R.drawable.btn_fs_video_mute
                    : R.mipmap.btn_video_mute);
        }
    }

    private void updatePlayIcon() {
        // Portrait also has a center play button, which is hidden while playing.
        if (isLandscape()) {
            if (playButton != null) {
                playButton.setImageResource(playing ? R.mipmap.btn_fs_video_pause_nor
                        : R.mipmap.btn_fs_video_play_nor);
            }
        } else {
            if (playButton != null) {
                playButton.setImageResource(playing ? R.mipmap.ic_stop : R.mipmap.ic_play);
            }

            if (playCenterButton != null) {
                playCenterButton.setVisibility(playing ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void initPortraitLayout() {
        // Inflated without attaching (false), so updatePtzVisibility decides when it enters
        // ptzContainer.
        if (ptzCtrlPortraitView == null) {
            ptzCtrlPortraitView =
                    inflater.inflate(R.layout.view_ptz_ctrl_portrait, ptzContainer, false);
        }
        playCenterButton = playView.findViewById(R.id.btn_play_center);
        playButton = playView.findViewById(R.id.btn_play);
        muteButton = playView.findViewById(R.id.btn_audio_mute);
        streamSwitchButton = playView.findViewById(R.id.btn_stream_switch);
        fullscreenButton = playView.findViewById(R.id.btn_fullscreen);
        // Snap, PTZ, zoom and video come from parentView in portrait. releaseViews still nulls
        // these fields, so they are looked up again on every portrait attach.
        snapButton = parentView.findViewById(R.id.btn_snap);
        ptzButton = parentView.findViewById(R.id.btn_ptz);
        zoomButton = parentView.findViewById(R.id.btn_zoom);
        videoButton = parentView.findViewById(R.id.btn_video);
        videoLayout = playView.findViewById(R.id.view_camera_play_lin_video);
        timeText = playView.findViewById(R.id.view_camera_play_tv_time);

        // 设置录像状态
        updateRecordState(allPlayView.isRecording());

        registerClickViews(ptzCtrlPortraitView, playCenterButton, playButton, muteButton,
                streamSwitchButton, fullscreenButton, snapButton, ptzButton, zoomButton, videoButton);

        // Only the four direction buttons are used in portrait. addTouchViews looks them up in
        // ptzCtrlPortraitView because landscape is false here.
        addTouchViews(R.id.btn_ptz_up, R.id.btn_ptz_down, R.id.btn_ptz_left, R.id.btn_ptz_right);
    }

    /**
     * In landscape the PTZ panel takes the zoom button's place and forces the bars visible;
     * updateControlBar then keeps them from auto-hiding.
     */
    private void updatePtzVisibility() {
        if (isLandscape()) {
            if (ptzShown) {
                zoomButton.setVisibility(View.GONE);
                ptzCtrlLayout.setVisibility(View.VISIBLE);
                ptzLayout.setVisibility(View.VISIBLE);
                controlOverlay.show();
            } else {
                zoomButton.setVisibility(View.VISIBLE);
                ptzCtrlLayout.setVisibility(View.GONE);
                ptzLayout.setVisibility(View.GONE);
            }

            updateControlBar();
        } else if (ptzShown) {
            ptzButton.setSelected(true);
            // The getParent check avoids adding the pad twice, because Android's addView throws
            // for a view that already has a parent.
            if (ptzCtrlPortraitView.getParent() == null) {
                ptzContainer.addView(ptzCtrlPortraitView);
            }
        } else {
            ptzButton.setSelected(false);
            ptzContainer.removeView(ptzCtrlPortraitView);
        }
    }

    private void updateStreamIcon() {
        // The icon depends on both streamType (1 is main, anything else is sub) and orientation,
        // giving four possible drawables.
        if (streamType == 1) {
            streamSwitchButton.setImageResource(landscape ? R.mipmap.btn_fs_stream_high_nor
                    : R.mipmap.btn_ss_stream_high_nor);
        } else {
            streamSwitchButton.setImageResource(landscape ? R.mipmap.btn_fs_stream_switch_nor
                    : R.mipmap.btn_ss_stream_low_nor);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button click restarts the overlay's auto-hide timer. Unknown ids instead toggle the
        // overlay and skip the timer.
        boolean autoHide = true;
        switch (v.getId()) {
            case R.id.btn_play:
            case R.id.btn_play_center:
                // Passes true in portrait and false in landscape. Any recording is stopped whether
                // playback turns on or off.
                allPlayView.togglePlay(!landscape);
                stopRecording();
                break;
            case R.id.btn_audio_mute:
                toggleMute();
                break;
            case R.id.btn_fullscreen:
                // Asks the top activity to rotate to the opposite orientation.
                setFullscreen(!landscape);
                break;
            case R.id.btn_stream_switch:
                showPopup(v);
                break;
            case R.id.btn_zoom:
                allPlayView.toggleZoom();
                break;
            case R.id.btn_video:
                // With no top activity this returns early, which also skips scheduleAutoHide.
                BaseActivity activityVideo = ActivityStack.getInstance().getTopActivity();
                if (activityVideo == null) {
                    return;
                }
                activityVideo.requestPermissions(new PermissionCallback() {
                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onGranted() {
                        // Storage permission granted: the click stops a running recording or
                        // starts the storage check, but only while the view is active.
                        if (allPlayView.isActive()) {
                            if (!allPlayView.isRecording()) {
                                checkSdcardAndRecord();
                            } else {
                                stopRecording();
                            }
                        } else {
                            ToastUtils.showToastRes(context, R.string.error_live_video_un_ava);
                        }
                    }

                    @Override
                    public void onDenied() {
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.btn_snap:
                BaseActivity activitySnap = ActivityStack.getInstance().getTopActivity();
                if (activitySnap == null) {
                    return;
                }
                activitySnap.requestPermissions(new PermissionCallback() {
                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onGranted() {
                        // The clicked snap button is handed to AllPlayView along with the snapshot
                        // request.
                        allPlayView.snapshot(v);
                    }

                    @Override
                    public void onDenied() {
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.btn_ptz:
                setPtzEnabled(!ptzShown);
                break;
            default:
                autoHide = false;
                controlOverlay.toggle();
                break;
        }

        if (autoHide) {
            controlOverlay.scheduleAutoHide();
        }
    }

    @Override
    public void onDestroy() {
        // onStop runs first so that any recording is closed and playback stopped before
        // AllPlayView and the HttpSnapper are released.
        onStop();
        allPlayView.release();
        cameraChecker.release();
    }

    @Override
    public void onPause() {
        allPlayView.onHide();
    }

    @Override
    public void onStop() {
        if (streamTask != null) {
            streamTask.stop();
        }

        // 停止视频录制
        if (recorder != null && allPlayView.isRecording() && videoLayout.getVisibility() == View.VISIBLE) {
            stopRecording();
        }

        allPlayView.pauseOrStop(true);
    }

    @Override
    public boolean isLandscape() {
        return landscape;
    }

    private void switchStream(int newStream) {
        // streamType is assigned before updateStreamIcon reads it. The recording is stopped before
        // the quality switch so the file does not span two streams.
        this.streamType = newStream;

        // 停止录像
        stopRecording();

        // 切换码流
        allPlayView.switchQuality(newStream);
        updateStreamIcon();
    }

    private void checkSdcardAndRecord() {
        // The storage check runs as a task posted for this camera id. needSize is compared
        // directly with getAvailableStorageSize: with 150 available the warning dialog appears,
        // with 500 recording starts.
        cameraChecker.postTask(allPlayView.getCameraId(), () -> {
            if (FileUtil.isSdCardMounted()) {
                long needSize = 200;
                long sdCardLeftSize = FileUtil.getAvailableStorageSize();

                // 检测sd卡剩余容量是否充足
                if (sdCardLeftSize < needSize) {
                    // If the user confirms, SdcardDialogCallback starts recording anyway despite
                    // the low space.
                    ConfirmDialog dialog = new ConfirmDialog(context, new SdcardDialogCallback(this));
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    dialog.setMessage(context.getString(R.string.module_sdcard_no_enough_capacity));
                } else {
                    // sd卡剩余容量充足，直接执行录像
                    startRecording(context);
                }
            } else {
                ToastUtils.showToast(context, context.getString(R.string.module_sdcard_unusable));
            }
        });
    }

    private void setFullscreen(boolean allowFullScreen) {
        // Zoom is cleared before rotating and remembered in zoomPending, so attachPlayView can
        // zoom the new layout back in.
        if (allPlayView != null) {
            if (allPlayView.isZoomed()) {
                allPlayView.setZoomed(!allPlayView.isZoomed());
                zoomPending = true;
            }
        }

        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }

        // true requests landscape, false requests portrait.
        activity.setLandscape(allowFullScreen);
    }

    /**
     * Each onPlay stops any recording and the current stream before playing the new bean, and
     * briefly reveals the bars in landscape. onFinished clears streamTask and stops the view.
     */
    private RotationPlayer.PlayCallback streamListener = new RotationPlayer.PlayCallback() {
        @Override
        public void onPlay(PayloadBean bean) {
            // 停止录像
            stopRecording();

            // 播放视频
            allPlayView.pauseOrStop(true);
            allPlayView.play(bean);

            if (landscape) {
                controlOverlay.scheduleAutoHide();
                controlOverlay.show();
            }
        }

        @Override
        public void onFinished() {
            streamTask = null;
            allPlayView.stop();
        }
    };

    /**
     * Taps on the landscape playView only act on ACTION_DOWN while not zoomed. The event is
     * consumed when the view is inactive and the bars are showing; otherwise the bars toggle and
     * false lets the touch continue. Touches on PTZ controls keep the bars alive and stop the
     * parent from intercepting the gesture. They are then forwarded to AllPlayView and always
     * consumed.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == playView) {
                // 横屏模式下，当未放大视频且手指按下才做自动隐藏控制条的处理
                if (isLandscape() && !allPlayView.isZoomed()
                        && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // 视频无画面且控制栏显示的状态下，消费掉事件
                    if (allPlayView.isActive() || !controlOverlay.isControlsVisible()) {
                        controlOverlay.toggle();
                    } else {
                        return true;
                    }
                }
                return false;
            }

            controlOverlay.scheduleAutoHide();
            // Without this, a scrolling parent could take over a held PTZ button mid-gesture.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            allPlayView.handleTouch(v, event);
            return true;
        }
    };

    /**
     * Removes the current layout, detaches every listener recorded in touchViews and releases the
     * overlay's views. Button fields are then nulled, so callbacks such as onUrlRequested return
     * early until a new layout is bound.
     */
    private void releaseViews() {
        if (playView != null) {
            playContainer.removeView(playView);
            playView.setOnClickListener(null);
            playView.setOnTouchListener(null);
        }

        for (View view : touchViews) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
        }
        touchViews.clear();

        controlOverlay.release();

        playCenterButton = null;
        fullscreenButton = null;
        snapButton = null;
        ptzButton = null;
        zoomButton = null;
        playButton = null;
        muteButton = null;
        streamSwitchButton = null;
        ptzLayout = null;
    }

    @Override
    public void startPlayback(PayloadBean info) {
        // Any earlier stream and recording is stopped first. The stream type is then read again
        // from settings, so a manual switch does not carry over to the next camera.
        onStop();

        // 根据设置重置播放码流
        streamType = (1 != AppSettings2.getInstance().getStreamType() ? 2 : 1);

        // 播放前先重置一下静音
        muted = false;
        updateMuteIcon();

        // The quality must be set before play so the first URL requested uses it.
        allPlayView.setQuality(streamType);
        allPlayView.play(info);
    }

    @Override
    public void reset() {
        allPlayView.reload();
    }

    @Override
    public void switchToLandscape() {
        landscape = true;
        View newView = inflater.inflate(R.layout.view_camera_play_landscape, playContainer, false);
        attachPlayView(newView);
    }

    @Override
    public void switchToPortrait() {
        landscape = false;
        View newView = inflater.inflate(R.layout.view_camera_play_portrait, playContainer, false);
        attachPlayView(newView);
    }

    @Override
    public boolean onExpandRequest(boolean hidden) {
        // The hidden state is remembered so the next attachPlayView closes PTZ. parentView is
        // hidden, and with it the portrait snap, PTZ, zoom and video buttons it holds.
        layoutHidden = hidden;
        parentView.setVisibility(hidden ? View.GONE : View.VISIBLE);

        return true;
    }

    /**
     * Opening is refused with a toast, leaving ptzShown unchanged, when the view is inactive or the
     * PTZ type is 1; closing always proceeds. Opening PTZ while zoomed unzooms first.
     */
    private void setPtzEnabled(boolean shown) {
        if (shown && !allPlayView.isActive()) {
            ToastUtils.showToastRes(context, R.string.error_live_ptz_un_ava);
            return;
        }

        if (shown && allPlayView.getPtzType() == 1) {
            ToastUtils.showToast(context,
                    context.getString(R.string.module_camera_feature_isnot_support));
            return;
        }

        // 放大状态下不显示云台
        if (shown && allPlayView.isZoomed()) {
            // Toggling zoom here fires onViewStateChanged while ptzShown is still false, so the
            // PTZ panel is not closed again before it opens.
            allPlayView.toggleZoom();
        }

        ptzShown = shown;
        updatePtzVisibility();
    }

    /**
     * Order matters: the old views are released, the new view is added, buttons are bound for the
     * orientation, and only then are the icon and visibility updaters run, since they dereference
     * the freshly bound buttons.
     */
    private void attachPlayView(View playView) {
        // 释放当前布局的相关view
        releaseViews();

        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        this.playView = playView;
        playContainer.addView(this.playView);

        // AllPlayView is told the orientation before binding, so its zoom and recording state
        // reads match the new layout.
        allPlayView.setFullScreen(landscape);

        if (landscape) {
            activity.enterFullScreen();
            bindViews();
            playView.setOnTouchListener(touchListener);
        } else {
            activity.exitFullScreen();
            initPortraitLayout();
        }

        // 如果在隐藏的布局下，重置云台显示状态
        if (layoutHidden) {
            ptzShown = false;
        }

        // 更新布局
        updatePlayIcon();
        updateStreamIcon();
        onViewStateChanged();
        updateMuteIcon();
        updatePtzVisibility();

        // 如果挂起了放大事件，则在此处执行放大视频
        if (zoomPending) {
            // The flag is cleared before zooming, so a later attach does not zoom again.
            zoomPending = !zoomPending;
            allPlayView.setZoomed(true);
        }
    }

    private void updateGuide() {
        int resId = isLandscape() ? R.mipmap.guide_dgt_zoom_landscape
                : R.mipmap.guide_dgt_zoom_portrait;
        GuideDialog.showGuide(context, GUIDE_TAG, resId);
    }

    @Override
    public void onPlayingChanged(boolean start) {
        if (this.playing == start) {
            return;
        }

        this.playing = start;
        if (start) {
            updatePlayIcon();
            controlOverlay.scheduleAutoHide();
            controlOverlay.show();
        } else {
            // 停止录像
            stopRecording();
            updatePlayIcon();
            ptzShown = false;
            updatePtzVisibility();
        }
    }

    private void addTouchViews(int... ids) {
        // The parent is chosen by orientation, so in portrait ptzCtrlPortraitView must already be
        // inflated, which initPortraitLayout does first. Ids that are not found are skipped.
        View parent = isLandscape() ? playView : ptzCtrlPortraitView;
        for (int id : ids) {
            View view = parent.findViewById(id);
            if (view != null) {
                touchViews.add(view);
                view.setOnTouchListener(touchListener);
            }
        }
    }

    private void registerClickViews(View... views) {
        for (View view : views) {
            // Null views are skipped, so a layout lacking a button still binds.
            if (view != null) {
                touchViews.add(view);
                view.setOnClickListener(this);
            }
        }
    }

    private void updateRecordIcon(boolean recording) {
        if (recording) {
            ((ImageView) videoButton).setImageResource(R.mipmap.ic_video_v_putdown);
            videoLayout.setVisibility(View.VISIBLE);
        } else {
            ((ImageView) videoButton).setImageResource(R.mipmap.ic_video_v_normal);
            videoLayout.setVisibility(View.GONE);
        }
    }

    private void updateRecordState(boolean recording) {
        if (recording) {
            // Portrait marks recording through the video button's selected state instead of
            // swapping its image.
            videoButton.setSelected(true);
            videoLayout.setVisibility(View.VISIBLE);
        } else {
            videoButton.setSelected(false);
            videoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUrlRequested(int qualityOfService) {
        // AllPlayView reports the quality it actually requested. 1 selects main; any other value
        // is stored as 2. The report is ignored while no layout is bound.
        if (streamSwitchButton == null) {
            return;
        }

        if (qualityOfService == 1) {
            streamType = 1;
            streamSwitchButton.setImageResource(landscape ? R.mipmap.btn_fs_stream_high_nor
                    : R.mipmap.btn_ss_stream_high_nor);
        } else {
            streamType = 2;
            streamSwitchButton.setImageResource(landscape ? R.mipmap.btn_fs_stream_switch_nor
                    : R.mipmap.btn_ss_stream_low_nor);
        }
    }

    @Override
    public void onTick(String text) {
        // Writes the text reported by AllPlayView into the recording row's time label.
        timeText.setText(text);
    }

    /**
     * 创建下拉pop持有的布局
     */
    private void initPopupWindow(Context context) {
        // The popup is 80 by 60 dp, and each of its two items gets half the height, 30 dp.
        popupWidth = ScreenUtils.dpToPx(80);
        popupHeight = ScreenUtils.dpToPx(60);

        popupLayout = new LinearLayout(context);
        popupLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        popupLayout.setOrientation(LinearLayout.VERTICAL);
        popupLayout.setBackgroundResource(R.color.common_cover);
        popupLayout.setLayoutParams(new ViewGroup.LayoutParams(popupWidth, popupHeight));

        addPopupItem(context, 1);
        addPopupItem(context, 2);

        // The fourth argument makes the popup focusable. Together with the background drawable set
        // below, this lets a touch outside the popup dismiss it.
        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        Resources resources = context.getResources();
        popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.transparent));
    }

    /**
     * 创建下列列表item
     */
    private void addPopupItem(Context context, final int stream) {
        TextView item = new TextView(context);

        item.setTextSize(14);
        item.setTextColor(context.getResources().getColor(R.color.text_white));
        String text = stream == 1 ? context.getString(R.string.common_txt_main)
                : context.getString(R.string.common_txt_sub);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // Choosing an item switches to that stream and closes the popup.
        item.setOnClickListener(v -> {
            switchStream(stream);
            popupWindow.dismiss();
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(popupWidth, popupHeight / 2);

        popupLayout.addView(item, layoutParams);
    }

    /**
     * 显示pop窗口
     */
    private void showPopup(View anchor) {
        // 当前选择码流的颜色
        for (int i = 0; i < popupLayout.getChildCount(); i++) {
            // Items were added in the order 1 then 2, so child index i stands for stream i + 1;
            // the current stream is drawn in dark red.
            TextView item = (TextView) popupLayout.getChildAt(i);
            item.setTextColor(streamType == i + 1 ? anchor.getContext().getResources().getColor(
                    R.color.dark_red) : anchor.getContext().getResources().getColor(R.color.text_white));
        }

        // Centers the popup and lifts it above the anchor. For an anchor 100 px wide and 40 px
        // tall with a 160 by 120 px popup, x = (100 - 160) / 2 = -30 and y = -40 - 120 = -160, so
        // the popup's bottom sits on the anchor's top.
        int xOffset = (anchor.getWidth() - popupWidth) / 2;
        int yOffset = -anchor.getHeight() - popupHeight;

        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }

    /**
     * Package-visible so SdcardDialogCallback can call it. It refuses while a recorder exists or
     * the view is not recordable, and warns when the view is idle. On a -1 result from
     * AllPlayView, the new recorder is dropped so a later attempt can start.
     */
    void startRecording(Context context) {
        if (!allPlayView.isRecordable() || recorder != null) {
            ToastUtils.showToast(context, context.getString(R.string.module_playing_can_record));
        } else {
            LogUtils.info("VideoClick-->", "start video");
            if (allPlayView.isIdle()) {
                ToastUtils.showToast(context, context.getString(R.string.module_not_playing_record_failed));
            } else {
                recorder = new VideoRecorder(allPlayView.getCameraId(), allPlayView.getCameraName(),
                        context, this);
                int result = allPlayView.startRecording(recorder.getTempDir());

                if (result != -1) {
                    recorder.start();
                    if (landscape) {
                        updateRecordIcon(true);
                    } else {
                        updateRecordState(true);
                    }
                } else {
                    recorder = null;
                    ToastUtils.showToast(context, context.getString(R.string.module_record_failed));
                }
            }
        }
    }

    @Override
    public void onProtocolEvent(Camera2 event) {

    }
}
