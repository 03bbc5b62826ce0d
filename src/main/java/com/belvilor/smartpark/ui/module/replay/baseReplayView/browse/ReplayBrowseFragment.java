/*
 * Plays recorded video for one camera at a time and drives the player from a time ruler presenter.
 * A device comes from the launch intent, the device list, the search screen or the rotation list;
 * playDevice asks TimeRulerPresenter to load its records, and the presenter reports progress back
 * through onPlaybackEvent. onPlaybackEvent loads the returned stream into AllPlayerController, and
 * player callbacks in turn move the ruler cursor and step to the next segment or rotation device.
 * Recording, snapshots, speed, mute and the portrait/fullscreen layouts all share the
 * currentDevice, recording, fullscreen and speedIndex fields. onConfigurationChanged flips
 * fullscreen, so each orientation request from toggleOrientation is expected to produce exactly
 * one configuration change.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView.browse;

import android.animation.LayoutTransition;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.camera.snap.ReplaySnapper;
import com.belvilor.smartpark.controls.AutoHideController;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.dialog.ConfirmDialog;
import com.belvilor.smartpark.ui.module.device.DeviceView;
import com.belvilor.smartpark.ui.module.replay.AllPlayerController;
import com.belvilor.smartpark.ui.module.replay.time.TimeCursor;
import com.belvilor.smartpark.ui.module.replay.time.TimeRulerBar;
import com.belvilor.smartpark.ui.module.replay.time.TimeRulerPresenter;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.utils.FileUtil;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.utils.VideoRecorder;
import com.belvilor.smartpark.widget.view.BlingImageView;
import com.belvilor.smartpark.widget.view.ScaleLayout;
import com.belvilor.view.activity.SearchActivity;

import app.device.StringUtils;
import app.file.LogUtils;
import app.player.EmptyEventListener;
import app.player.PlayerStatus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 录像回放页面控制器
 */
public class ReplayBrowseFragment extends BaseFragment2 implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, TimeRulerPresenter.PlaybackListener,
        TimeCursor.CursorListener, AutoHideController.HideListener, VideoRecorder.VideoCallback {
    /**
     * Intent extra keys read by onIntentReceived; a missing or empty camera id leaves
     * currentDevice unset.
     */
    public static final String CAM_ID_KEY = "cam_id";
    public static final String CAM_TYPE_KEY = "cam_type";
    public static final String CAM_NAME_KEY = "cam_name";
    public static final String ANCHOR_TIME_KEY = "anchor_time";

    /**
     * Request code for the search screen; onActivityResult only reads results that carry this code
     * and non-null data.
     */
    private static final int REQUEST_CODE_SEARCH = 102; // 搜索

    private TimeRulerPresenter timeRulerController;
    private TimeRulerBar timeRulerBar;
    private DeviceView deviceView;

    private ImageView alarmButton; // 报警按钮
    private ImageView backwardButton; // 减速按钮
    private ImageView rotationButton; // 轮巡按钮
    private ImageView snapButton; // 抓拍按钮
    private ImageView videoIcon;//录像按钮
    private ImageView muteButton; // 竖屏模式下的静音按钮
    private ImageView muteButtonLandscape; // 横屏模式下的静音按钮
    private ImageView backwardButtonAcross; // 横屏模式下的减速按钮
    private ImageView playStopButton; // 播放/暂停按钮
    private ImageView speedButton; // 增加倍数按钮
    private ImageView speedButtonAcross; // 横屏模式下的增加倍数按钮
    private ImageView fullscreenButton; // 横竖屏切换按钮
    private BlingImageView blingDot; // 闪烁的圆点
    private ImageView reservedIcon;
    private ImageView reservedIconAcross;

    private View bottomLayout;
    private View operateLandscapeLayout; // 横屏操作布局
    private View operateVideoHolder; // 播放器区域的占位区域
    private RelativeLayout mainLayout;
    private View videoLayout;

    private AutoHideController controlBar;

    private TextView datePickerText; // 日期/时间显示
    private TextView speedText; // 竖屏倍数文本
    private TextView speedTextAcross; // 横屏倍数文本
    private TextView recordLocationText; // 录像存储位置显示
    private TextView landscapeTimeText; // 横屏模式下的时间显示
    private TextView realTimeText; // 实时状态显示
    private TextView timerText;
    private TextView tipText;//视频状态提示文字
    private TextView rotationStartText;
    private TextView rotationEndText;
    private ListView rotationList;

    private ProgressBar progressBar; // 数据加载进度条

    /**
     * Created with the fragment and bound to the video view in onViewReady; onDestroyView calls
     * unInit but keeps this reference.
     */
    private AllPlayerController playController = new AllPlayerController();
    private AllVideoView videoView;

    private Context context;
    private PayloadBean currentDevice;
    /**
     * Start time from the launch intent (0 when absent), handed to the TimeRulerPresenter
     * constructor in onViewReady.
     */
    private long anchorTime;

    /**
     * Speed labels from the player_speed array; each label is parsed as a number once "X" is
     * removed, so "2X" becomes 2.0.
     */
    String[] speedArray;

    /**
     * Counts the first progress callbacks after a stream is loaded: 1 makes onProgress skip
     * callbacks until it reaches 5, while 0 or -1 never skip.
     */
    private int openRetryCount;
    /**
     * The total value from the latest 1003 playback event, passed as the start offset to
     * setVcrControl once playback begins.
     */
    private long anchorTimeMillis;
    /**
     * Index into speedArray; the speed buttons keep it within 0 to length - 1.
     */
    private int speedIndex;
    private boolean muted = false;
    /**
     * Either "PLATFORM" or "DEVICE", set by applyRecordLocation and passed to every loadRecords
     * call.
     */
    private String recordLocation = "PLATFORM";
    // 初始化日期值
    private int pickedYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Zero-based, as Calendar.MONTH and the date picker use it.
     */
    private int pickedMonth = Calendar.getInstance().get(Calendar.MONTH);
    private int pickedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    private LinearLayout abilityLayout;
    private LinearLayout rotationLayout;
    private LinearLayout rotationSnapLayout;//轮巡抓拍布局
    private LinearLayout portraitVideoLayout;//竖屏下录像布局
    private LinearLayout landscapeVideoLayout;//横屏下录像布局

    /**
     * Set by startRecord and cleared only by the snapshot callback after saveVideo, so stopRecord
     * acts whenever it is non-null.
     */
    private VideoRecorder recordHelper;
    private ImageView recordButtonLandscape;//横屏模式下的录像按钮
    private ImageView recordButtonPortrait;//轮巡模式下的录像按钮

    boolean landscapeFlag;

    private RotationAdapter rotationAdapter;

    /**
     * Time range used by playDevice while the rotation layout is visible; the shown code only
     * reads these.
     */
    private Date rotationStartDate;
    private Date rotationEndDate;
    private ReplaySnapper snapController;
    /**
     * Flipped by onConfigurationChanged after the layout switch, so it always names the layout
     * currently shown.
     */
    private boolean fullscreen = false;//收集横竖屏切换事件
    /**
     * Changed only through setRecordingState so the record icons and the recording layouts stay in
     * step with it.
     */
    private boolean recording = false;

    /**
     * Builds currentDevice from intent extras only when the id is non-empty; the type defaults to
     * 2 when the extra is missing.
     */
    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        String id = intent.getStringExtra(CAM_ID_KEY);
        Integer type = intent.getIntExtra(CAM_TYPE_KEY, 2);
        String name = intent.getStringExtra(CAM_NAME_KEY);

        // Read before the id check, so a start time is kept even when no camera is given.
        anchorTime = intent.getLongExtra(ANCHOR_TIME_KEY, 0L);

        if (!TextUtils.isEmpty(id)) {
            currentDevice = new PayloadBean();
            currentDevice.setDeviceId(id);
            if (type != null) {
                currentDevice.setDeviceType(type);
            }
            if (!TextUtils.isEmpty(name)) {
                currentDevice.setDeviceName(name);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_replay;
    }

    @Override
    public int getTitleResId() {
        return R.string.module_record_play_title;
    }

    /**
     * 点击录像按钮显示逻辑：
     * 1. 当前未录像
     * 点击录像按钮，切换为正在录像，显示录像中动画
     * 2. 正在录像
     * 再次点击录像按钮，切换为空闲状态，显示录像按钮
     */
    private void toggleRecording() {
        // Without a device there is nothing to record, so only the select-camera toast appears.
        if (null == currentDevice) {
            ToastUtils.showToast(context, getString(R.string.module_camera_select_first));
            return;
        }
        if (!recording) {
            checkSdcardAndRecord();
        } else {
            stopRecord();
        }
    }

    /**
     * Leaves rotation mode and drops the current device, which makes later play, snap and record
     * actions ask for a camera first.
     */
    private void exitRotation() {
        // In fullscreen nothing changes; the toast appears only if rotation mode is actually on.
        if (fullscreen) {
            if (rotationLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.showToast(context, getString(R.string.module_landscape_cannot_exit_rotation_switchover_portrait));
            }
            return;
        }
        if (rotationLayout.getVisibility() == View.VISIBLE) {
            abilityLayout.setVisibility(View.VISIBLE);
            rotationLayout.setVisibility(View.GONE);
            rotationList.setVisibility(View.GONE);
            deviceView.setVisibility(View.VISIBLE);
            // Pause then stop the player before the device and adapter references are dropped.
            playController.pause();
            playController.stop();
            currentDevice = null;
            rotationAdapter = null;
            rotationList.setAdapter(null);
            timeRulerController.clearColorScale();
        }
    }

    /**
     * Called when a segment finishes or a record list comes back empty; steps the ruler to the
     * next segment and, in rotation mode, moves on to the next device.
     */
    private void checkRotationProgress() {
        String scopeDate = datePickerText.getText().toString();
        // A hyphen in the date text sets totalRecord for stepSegment and also blocks the rotation
        // advance below.
        boolean totalRecord = scopeDate.contains("-");
        boolean hasNext = timeRulerController.stepSegment(totalRecord);

        if (!hasNext && !scopeDate.contains("-")) {
            if (rotationLayout.getVisibility() == View.VISIBLE) {
                // indexOfDevice returns -1 for an unknown id, so playRotationItem(0) restarts from
                // the first device; an id at index 2 moves to index 3.
                int item = rotationAdapter.indexOfDevice(currentDevice.getDeviceId());
                playRotationItem(item + 1);
            }
        }
    }

    private void showDatePicker() {
        if (null == currentDevice) {
            ToastUtils.showToastRes(getActivity(), R.string.module_camera_select_first);
            return;
        }
        // On Lollipop and later the Material light alert dialog theme replaces the numeric
        // default.
        int theme = 3;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            theme = android.R.style.Theme_Material_Light_Dialog_Alert;
        }

        // Opens on the last picked date; pickedMonth is zero-based as the dialog expects.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), theme,
                this, pickedYear, pickedMonth, pickedDay);
        // Dates after today cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Snaps only while a device is selected and the player is playing or paused; otherwise it
     * shows a toast and returns.
     */
    private void snapPicture() {
        if (null == currentDevice) {
            ToastUtils.showToastRes(getActivity(), R.string.module_camera_select_first);
            return;
        }
        final String deviceId = currentDevice.getDeviceId();
        if (StringUtils.isEmpty(deviceId) || !playController.isInStatus(
                PlayerStatus.PLAYING, PlayerStatus.PAUSE)) {
            ToastUtils.showToastRes(getActivity(), R.string.error_live_snap_un_ava);
            return;
        }

        snapController.startSnap(deviceId, currentDevice.getDeviceName(), true);
    }

    /**
     * Starts recording the playing stream into the recorder's temp directory; if the player is not
     * recordable or is already recording, only a toast is shown.
     */
    final void startRecord() {
        if (playController.isVideoRecordable() && !recording) {
            // Stopped, paused or prepared players give a failure toast here, before any recorder
            // is created.
            if (isPlayerIdle()) {
                ToastUtils.showToast(context, getString(R.string.module_not_playing_record_failed));
                return;
            }
            recordHelper = new VideoRecorder(currentDevice.getDeviceId(),
                    currentDevice.getDeviceName(), context, this);
            // The shown code treats a -1 result as failure; on failure the new recorder is dropped
            // and the recording state is left unchanged.
            int result = playController.startVideoRecord(recordHelper.getTempDir());
            if (result != -1) {
                recordHelper.start();
                setRecordingState(true);
            } else {
                recordHelper = null;
                ToastUtils.showToast(context, getString(R.string.module_record_failed));
            }
        } else {
            ToastUtils.showToast(context, getString(R.string.module_playing_can_record));
        }
    }

    /**
     * Does nothing without an active recorder; it stops the player recording before the recorder
     * and the UI, and shows a toast if the player reports -1.
     */
    private void stopRecord() {
        if (null != recordHelper) {
            int result = playController.stopVideoRecord();
            recordHelper.stop();
            setRecordingState(false);
            if (result == -1) {
                ToastUtils.showToast(context,
                        getString(R.string.module_stop_record_failed_cannot_save));
            }
        }
    }

    /**
     * Only asks for a new orientation; the layout switch happens later in onConfigurationChanged.
     */
    private void toggleOrientation() {
        if (fullscreen) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Applies the current speed at once: a paused player shows the stop icon again, and
     * setVcrControl gets -1 as its offset with the parsed rate.
     */
    private void updateSpeedText() {
        if (playController.isPaused()) {
            playStopButton.setImageResource(R.mipmap.ic_stop);
        }
        videoView.setVcrControl(-1, Double.valueOf(speedArray[speedIndex].replace("X", "")));
        speedText.setText(speedArray[speedIndex]);
        speedTextAcross.setText(speedArray[speedIndex]);
    }

    /**
     * Switches to the fullscreen layout after the rotation to landscape; the bottom control bar
     * moves over the video, and auto-hide is turned on.
     */
    private void enterFullscreen() {
        getBaseActivity().hideTitleBar();
        getBaseActivity().setFullscreen(true);
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        ((ScaleLayout) videoLayout).setScale((float) screenHeight / screenWidth);
        // Layout transitions stay off while views are moved for fullscreen; exitFullscreen
        // installs a new LayoutTransition after moving them back.
        mainLayout.setLayoutTransition(null);
        operateVideoHolder.setVisibility(View.GONE);
        videoIcon.setVisibility(View.GONE);
        rotationButton.setVisibility(View.GONE);
        snapButton.setVisibility(View.GONE);
        operateLandscapeLayout.setVisibility(View.VISIBLE);
        bottomLayout.setBackgroundColor(0xC0FFFFFF);
        ViewGroup.LayoutParams videoLp = videoLayout.getLayoutParams();
        // The status bar height is added so the video covers the full landscape screen.
        videoLp.height = screenHeight + ScreenUtils.getStatusBarHeight(getBaseActivity());
        videoLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.setLayoutParams(videoLp);
        // 底部控制栏移入播放器区域
        mainLayout.removeView(bottomLayout);
        ((FrameLayout) videoLayout).addView(bottomLayout, ((FrameLayout) videoLayout).getChildCount());
        // Inside the video frame the bar is added as the top child and pinned to the bottom edge.
        FrameLayout.LayoutParams bottomLp = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomLp.gravity = Gravity.BOTTOM;
        bottomLayout.setLayoutParams(bottomLp);
        bottomLayout.clearAnimation();
        bottomLayout.setVisibility(View.VISIBLE);
        controlBar.setEnabled(true);
        if (rotationLayout.getVisibility() == View.VISIBLE) {
            rotationList.setVisibility(View.GONE);
            rotationSnapLayout.setVisibility(View.GONE);
        } else {
            deviceView.setVisibility(View.GONE);
        }
        // The landscape recording indicator is shown only when a recording is running as
        // fullscreen starts.
        if (recording) {
            landscapeVideoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the portrait layout: the video box goes back to a 220dp height, auto-hide is turned
     * off, and the bottom bar is re-added to mainLayout at index 1, below layout_video.
     */
    private void exitFullscreen() {
        getBaseActivity().showTitleBar();
        getBaseActivity().setFullscreen(false);
        // 16:9
        ((ScaleLayout) videoLayout).setScale(0.5625F);
        operateVideoHolder.setVisibility(View.VISIBLE);
        if (recording) {
            landscapeVideoLayout.setVisibility(View.GONE);
        }
        videoIcon.setVisibility(View.VISIBLE);
        rotationButton.setVisibility(View.GONE);
        snapButton.setVisibility(View.VISIBLE);
        operateLandscapeLayout.setVisibility(View.GONE);
        controlBar.setEnabled(false);
        ViewGroup.LayoutParams videoLp = videoLayout.getLayoutParams();
        videoLp.height = ScreenUtils.dp2px(220.0F);
        videoLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.setLayoutParams(videoLp);
        // 底部控制栏移回主布局
        ((FrameLayout) videoLayout).removeView(bottomLayout);
        // Index 1 together with the BELOW rule below puts the bar right under the video area
        // again.
        mainLayout.addView(bottomLayout, 1);
        RelativeLayout.LayoutParams bottomLp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomLp.addRule(RelativeLayout.BELOW, R.id.layout_video);
        bottomLayout.setLayoutParams(bottomLp);
        mainLayout.setLayoutTransition(new LayoutTransition());
        // In rotation mode the rotation list and the snap row return; otherwise the device list
        // returns.
        if (rotationLayout.getVisibility() == View.VISIBLE) {
            rotationList.setVisibility(View.VISIBLE);
            rotationSnapLayout.setVisibility(View.VISIBLE);
        } else {
            deviceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops any recording and playback when the fragment is hidden, then leaves rotation mode.
     */
    @Override
    protected void onHidden() {
        super.onHidden();
        stopRecord();
        if (playController.isInStatus(PlayerStatus.PLAYING)) {
            playController.stop();
        }
        exitRotation();
    }

    @Override
    protected void onShown() {
        super.onShown();
    }

    /**
     * True for stopped, paused or prepared; startRecord refuses to record in these states.
     */
    public boolean isPlayerIdle() {
        return playController.isInStatus(PlayerStatus.STOPPED,
                PlayerStatus.PAUSE, PlayerStatus.PREPARED);
    }

    /**
     * Checks storage before recording, on a task posted through the snapper for the current device
     * id.
     */
    public void checkSdcardAndRecord() {
        if (null == currentDevice) {
            return;
        }
        snapController.postTask(currentDevice.getDeviceId(), () -> {
            if (FileUtil.isSdCardMounted()) {
                long blocks = FileUtil.getAvailableStorageSize();
                // Below 200, as returned by getAvailableStorageSize, a confirm dialog is shown
                // instead of recording; ReplayDialogCallback handles the answer.
                if (blocks < 200) {
                    ConfirmDialog dialog = new ConfirmDialog(context,
                            new ReplayDialogCallback(ReplayBrowseFragment.this));
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    dialog.setMessage(getString(R.string.module_sdcard_no_enough_capacity));
                } else {
                    startRecord();
                }
            } else {
                ToastUtils.showToast(context, getString(R.string.module_sdcard_unusable));
            }
        });
    }

    /**
     * Takes the device chosen on the search screen, selects it in the device list and makes it
     * current; playback is not started here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_SEARCH == requestCode && null != data) {
            String deviceId = data.getStringExtra("NODE_BEAN_ID");
            String deviceName = data.getStringExtra("NODE_BEAN_NAME");
            String deviceType = data.getStringExtra("NODE_BEAN_TYPE");
            if (null != deviceView) {
                deviceView.selectDevice(deviceId, deviceType, deviceName);
            }
            PayloadBean device = new PayloadBean();
            device.setDeviceId(deviceId);
            device.setDeviceName(deviceName);
            // Status and type default to 0 when the search result leaves them out.
            int statusType = data.getIntExtra("NODE_BEAN_STATUS", 0);
            device.setStatus(statusType);
            int deviceTypeName = data.getIntExtra("NODE_BEAN_DEVICETYPE", 0);
            device.setDeviceType(deviceTypeName);
            currentDevice = device;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_date_picker:
                showDatePicker();
                break;
            // While playing or paused this toggles pause and resume and always stops any
            // recording; otherwise it starts the current device again.
            case R.id.btn_play_stop:
                if (playController.isInStatus(PlayerStatus.PLAYING, PlayerStatus.PAUSE)) {
                    if (playController.isInStatus(PlayerStatus.PLAYING)) {
                        videoView.pause();
                        playStopButton.setImageResource(R.mipmap.ic_play);
                    } else {
                        videoView.resume();
                        playStopButton.setImageResource(R.mipmap.ic_stop);
                    }
                    stopRecord();
                } else {
                    if (null != currentDevice) {
                        playDevice(currentDevice);
                    }
                }
                break;
            case R.id.btn_audio_mute:
            case R.id.btn_mute_l:
                // Mute works only on a playing or paused stream; both the portrait and the
                // landscape icons follow the new state.
                if (playController.isInStatus(PlayerStatus.PLAYING, PlayerStatus.PAUSE)) {
                    muted = !muted;
                    playController.toggleMute(muted);
                    muteButton.setImageDrawable(muted ?
                            getResources().getDrawable(R.mipmap.btn_video_mute) :
                            getResources().getDrawable(R.mipmap.btn_video_mute_ok));
                    muteButtonLandscape.setImageDrawable(muted ?
                            getResources().getDrawable(R.drawable.btn_fs_video_mute) :
                            getResources().getDrawable(R.drawable.btn_fs_video_mute_ok));
                } else {
                    ToastUtils.showToastRes(getActivity(), R.string.error_live_voice);
                }
                break;
            case R.id.btn_player_backward:
            case R.id.btn_player_backward_across:
                // Slower: stops at index 0, so a press at the slowest speed does nothing.
                if (speedIndex > 0) {
                    speedIndex--;
                    updateSpeedText();
                }
                break;
            case R.id.btn_player_speed:
            case R.id.btn_player_speed_across:
                // Faster: stops at the last index, so a press at the highest speed does nothing.
                if (speedIndex < speedArray.length - 1) {
                    speedIndex++;
                    updateSpeedText();
                }
                break;
            case R.id.tv_record_location:
                if (null == currentDevice) {
                    ToastUtils.showToastRes(getActivity(), R.string.module_camera_select_first);
                    return;
                }
                // Swaps the shared setting between "PLATFORM" and "DEVICE"; any other value
                // becomes "PLATFORM", and the device is then reloaded from the new location.
                AppConfig.PLATFORM_TYPE = (StringUtils.equals(AppConfig.PLATFORM_TYPE,
                        "PLATFORM") ? "DEVICE"
                        : "PLATFORM");
                applyRecordLocation();
                playDevice(currentDevice);
                break;
            case R.id.btn_fullscreen:
            case R.id.btn_fullscreen_l:
                toggleOrientation();
                break;
            case R.id.video_view:
                // 视频区域处理单击操作
                if (fullscreen) {
                    // A tap first turns auto-hide on; later taps toggle the bar, but a paused
                    // player with visible controls keeps them visible.
                    if (controlBar.isEnabled()) {
                        if (playController.isMediaPlaying() || !controlBar.isControlsVisible()) {
                            controlBar.toggle();
                        }
                    } else {
                        controlBar.setEnabled(true);
                    }
                }
                break;
            case R.id.iv_rotation:
                // Stops playback only if it is playing.
                if (playController.isInStatus(PlayerStatus.PLAYING)) {
                    playController.stop();
                }
                break;
            case R.id.iv_snap:
            case R.id.fragment_record_browse_iv_rotation_snap:
            case R.id.btn_snap_l:
                snapPicture();
                break;
            case R.id.fragment_record_browse_iv_rotation_close:
                // Rotation mode is left only after the user confirms; cancelling does nothing.
                ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmCallback() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        exitRotation();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                });
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.setMessage(context.getString(R.string.module_exit_the_rotation));
                break;
            default:
                break;
        }
    }

    /**
     * Runs after each orientation request from toggleOrientation; it assumes the new configuration
     * is the opposite layout of the current one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fullscreen) {
            exitFullscreen();
        } else {
            enterFullscreen();
        }
        // Flipped after the switch because setRecordingState reads it to decide whether to show
        // the landscape indicator.
        fullscreen = !fullscreen;
    }

    /**
     * Loads records for a newly picked day; picking the same day again returns early.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        if (year == pickedYear && month == pickedMonth && dayOfMonth == pickedDay) {
            return; // 数据没有发生改变，不再处理
        }
        pickedYear = year;
        pickedMonth = month;
        pickedDay = dayOfMonth;
        // The month is shown one-based, so a picked month of 0 appears as "01".
        datePickerText.setText(String.format(Locale.getDefault(),
                "%d-%02d-%02d", pickedYear, pickedMonth + 1, pickedDay));
        // The range runs from the picked day to dayOfMonth + 1, as converted by
        // DateUtils2.toMillis; currentDevice must be set, which showDatePicker checks before
        // opening.
        timeRulerController.loadRecords(currentDevice.getDeviceId(),
                DateUtils2.toMillis(Calendar.getInstance(), year, pickedMonth, dayOfMonth),
                DateUtils2.toMillis(Calendar.getInstance(), year, pickedMonth, dayOfMonth + 1),
                recordLocation);
        if (fullscreen) {
            controlBar.setEnabled(true);
        }
    }

    /**
     * Releases the ruler, device list, snapper and player; the ruler and device list references
     * are cleared, so they must not be used after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != timeRulerController) {
            timeRulerController.clearColorScale();
            timeRulerController = null;
        }
        if (null != deviceView) {
            deviceView.release();
            deviceView = null;
        }
        if (null != snapController) {
            snapController.release();
        }
        if (null != playController) {
            playController.unInit();
        }
        if (null != currentDevice) {
            currentDevice = null;
        }
    }

    /**
     * Leaving the screen always stops recording and playback, then leaves rotation mode.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopRecord();
        playController.stop();
        exitRotation();
    }

    /**
     * Reloads the current device when the fragment comes back and is shown; nothing happens if
     * exitRotation cleared the device.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null == currentDevice) {
            return;
        }
        if (isShown()) {
            playDevice(currentDevice);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Makes the device current and asks the ruler presenter to load its records; playback itself
     * starts later, from onPlaybackEvent.
     */
    private void playDevice(PayloadBean device) {
        // An active recording belongs to the previous stream, so it is stopped before switching.
        if (recording) {
            stopRecord();
        }
        currentDevice = device;

        // 重置播放倍数
        speedIndex = speedArray.length / 2 + 1;
        // Speed goes back to the default index set the same way in onViewReady.
        speedText.setText(speedArray[speedIndex]);
        speedTextAcross.setText(speedArray[speedIndex]);

        // 时间范围: 默认为最近一天
        Calendar calendar = Calendar.getInstance();
        // Outside rotation the range is the last 24 hours ending at this minute; only seconds are
        // zeroed, milliseconds stay as they are.
        calendar.add(Calendar.DATE, -1);
        calendar.set(Calendar.SECOND, 0);
        // In rotation mode without both rotation dates the range stays 0 to 0.
        long startTime = 0, endTime = 0;
        if (rotationLayout.getVisibility() == View.GONE) {
            startTime = calendar.getTimeInMillis();
            calendar.add(Calendar.DATE, 1);
            endTime = calendar.getTimeInMillis();
        } else if (null != rotationStartDate && null != rotationEndDate) {
            calendar.setTime(rotationStartDate);
            startTime = calendar.getTimeInMillis();
            calendar.setTime(rotationEndDate);
            endTime = calendar.getTimeInMillis();
        }
        timeRulerController.loadRecords(device.getDeviceId(), startTime,
                endTime, recordLocation);
        // Resets the picked date to today so the date picker opens on today after a device switch.
        pickedYear = Calendar.getInstance().get(Calendar.YEAR);
        pickedMonth = Calendar.getInstance().get(Calendar.MONTH);
        pickedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        datePickerText.setText(DateUtils2.formatDate(new Date(), "yyyy-MM-dd"));

        // In fullscreen, auto-hide is turned back on for the new stream.
        if (fullscreen) {
            controlBar.setEnabled(true);
        }
        // 切换摄像头后，状态回到初始状态
        muted = false;
        // Mute goes back to off and both icons show the unmuted image.
        muteButton.setImageDrawable(
                muted ? getResources().getDrawable(R.mipmap.btn_video_mute)
                        : getResources().getDrawable(R.mipmap.btn_video_mute_ok));
        muteButtonLandscape.setImageDrawable(muted
                ? getResources().getDrawable(R.drawable.btn_fs_video_mute)
                : getResources().getDrawable(R.drawable.btn_fs_video_mute_ok));
    }

    /**
     * Updates the recording flag and every record indicator; the landscape layout is shown only in
     * fullscreen but is hidden in either mode when recording stops.
     */
    private void setRecordingState(boolean isRecording) {
        if (isRecording) {
            recording = true;
            if (fullscreen) {
                landscapeVideoLayout.setVisibility(View.VISIBLE);
            }
            recordButtonLandscape.setSelected(true);
            portraitVideoLayout.setVisibility(View.VISIBLE);

            videoIcon.setImageResource(R.mipmap.ic_video_h_putdown);
            recordButtonPortrait.setImageResource(R.mipmap.ic_video_h_putdown);
        } else {
            recording = false;
            landscapeVideoLayout.setVisibility(View.GONE);
            recordButtonLandscape.setSelected(false);
            portraitVideoLayout.setVisibility(View.GONE);

            videoIcon.setImageResource(R.mipmap.ic_video_h_normal);
            recordButtonPortrait.setImageResource(R.mipmap.ic_video_h_normal);
        }
    }

    /**
     * Plays rotation entry position, marks it 2 (the rotating text in getView) and marks the one
     * before it 3 (finished); nothing happens without an adapter.
     */
    private void playRotationItem(int position) {
        if (null != rotationAdapter) {
            if (position >= 0 && position < rotationAdapter.getCount()) {
                playDevice(rotationAdapter.getDeviceAt(position));
                rotationAdapter.getDeviceAt(position).setStatus(2);
                if (position > 0) {
                    PayloadBean device = rotationAdapter.getDeviceAt(position - 1);
                    if (null != device) {
                        device.setStatus(3);
                    }
                }
                rotationAdapter.notifyDataSetChanged();
            } else if (position >= rotationAdapter.getCount()) {
                PayloadBean device = rotationAdapter.getDeviceAt(position - 1);
                if (null != device) {
                    device.setStatus(3);
                    rotationAdapter.notifyDataSetChanged();
                }
                ToastUtils.showToast(context, getString(R.string.module_record_rotation_finish));
                if (recording) {
                    stopRecord();
                }
            } else {
                // A negative position cannot be played, so rotation mode is left after a toast.
                ToastUtils.showToast(context, getString(R.string.module_rotation_unknown_error_start_again));
                exitRotation();
            }
        }
    }

    /** Takes the record location from the shared setting, as "PLATFORM" or "DEVICE", and shows it. */
    private void applyRecordLocation() {
        // Any setting other than "DEVICE" gives "PLATFORM".
        recordLocation = StringUtils.equals(AppConfig.PLATFORM_TYPE, "DEVICE") ? "DEVICE" : "PLATFORM";
        recordLocationText.setText(getString(StringUtils.equals(recordLocation, "PLATFORM")
                ? R.string.module_record_plat : R.string.module_record_vcu));
    }

    /**
     * Finds and wires every view, then builds the ruler presenter, player, snapper and auto-hide
     * bar; speedArray must be loaded here before playDevice or the speed buttons use it.
     */
    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        this.context = getActivity();
        deviceView = view.findViewById(R.id.view_dev_list);
        deviceView.setMultiSelect(false);
        // When the device list is ready, a camera from the intent is selected; otherwise the list
        // is loaded.
        deviceView.setInitializationListener(() -> {
            if (null != currentDevice && !TextUtils.isEmpty(currentDevice.getDeviceId())) {
                deviceView.selectDevice(currentDevice.getDeviceId(),
                        String.valueOf(currentDevice.getDeviceType()),
                        currentDevice.getDeviceName());
            } else {
                deviceView.getListDate();
            }
        });
        // Picking a camera in the list plays it at once and resets mute.
        deviceView.setOnCameraDevChangeListener(device -> {
            playDevice(device);
            muted = false;
            muteButton.setImageDrawable(
                    muted ? getResources().getDrawable(R.mipmap.btn_video_mute)
                            : getResources().getDrawable(R.mipmap.btn_video_mute_ok));
            muteButtonLandscape.setImageDrawable(muted
                    ? getResources()
                    .getDrawable(R.drawable.btn_fs_video_mute)
                    : getResources()
                    .getDrawable(R.drawable.btn_fs_video_mute_ok));
        });
        // The search result comes back through onActivityResult with REQUEST_CODE_SEARCH.
        deviceView.setSearchListener(() -> {
            Intent searchIntent = new Intent();
            searchIntent.setClass(getActivity(), SearchActivity.class);
            // 从搜索页面返回时，会执行onActivityResult方法接收数据
            startActivityForResult(searchIntent, REQUEST_CODE_SEARCH);
        });

        // 横屏时间显示
        landscapeTimeText = view.findViewById(R.id.fragment_record_browse_landscape_tv_time);
        // 竖屏时间显示
        timerText = view.findViewById(R.id.fragment_record_browse_portrait_tv_timer);
        // 轮巡抓拍按钮布局
        rotationSnapLayout = view.findViewById(R.id.ll_rotation_snap);

        // 横屏录像布局
        landscapeVideoLayout = view.findViewById(R.id.fragment_record_browse_landscape_lin_video);
        // 竖屏录像布局
        portraitVideoLayout = view.findViewById(R.id.fragment_record_browse_portrait_lin_video);

        recordLocationText = view.findViewById(R.id.tv_record_location);
        // Shows the location from the shared setting before any device loads.
        applyRecordLocation();

        playStopButton = view.findViewById(R.id.btn_play_stop);
        muteButton = view.findViewById(R.id.btn_audio_mute);
        muteButtonLandscape = view.findViewById(R.id.btn_mute_l);
        snapButton = view.findViewById(R.id.iv_snap);

        mainLayout = view.findViewById(R.id.layout_main);
        videoLayout = view.findViewById(R.id.layout_video);
        bottomLayout = view.findViewById(R.id.layout_bottom);
        operateLandscapeLayout = view.findViewById(R.id.layout_operate_landscape);
        operateVideoHolder = view.findViewById(R.id.layout_operate_video_holder);

        realTimeText = view.findViewById(R.id.status_real_time);

        datePickerText = view.findViewById(R.id.btn_date_picker);
        fullscreenButton = view.findViewById(R.id.btn_fullscreen);
        progressBar = view.findViewById(R.id.progress_bar);
        tipText = view.findViewById(R.id.tv_tip);
        blingDot = view.findViewById(R.id.view_bling_dot);
        videoIcon = view.findViewById(R.id.iv_video);
        rotationButton = view.findViewById(R.id.iv_rotation);
        rotationButton.setOnClickListener(this);
        alarmButton = view.findViewById(R.id.fragment_record_browse_iv_alarm);
        alarmButton.setOnClickListener(this);
        speedButton = view.findViewById(R.id.btn_player_speed);
        backwardButton = view.findViewById(R.id.btn_player_backward);
        speedButtonAcross = view.findViewById(R.id.btn_player_speed_across);
        backwardButtonAcross = view.findViewById(R.id.btn_player_backward_across);
        speedText = view.findViewById(R.id.tv_speed);
        speedTextAcross = view.findViewById(R.id.tv_speed_across);
        videoView = view.findViewById(R.id.video_view);
        timeRulerBar = view.findViewById(R.id.timeBar);

        rotationList = view.findViewById(R.id.fragment_record_browse_lv_rotation);
        abilityLayout = view.findViewById(R.id.fragment_record_browse_lin_ability);
        rotationLayout = view.findViewById(R.id.fragment_record_browse_lin_rotation);
        rotationStartText = view.findViewById(R.id.fragment_record_browse_tv_rotation_start_time);
        rotationEndText = view.findViewById(R.id.fragment_record_browse_tv_rotation_end_time);

        recordButtonLandscape = view.findViewById(R.id.btn_video_l);
        recordButtonPortrait = view.findViewById(R.id.fragment_record_browse_iv_rotation_video);

        // 初始化时间条控制器
        timeRulerController = new TimeRulerPresenter(timeRulerBar, getActivity(), anchorTime);
        // This fragment becomes the presenter's PlaybackListener, so onPlaybackEvent receives its
        // load results.
        timeRulerController.setListener(this);

        datePickerText.setText(DateUtils2.formatDate(new Date(), "yyyy-MM-dd"));

        datePickerText.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        recordLocationText.setOnClickListener(this);
        playStopButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        muteButtonLandscape.setOnClickListener(this);
        snapButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
        // 播放控制器初始化
        playController.init(videoView);
        // Player callbacks go to PlayerEventListener, which feeds progress back into the ruler.
        playController.setEventNotify(new PlayerEventListener());
        // The snapper shares the player controller; checkSdcardAndRecord also posts its storage
        // check through it.
        snapController = new ReplaySnapper(getActivity(), playController);

        speedArray = getResources().getStringArray(R.array.player_speed);
        // Default speed index: with five labels it is 5 / 2 + 1 = 3, the fourth label; playDevice
        // resets to the same index.
        speedIndex = speedArray.length / 2 + 1;

        timeRulerBar.setOnCursorListener(this);

        controlBar = new AutoHideController();
        controlBar.bindViews(null, bottomLayout, null, null);
        controlBar.setHideListener(this);
        // Auto-hide stays off in portrait; enterFullscreen and playDevice in fullscreen turn it
        // on.
        controlBar.setEnabled(false); // 默认关闭控制栏隐藏功能

        speedButtonAcross.setOnClickListener(this);
        backwardButtonAcross.setOnClickListener(this);
        view.findViewById(R.id.btn_fullscreen_l).setOnClickListener(this);
        view.findViewById(R.id.fragment_record_browse_iv_rotation_close).setOnClickListener(this);
        view.findViewById(R.id.fragment_record_browse_iv_rotation_snap).setOnClickListener(this);
        view.findViewById(R.id.btn_snap_l).setOnClickListener(this);

        // Collapsing the list brings the bottom bar back and re-adds it under the video if it was
        // detached; the device list is then placed below it.
        deviceView.setOnExpandRequest(new DeviceView.ExpandListener() {
            @Override
            public boolean onExpandRequest(boolean isExpand) {
                if (isExpand) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    if (bottomLayout.getParent() == null) {
                        mainLayout.addView(bottomLayout, 1);
                        RelativeLayout.LayoutParams bottomLp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                        // 底部布局位于视频布局下方
                        bottomLp.addRule(RelativeLayout.BELOW, R.id.layout_video);
                        bottomLayout.setLayoutParams(bottomLp);

                        RelativeLayout.LayoutParams listLp = (RelativeLayout.LayoutParams) deviceView.getLayoutParams();
                        listLp.addRule(RelativeLayout.BELOW, R.id.layout_bottom);
                        deviceView.setLayoutParams(listLp);
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                return true;
            }

        });

        // 点击录像按钮切换录像状态
        videoIcon.setOnClickListener(new View.OnClickListener() {//竖屏模式下的录像按钮
            // The portrait record button, the landscape one and the rotation one all go through
            // toggleRecording.
            @Override
            public void onClick(View v) {
                toggleRecording();
            }
        });
        // 横屏模式下的录像按钮
        recordButtonLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecording();
            }
        });

        recordButtonPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecording();
            }
        });

        // When a snapshot path arrives with a recorder still set, the recording is saved and the
        // recorder cleared, which ends stopRecord's effect.
        playController.setSnapshotCallback(new AllPlayerController.SnapshotCallback() {
            @Override
            public void onSnapshot(String path) {
                if (null != recordHelper) {
                    recordHelper.saveVideo(path);
                    recordHelper = null;
                }
            }
        });
    }

    /**
     * In fullscreen this first asks for portrait and reports true; otherwise the base class
     * decides.
     */
    @Override
    public boolean needsRefresh() {
        if (fullscreen) {
            toggleOrientation();
            return true;
        }
        return super.needsRefresh();
    }

    /**
     * Moves playback to the time chosen on the ruler.
     */
    @Override
    public void onCursorSelected(long time) {
        // 游标选中的时间点转换为播放偏移(秒)
        long offset = timeRulerController.seekToTime(time) / 1000L;
        // seekToTime gives milliseconds; with 90500 the offset is 90 seconds, while anything under
        // 1000 becomes 0 and is ignored.
        if (offset > 0L) {
            if (playController.isPaused()) {
                playStopButton.setImageResource(R.mipmap.ic_stop);
            }
            videoView.setVcrControl(offset, Double.valueOf(speedArray[speedIndex].replace("X", "")));
        }
    }

    @Override
    public void onCursorMoved(long time, boolean needsUpdateTicker) {
    }

    /**
     * Pauses playback once the cursor stops, after stopping any recording, so the recording never
     * covers a jump.
     */
    @Override
    public void onCursorStopped(long time) {
        //当时间轴游标停止触发
        LogUtils.error("playController.isMediaPlaying()=" + playController.isMediaPlaying());
        if (playController.isMediaPlaying()) {
            stopRecord();
            videoView.pause();
        }
    }

    /**
     * Turns player events into ruler updates, tip text and play/stop icons.
     */
    private class PlayerEventListener extends EmptyEventListener {
        @Override
        public void onProgress(float position) {
            super.onProgress(position);
            // 开始播放后的前几次进度不更新时间轴
            if (openRetryCount > 0 && openRetryCount < 5) {
                // With the counter starting at 1, four callbacks are skipped (1 to 4) and the
                // fifth one moves the ruler.
                openRetryCount++;
                return;
            }
            timeRulerController.seekByOffset(position);
        }

        /**
         * Hides the spinner and shows the playback error text.
         */
        @Override
        public void onError(int status) {
            super.onError(status);
            progressBar.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(R.string.video_url_playe_error);
        }

        @Override
        public void onPlaybackPaused() {
            super.onPlaybackPaused();
            playStopButton.setImageResource(R.mipmap.ic_play);
        }

        @Override
        public void onTick() {
            super.onTick();

        }

        /**
         * A finished segment moves the ruler to the next one, or the rotation to the next device.
         */
        @Override
        public void onCompletion() {
            super.onCompletion();
            // 当前时间的片段播放结束
            checkRotationProgress();
        }

        /**
         * Once the stream plays, the saved anchorTimeMillis offset and the current speed are
         * applied.
         */
        @Override
        public void onPlay() {
            super.onPlay();
            LogUtils.error("onMediaPlaying interval= " + anchorTimeMillis);
            progressBar.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            playStopButton.setImageResource(R.mipmap.ic_stop);
            videoView.setVcrControl(anchorTimeMillis, Double.valueOf(speedArray[speedIndex].replace("X", "")));
        }

        /**
         * Stopped playback shows the play icon and clears the spinner and tip.
         */
        @Override
        public void onPlaybackStopped() {
            super.onPlaybackStopped();
            playStopButton.setImageResource(R.mipmap.ic_play);
            progressBar.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHide(AutoHideController controller) {

    }

    /**
     * Writes the timer text to both the portrait and landscape timer views.
     */
    @Override
    public void onTick(String timer) {
        timerText.setText(timer);
        landscapeTimeText.setText(timer);
    }

    /**
     * Reacts to load results from the ruler presenter by code; codes not listed are ignored.
     */
    @Override
    public void onPlaybackEvent(int currentState, String extra, int total) {
        LogUtils.error("current = " + currentState);
        switch (currentState) {
            case 1003:
                // This total becomes the start offset applied in onPlay.
                anchorTimeMillis = total;
                // A positive total makes onProgress skip the first few progress callbacks;
                // otherwise none are skipped.
                openRetryCount = total > 0 ? 1 : -1;
                // The extra string is handed to the player as the source to load.
                playController.load(extra);
                progressBar.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.video_url_playe_start);

                break;
            // Here extra holds a count: zero stops playback, shows the empty-list text and moves
            // on; any other number updates the tip only.
            case 1001:
                try {
                    int count = Integer.valueOf(extra);
                    if (count == 0) {
                        playController.stop();
                        progressBar.setVisibility(View.GONE);
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText(R.string.video_list_obtained_null);
                        checkRotationProgress();
                    } else {
                        tipText.setText(R.string.video_url_obtained);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    playController.stop();
                    progressBar.setVisibility(View.GONE);
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(R.string.video_list_obtained_null);
                }
                break;
            case 1004:
                progressBar.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.video_url_obtained_error);
                break;
            // A new load has started, so a playing stream is stopped and the ruler colors cleared.
            case 1005:
                progressBar.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.video_list_obtained);
                if (null != videoView && playController.isMediaPlaying()) {
                    playController.stop();
                    timeRulerController.clearColorScale();
                }
                break;
            // Stops playback and shows the list error text.
            case 1002:
                playController.stop();
                progressBar.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.video_list_obtained_error);
                break;
            case 1006:
                progressBar.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.video_url_playe_start);
                break;
            default:
                break;
        }
    }

    /**
     * List adapter for rotation devices; each device's status field picks the text shown for its
     * row.
     */
    private class RotationAdapter extends BaseAdapter {
        private List<PayloadBean> devices;
        private LayoutInflater inflater;

        public RotationAdapter(List<PayloadBean> devices, Context context) {
            this.devices = devices;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Returns null for a position at or past the end; only the upper bound is checked.
         */
        public PayloadBean getDeviceAt(int position) {
            if (devices.size() > position) {
                return (PayloadBean) getItem(position);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the holder stored in the view tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RotationItemHolder holder;
            PayloadBean device = getDeviceAt(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_rotation_list_status, null);
                holder = new RotationItemHolder();
                holder.icon = convertView.findViewById(R.id.item_rotation_list_status_iv_icon);
                holder.nameText = convertView.findViewById(R.id.item_rotation_list_status_tv_name);
                holder.statusText = convertView.findViewById(R.id.item_rotation_list_status_tv_status);
                convertView.setTag(holder);
            } else {
                holder = (RotationItemHolder) convertView.getTag();
            }

            holder.nameText.setText(device.getDeviceName());
            // Status 2 shows the rotating text, 3 the finished text, and 1 or any other value the
            // waiting text.
            switch (device.getStatus()) {
                case 1:
                    holder.statusText.setText(context.getString(R.string.module_wait_rotation));
                    break;
                case 2:
                    holder.statusText.setText(context.getString(R.string.module_rotationing));
                    break;
                case 3:
                    holder.statusText.setText(context.getString(R.string.module_rotation_finish));
                    break;
                default:
                    holder.statusText.setText(context.getString(R.string.module_wait_rotation));
                    break;
            }

            return convertView;
        }

        /**
         * Linear scan returning the first matching index, or -1 when no device has that id.
         */
        public int indexOfDevice(String deviceId) {
            for (int i = 0; i < devices.size(); i++) {
                PayloadBean device = devices.get(i);
                if (StringUtils.equals(device.getDeviceId(), deviceId)) {
                    return i;
                }
            }
            return -1;
        }

        private class RotationItemHolder {
            ImageView icon;
            TextView nameText;
            TextView statusText;
        }
    }

}
