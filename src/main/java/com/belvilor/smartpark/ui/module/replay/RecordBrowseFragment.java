/*
 * Plays back recorded video for one device at a time. A device can come from the DeviceView list,
 * a search result or the launching intent, and it becomes selectedDevice. playDevice then asks
 * TimeRulerPresenter to load that device's recordings for a time window. The presenter reports
 * progress through onPlaybackEvent, where code 1003 passes a URL to the player controller.
 * PlayerEventListener callbacks then update the tip text, the play button and the ruler position.
 * Speed index, mute, recording and landscape flags are shared state that click handlers and
 * lifecycle callbacks read and reset, and a rotation mode steps through a device list as each
 * device finishes or has no recordings.
 */
package com.belvilor.smartpark.ui.module.replay;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import android.view.View.OnClickListener;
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
import com.belvilor.smartpark.controls.AutoHideController.HideListener;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.dialog.ConfirmDialog;
import com.belvilor.smartpark.ui.module.device.DeviceView;
import com.belvilor.smartpark.ui.module.replay.time.TimeRulerBar;
import com.belvilor.smartpark.ui.module.replay.time.TimeRulerPresenter;
import com.belvilor.smartpark.ui.module.replay.time.TimeRulerPresenter.PlaybackListener;
import com.belvilor.smartpark.ui.module.replay.time.TimeRulerView.CursorListener;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.utils.FileUtil;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.utils.VideoRecorder;
import com.belvilor.smartpark.widget.view.BlingImageView;
import com.belvilor.smartpark.widget.view.ScaleLayout;
import com.belvilor.view.activity.SearchActivity;

import app.file.LogUtils;
import app.player.EmptyEventListener;
import app.player.PlayerStatus;

import app.device.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 类描述：录像回放页面
 *
 */
public class RecordBrowseFragment extends BaseFragment2 implements OnClickListener, OnDateSetListener,
        PlaybackListener, CursorListener, HideListener, VideoRecorder.VideoCallback {
    /**
     * Request code passed to startActivityForResult when opening SearchActivity; onActivityResult
     * acts only on results that carry this code.
     */
    private final static int REQUEST_SEARCH_NODE = 102;

    /**
     * Intent extra keys read in onIntentReceived; the camera type falls back to 2 and the anchor
     * time to 0 when the extra is absent.
     */
    public static final String EXTRA_CAM_ID = "cam_id";
    public static final String EXTRA_CAM_TYPE = "cam_type";
    public static final String EXTRA_CAM_NAME = "cam_name";
    public static final String EXTRA_ANCHOR_TIME = "anchor_time";

    // 回放控制
    private AllPlayerController playController = new AllPlayerController();

    /**
     * Created in onViewReady on top of playController. It runs the posted storage-check task and
     * takes snapshots, and onDestroyView releases it.
     */
    private ReplaySnapper playbackController;

    /**
     * Speed labels loaded from R.array.player_speed. Each one is turned into a rate by removing
     * "X" and parsing the rest as a double, so a label such as "2X" becomes 2.0. Every entry must
     * parse once the X is gone.
     */
    String[] speedOptions;

    /**
     * Index into speedOptions. onViewReady and playDevice reset it to length / 2 + 1, so with
     * seven labels it starts at 4. The speed buttons move it by one and never leave 0..length-1.
     */
    private int speedIndex;

    private TextView tipText;

    private BlingImageView dotView;

    private TextView realTimeText;

    private TextView datePickerButton;

    private TextView speedText;

    /**
     * Auto-hide wrapper around bottomLayout. It is disabled in portrait and enabled by the
     * landscape paths, the date picker and playDevice when landscape is set.
     */
    private AutoHideController bottomPanel;

    private ImageView fullscreenButton;

    private ProgressBar progressBar;

    // 录像存储位置
    private TextView recordLocationText;

    private ImageView speedButton;

    private ImageView backwardButton;

    private ImageView speedButtonAcross;

    private ImageView backwardButtonAcross;

    private TextView speedTextAcross;

    private RelativeLayout rootLayout;

    private View videoLayout;

    private View bottomLayout;

    private ImageView muteButton;

    private ImageView muteButtonLandscape;

    private ImageView snapButtonLandscape;

    // 播放与暂停按钮
    private ImageView playStopButton;

    private ImageView alarmButton;

    private ImageView rotationButton;

    private View landscapeOperateLayout;

    //视频录制button
    private ImageView videoButtonLandscape;

    private ImageView videoIconLandscape;

    private View operateVideoHolder;

    private TextView portraitTimerText;

    private LinearLayout portraitVideoLayout;

    private TextView landscapeTimeText;

    private LinearLayout landscapeVideoLayout;

    private AllVideoView videoView;

    private TimeRulerBar timeRulerBar;

    private DeviceView deviceView;

    private ListView rotationListView;

    private LinearLayout abilityLayout;

    private LinearLayout rotationLayout;

    private LinearLayout rotationSnapLayout;

    private ImageView exitRotation;

    private ImageView rotationVideoIcon;

    private TextView rotationStartText;

    private TextView rotationEndText;

    private ImageView rotationBadge;

    /**
     * Mute state, flipped by both mute buttons and set back to false whenever a device starts
     * loading.
     */
    private boolean muted = false;

    private TimeRulerPresenter timeRulerController;

    private PayloadBean selectedDevice;

    /**
     * Flipped on every onConfigurationChanged call rather than read from the new configuration. It
     * stays in step only while those calls alternate between portrait and landscape.
     */
    private boolean landscape = false;

    private int selectedYear = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * The month is 0-based here, as Calendar.MONTH and the date picker use it.
     */
    private int selectedMonth = Calendar.getInstance().get(Calendar.MONTH);

    private int selectedDay = Calendar.getInstance().get(Calendar.DATE);

    /**
     * Start offset delivered with the 1003 event. onPlay passes it to setVcrControl once the
     * stream begins, positioning playback at that point.
     */
    private long anchorTimeMillis;

    /**
     * Non-null only while a rotation list is in use. exitRotationMode clears it, and rotateTo
     * returns early without it.
     */
    private RotationAdapter rotationAdapter;

    /**
     * Query window used in rotation mode. playDevice needs both dates; if either is null, it
     * queries from 0 to 0.
     */
    private Date rotationStartDate;

    private Date rotationEndDate;

    /**
     * Read from the launching intent and given to the TimeRulerPresenter constructor in
     * onViewReady. It only has an effect if onIntentReceived has run before the view is ready.
     */
    private long anchorTime;

    private Context context;

    // 录像标志
    boolean recordingFlag;

    //流刚获取时播放进度
    private int startupFrameCount;

    /** 录像存储位置，默认PLATFORM */
    private String recordPlatform = "PLATFORM";

    /**
     * 是否正在录像
     */
    private boolean recording = false;

    /**
     * Current recording session, created in startRecord. Only the snapshot callback clears it,
     * after the result is saved, so stopRecord treats any non-null value as a session still to
     * finish.
     */
    private VideoRecorder videoRecordTask;

    /**
     * 播放控制类
     */
    private class PlayerEventListener extends EmptyEventListener {

        /**
         * Forwards playback progress to the ruler, except during start-up. When the 1003 event
         * sets the counter to 1, the callbacks see 1, 2, 3 and 4, and each one bumps the counter
         * and returns. The fifth callback finds 5 and reaches seekByOffset. A counter of -1 skips
         * nothing.
         */
        @Override
        public void onProgress(float process) {
            super.onProgress(process);
            if (startupFrameCount > 0 && startupFrameCount < 5) {//跳过起播阶段的前几次进度回调
                startupFrameCount++;
                return;
            }
            timeRulerController.seekByOffset(process);
        }

        /**
         * A player error clears the spinner and leaves the error text showing until another state
         * callback or event replaces it.
         */
        @Override
        public void onError(int errorCode) {
            super.onError(errorCode);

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
         * The end of a stream goes through rotateToNextDevice. The ruler either moves to another
         * segment of the same device or rotation moves on to the next device.
         */
        @Override
        public void onCompletion() {
            super.onCompletion();
            rotateToNextDevice();
        }

        /**
         * Once frames play, the spinner and tip are hidden and the button shows the stop icon.
         * setVcrControl then positions the stream at the offset from the 1003 event, at the rate
         * of the current speed label.
         */
        @Override
        public void onPlay() {
            super.onPlay();
            LogUtils.error("onMediaPlaying interval= " + anchorTimeMillis);
            progressBar.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            playStopButton.setImageResource(R.mipmap.ic_stop);
            videoView.setVcrControl(anchorTimeMillis, Double.valueOf(speedOptions[speedIndex].replace("X", "")));
        }

        /**
         * Stopping resets only the button and the loading indicators. The ruler and the selected
         * device are kept, so the play button can reload the same device.
         */
        @Override
        public void onPlaybackStopped() {
            super.onPlaybackStopped();
            playStopButton.setImageResource(R.mipmap.ic_play);
            progressBar.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
        }
    }

    /**
     * 录像开关
     */
    private void onRecordToggle() {
        // Both directions need a selected device. Starting goes through the storage check in
        // startPlayWithCheck, which may show a dialog instead. Stopping finishes the current
        // session directly.
        if (selectedDevice == null) {
            ToastUtils.showToast(context, getString(R.string.module_camera_select_first));
            return;
        }
        if (!recording) {
            startPlayWithCheck();
        } else {
            stopRecord();
        }
    }

    /**
     * 退出轮转模式
     */
    private void exitRotationMode() {
        // Nothing is torn down in landscape. The toast appears only when rotation is actually
        // showing, and the user has to return to portrait before rotation can be left.
        if (landscape) {
            if (rotationLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.showToast(context, getString(R.string.module_landscape_cannot_exit_rotation_switchover_portrait));
            }
            return;
        }
        // Restores the normal layout, stops the player and drops the device, the adapter and the
        // ruler colouring. The next playback therefore needs a fresh device selection.
        if (rotationLayout.getVisibility() == View.VISIBLE) {
            abilityLayout.setVisibility(View.VISIBLE);
            rotationLayout.setVisibility(View.GONE);
            rotationListView.setVisibility(View.GONE);
            deviceView.setVisibility(View.VISIBLE);
            playController.pause();
            playController.stop();
            selectedDevice = null;
            rotationAdapter = null;
            rotationListView.setAdapter(null);
            timeRulerController.clearColorScale();
        }
    }

    /**
     * 转到下一个
     */
    private void rotateToNextDevice() {

        // The speed label decides the direction: a label containing a minus sign is passed to
        // stepSegment as true.
        String spead = speedText.getText().toString();

        // When stepSegment returns true, the ruler has moved within the current device's
        // recordings and nothing else happens.
        if (timeRulerController.stepSegment(spead.contains("-"))) {
            return;
        }

        // Only forward playback in rotation mode moves to the next device. If the current device
        // is not in the list, indexOfDevice gives -1, and rotateTo(0) restarts at the first entry.
        if (!spead.contains("-") && rotationLayout.getVisibility() == View.VISIBLE) {
            rotateTo(rotationAdapter.indexOfDevice(selectedDevice.getDeviceId()) + 1);
        }
    }

    /**
     * 切换日期
     */
    private void showDatePicker() {
        if (selectedDevice == null) {
            ToastUtils.showToastRes(getActivity(), R.string.module_camera_select_first);
            return;
        }
        // Material light alert dialog theme on Lollipop and later, the Holo light theme on older
        // releases.
        int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_Material_Light_Dialog_Alert : AlertDialog.THEME_HOLO_LIGHT;
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), theme, this, selectedYear, selectedMonth,
                selectedDay);
        // Future days cannot be chosen. The picker opens on the stored selection, which playDevice
        // resets to today.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * 截图
     */
    private void takeSnapshot() {

        if (selectedDevice == null) {
            ToastUtils.showToastRes(getActivity(), R.string.module_camera_select_first);
            return;
        }
        // A snapshot needs a non-blank device id and a player that is playing or paused. Any other
        // state shows the snapshot-unavailable toast.
        String deviceCode = selectedDevice.getDeviceId();
        if (!StringUtils.isNullOrBlank(deviceCode) && playController
                .isInStatus(PlayerStatus.PLAYING, PlayerStatus.PAUSE)) {
            playbackController.startSnap(deviceCode, selectedDevice.getDeviceName(), true);
        } else {
            ToastUtils.showToastRes(getActivity(), R.string.error_live_snap_un_ava);
        }
    }

    /**
     * 检测sd卡容量
     */
    public void startPlayWithCheck() {
        if (selectedDevice == null) {
            return;
        }

        // The check is posted as a task through ReplaySnapper for this device id. The dialog or
        // the start of recording happens when that task runs, not during this call.
        playbackController.postTask(selectedDevice.getDeviceId(), () -> {
            Long storage = 0L;
            if (FileUtil.isSdCardMounted()) {
                storage = FileUtil.getAvailableStorageSize();

                // Below the threshold of 200, a confirm dialog with ReplayDialogListener is shown
                // instead of recording. Otherwise recording starts straight away, and with no
                // mounted card only a toast is shown.
                if (storage < 200) {
                    ConfirmDialog dialog = new ConfirmDialog(context, new ReplayDialogListener(RecordBrowseFragment.this));
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    dialog.setMessage(getString(R.string.module_sdcard_no_enough_capacity));
                } else {
                    startRecord();//录像
                }
            } else {
                ToastUtils.showToast(context, getString(R.string.module_sdcard_unusable));
            }
        });
    }

    /**
     * 启动录像
     */
    final void startRecord() {

        // Recording needs a recordable stream and no session already running. Failing either
        // condition shows the hint that only playing video can be recorded.
        if (playController.isVideoRecordable() && !recording) {

            // isStopped also counts paused and prepared players, so recording from a paused stream
            // is refused here.
            if (isStopped()) {
                ToastUtils.showToast(context, getString(R.string.module_not_playing_record_failed));
                return;
            }
            videoRecordTask = new VideoRecorder(selectedDevice.getDeviceId(),
                    selectedDevice.getDeviceName(), context, this);
            // The player writes into the recorder's temporary directory. A return of -1 means it
            // did not start; the recorder is then never started and the recording UI stays off.
            if (playController.startVideoRecord(videoRecordTask.getTempDir()) != -1) {
                videoRecordTask.start();
                setRecordingUi(true);
            } else {
                ToastUtils.showToast(context, getString(R.string.module_record_failed));
            }
        } else {
            ToastUtils.showToast(context, getString(R.string.module_playing_can_record));
        }
    }

    /**
     * 停止录像
     */
    private void stopRecord() {

        if (videoRecordTask != null) {
            // The player is stopped before the recorder, and the UI is reset either way. A -1
            // result only adds a toast saying the clip cannot be saved.
            int ret = playController.stopVideoRecord();
            videoRecordTask.stop();
            setRecordingUi(false);
            if (ret == -1) {
                ToastUtils.showToast(context, getString(R.string.module_stop_record_failed_cannot_save));
            }
        }
    }

    /**
     * 切换横竖屏
     */
    private void toggleOrientation() {
        // Only requests the new orientation. The layout swap itself happens later, in
        // onConfigurationChanged.
        if (landscape) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * 更新倍速
     */
    private void updateSpeedText() {
        // A paused player gets the stop icon here, the same icon used while playing. The new rate
        // is then sent with -1 in place of an offset, and both speed labels show the new value.
        if (playController.isPaused()) {
            playStopButton.setImageResource(R.mipmap.ic_stop);
        }
        videoView.setVcrControl(-1, Double.valueOf(speedOptions[speedIndex].replace("X", "")));
        speedText.setText(speedOptions[speedIndex]);
        speedTextAcross.setText(speedOptions[speedIndex]);
    }

    /**
     * 进入全屏
     */
    private void enterFullScreen() {
        // The scale becomes screen height divided by width: a reported 1080 by 1920 gives 1920 /
        // 1080, about 1.78.
        getBaseActivity().hideSystemUi();
        getBaseActivity().setFullScreen(true);

        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        ((ScaleLayout) this.videoLayout).setScale((float) screenHeight / (float) screenWidth);

        // Layout animation is switched off before bottomLayout moves between parents;
        // exitFullScreen installs a new LayoutTransition after moving it back.
        rootLayout.setLayoutTransition(null);

        operateVideoHolder.setVisibility(View.GONE);
        videoIconLandscape.setVisibility(View.GONE);
        rotationButton.setVisibility(View.GONE);
        snapButtonLandscape.setVisibility(View.GONE);
        landscapeOperateLayout.setVisibility(View.VISIBLE);
        bottomLayout.setBackgroundColor(0xc0FFFFFF);
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
        // The status bar height is added so the video fills the area that the hidden system UI
        // leaves free.
        params.height = screenHeight + ScreenUtils.getStatusBarHeight(getBaseActivity());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.setLayoutParams(params);
        // A view can have only one parent, so bottomLayout leaves rootLayout before joining
        // videoLayout. It is added as the last child, so it draws over the video, and bottom
        // gravity pins it to the lower edge.
        rootLayout.removeView(bottomLayout);

        // 添加到video底部
        ((FrameLayout) videoLayout).addView(bottomLayout, ((FrameLayout) videoLayout).getChildCount());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        bottomLayout.setLayoutParams(layoutParams);

        // Any running hide animation is cleared so the panel starts visible, and the auto-hide
        // controller, now enabled, takes over from here.
        bottomLayout.clearAnimation();
        bottomLayout.setVisibility(View.VISIBLE);
        bottomPanel.setEnabled(true);
        // Rotation mode hides its own list and snapshot row, while normal mode hides the device
        // list, leaving the video alone on screen.
        if (rotationLayout.getVisibility() == View.VISIBLE) {
            rotationListView.setVisibility(View.GONE);
            rotationSnapLayout.setVisibility(View.GONE);
        } else {
            deviceView.setVisibility(View.GONE);
        }
        // An active recording keeps its landscape indicator visible after the switch.
        if (recording) {
            landscapeVideoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 退出全屏
     */
    private void exitFullScreen() {
        // Undoes enterFullScreen. The scale 0.5625 is 9/16, and the video gets a fixed height of
        // 220dp.
        getBaseActivity().showSystemUi();
        getBaseActivity().setFullScreen(false);
        ((ScaleLayout) videoLayout).setScale(0.5625f);
        operateVideoHolder.setVisibility(View.VISIBLE);
        if (recording) {
            landscapeVideoLayout.setVisibility(View.GONE);
        }
        videoIconLandscape.setVisibility(View.VISIBLE);
        // The rotation button stays hidden in both orientations; only the snapshot and recording
        // icons come back.
        rotationButton.setVisibility(View.GONE);
        snapButtonLandscape.setVisibility(View.VISIBLE);
        landscapeOperateLayout.setVisibility(View.GONE);
        bottomPanel.setEnabled(false);
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
        params.height = ScreenUtils.dp2px(220f);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.setLayoutParams(params);
        ((FrameLayout) videoLayout).removeView(bottomLayout);

        // Index 1 and BELOW layout_video put the panel back directly under the video. The expand
        // listener in onViewReady restores the same placement.
        rootLayout.addView(bottomLayout, 1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_video);
        bottomLayout.setLayoutParams(layoutParams);

        rootLayout.setLayoutTransition(new LayoutTransition());
        if (rotationLayout.getVisibility() == View.VISIBLE) {
            rotationListView.setVisibility(View.VISIBLE);
            rotationSnapLayout.setVisibility(View.VISIBLE);
        } else {
            deviceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onHidden() {
        // Recording is finished before a playing stream is stopped, then rotation is left. In
        // landscape, exitRotationMode leaves the rotation layout as it is.
        super.onHidden();
        // 模块暂停/销毁，停止播放和录像
        stopRecord();
        if (playController.isInStatus(PlayerStatus.PLAYING)) {
            playController.stop();
        }
        // 退出轮转模式
        exitRotationMode();
    }

    @Override
    protected void onShown() {
        super.onShown();
    }

    /**
     * True for the stopped, paused and prepared states. startRecord uses it to refuse recording
     * when frames are not moving.
     */
    public boolean isStopped() {
        return playController.isInStatus(PlayerStatus.STOPPED, PlayerStatus.PAUSE, PlayerStatus.PREPARED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any result with data for this request selects the returned
        // node. Status and device type default to 0 when absent.
        if (requestCode == REQUEST_SEARCH_NODE && data != null) {
            String nodeId = data.getStringExtra("NODE_BEAN_ID");
            String nodeName = data.getStringExtra("NODE_BEAN_NAME");
            String nodeType = data.getStringExtra("NODE_BEAN_TYPE");
            // deviceView is null after onDestroyView, hence the guard.
            if(deviceView!= null) {
                deviceView.selectDevice(nodeId, nodeType, nodeName);
            }
            PayloadBean payloadBean = new PayloadBean();
            payloadBean.setDeviceId(nodeId);
            payloadBean.setDeviceName(nodeName);
            payloadBean.setStatus(data.getIntExtra("NODE_BEAN_STATUS", 0));
            payloadBean.setDeviceType(data.getIntExtra("NODE_BEAN_DEVICETYPE",0));
            // The selection is only stored here. onResume, which runs after returning from the
            // search screen, plays it if the fragment is shown.
            selectedDevice = payloadBean;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_date_picker: //点击日期的处理
                showDatePicker();
                break;

            case R.id.btn_audio_mute: //静音
            case R.id.btn_mute_l: //横屏静音处理
            {
                // Mute works only while playing or paused. Both the portrait and the landscape
                // icons are updated so they stay in step.
                if (playController.isInStatus(PlayerStatus.PLAYING, PlayerStatus.PAUSE)) {
                    muted = !muted;
                    playController.toggleMute(muted);
                    muteButton.setImageDrawable(muted ? getResources().getDrawable(R.mipmap.btn_video_mute) :
                            getResources().getDrawable(R.mipmap.btn_video_mute_ok));
                    muteButtonLandscape.setImageDrawable(muted ? getResources().getDrawable(
                            R.drawable.btn_fs_video_mute) : getResources().getDrawable(R.drawable.btn_fs_video_mute_ok));
                } else {
                    ToastUtils.showToastRes(getActivity(), R.string.error_live_voice);
                }
            }
            break;
            case R.id.tv_record_location: //视频存储位置切换
                if (selectedDevice == null) {
                    ToastUtils.showToastRes(getActivity(), R.string.module_camera_select_first);
                    return;
                }
                // The storage location is a global in AppConfig and flips between PLATFORM and
                // DEVICE. It is copied into recordPlatform for later queries, and the current
                // device is reloaded from the new location.
                AppConfig.PLATFORM_TYPE = StringUtils.isEqual(AppConfig.PLATFORM_TYPE, "PLATFORM") ? "DEVICE" : "PLATFORM";
                recordLocationText
                        .setText(getString(StringUtils.isEqual(AppConfig.PLATFORM_TYPE, "PLATFORM") ? R.string.module_record_plat
                                : R.string.module_record_vcu));
                recordPlatform = AppConfig.PLATFORM_TYPE;
                playDevice(selectedDevice);
                break;

            case R.id.btn_play_stop: {//播放停止
                // Playing pauses and paused resumes; any other state reloads the selected device
                // from scratch. In both the pause and the resume case, a running recording is
                // finished.
                if (playController.isInStatus(PlayerStatus.PLAYING, PlayerStatus.PAUSE)) {
                    if (playController.isInStatus(PlayerStatus.PLAYING)) {
                        videoView.pause();
                        playStopButton.setImageResource(R.mipmap.ic_play);
                    } else {
                        videoView.resume();
                        playStopButton.setImageResource(R.mipmap.ic_stop);
                    }
                    //在点击停止和播放的时候停止录像。
                    stopRecord();
                } else {
                    if (selectedDevice != null) {
                        playDevice(selectedDevice);
                    }
                }
                break;
            }

            case R.id.btn_player_speed: //点击倍速的时候事件具体处理
            case R.id.btn_player_speed_across: //横屏点击倍速的时候事件的处理
            {
                // 倍速
                if (speedIndex < speedOptions.length - 1) {
                    // Stops at the last label; at the end, neither the index nor the player rate
                    // changes.
                    speedIndex++;
                    updateSpeedText();
                }
            }
            break;

            case R.id.btn_player_backward: //点击慢放的时候事件的处理
            case R.id.btn_player_backward_across: //点击横屏慢放时候事件的处理
            {
                // 慢放
                if (speedIndex > 0) {
                    // Stops at index 0, so slowing down past the first label has no effect.
                    speedIndex--;
                    updateSpeedText();
                }
            }
            break;

            case R.id.video_view:   // 视频区域显示时间栏
            {
                // Taps matter only in landscape. The first tap after the panel was disabled just
                // enables it. Later taps toggle it while playing, or bring it back when it is
                // hidden during a pause.
                if (landscape) {
                    if (!bottomPanel.isEnabled()) {
                        bottomPanel.setEnabled(true);
                        break;
                    }
                    if (playController.isMediaPlaying() || !bottomPanel.isControlsVisible()) {
                        bottomPanel.toggle();
                    }
                }
            }
            break;

            case R.id.btn_fullscreen: // 切换横屏
            case R.id.btn_fullscreen_l: //横屏状态下切换竖屏的处理
            {
                toggleOrientation();    // 切换横竖屏
            }
            break;

            case R.id.btn_snap_l: // 全屏截图
            case R.id.iv_snap: // 普通截图
            case R.id.fragment_record_browse_iv_rotation_snap: //截图
            {
                takeSnapshot();
                break;
            }

            case R.id.iv_rotation: { //切换轮询
                // In this handler the rotation button only stops a playing stream; any other state
                // is left as it is.
                if (playController.isInStatus(PlayerStatus.PLAYING)) {
                    playController.stop();
                }
                break;
            }

            case R.id.fragment_record_browse_iv_rotation_close: { //退出轮询
                // Asks for confirmation before leaving rotation; cancelling leaves everything
                // unchanged.
                ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmCallback() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        exitRotationMode();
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
            }

            default:
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is rebuilt from the stored flag before it flips. Going from portrait enters
        // full screen and sets landscape to true; the next call reverses both.
        super.onConfigurationChanged(newConfig);
        if (landscape) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
        landscape = !landscape;
    }

    @Override
    public void onCursorChanged(long millis) {
        // The result of seekToTime is divided by 1000, so 90500 becomes 90. Zero or negative
        // results leave the player untouched.
        long offset = timeRulerController.seekToTime(millis) / 1000;
        if (offset > 0) {
            if (playController.isPaused()) {
                playStopButton.setImageResource(R.mipmap.ic_stop);
            }
            videoView.setVcrControl(offset, Double.valueOf(speedOptions[speedIndex].replace("X", "")));
        }
    }

    @Override
    public void onTick(String time) {
        // The recording timer text goes to both the portrait and the landscape indicators, so
        // either can be shown after a rotation.
        portraitTimerText.setText(time);
        landscapeTimeText.setText(time);
    }

    @Override
    public int getTitleResId() {
        return R.string.module_record_play_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_replay;
    }

    @Override
    protected void onViewReady(View contentView) {
        super.onViewReady(contentView);

        // context is the host activity. Dialogs, toasts, the rotation adapter and VideoRecorder
        // use it for the rest of the fragment's life.
        this.context = getActivity();
        deviceView = (DeviceView) contentView.findViewById(R.id.view_dev_list);
        deviceView.setLocalCameraEnabled(false);
        // Once the list is ready, a device preset by the intent or a search is selected in it;
        // without one, the full list is fetched.
        deviceView.setInitializationListener(new DeviceView.InitializationListener() {
            @Override
            public void onInitialize() {
                if (selectedDevice == null || TextUtils.isEmpty(selectedDevice.getDeviceId())) {
                    deviceView.getListDate();
                } else {
                    // The device type is passed as a string, built by appending it to an empty
                    // string.
                    deviceView.selectDevice(selectedDevice.getDeviceId(),selectedDevice.getDeviceType() + "",selectedDevice.getDeviceName());
                }
            }
        });

        deviceView.setOnCameraDevChangeListener(new DeviceView.CameraDevChangeListener() {
            @Override
            public void onCameraDevChanged(PayloadBean payload) {
                // Picking another device in the list loads its recordings and shows the unmuted
                // icons on both buttons.
                playDevice(payload);

                muted = false;
                muteButton.setImageDrawable(muted ? getResources().getDrawable(R.mipmap.btn_video_mute) :
                        getResources().getDrawable(R.mipmap.btn_video_mute_ok));
                muteButtonLandscape.setImageDrawable(muted ? getResources().getDrawable(
                        R.drawable.btn_fs_video_mute) : getResources().getDrawable(R.drawable.btn_fs_video_mute_ok));
            }
        });
        // Search opens SearchActivity for a result, and onActivityResult handles what it returns.
        deviceView.setSearchListener(new DeviceView.SearchListener() {
            @Override
            public void onSearch() {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivityForResult(intent, REQUEST_SEARCH_NODE);
            }
        });
        landscapeTimeText = (TextView) contentView.findViewById(R.id.fragment_record_browse_landscape_tv_time);
        portraitTimerText = (TextView) contentView.findViewById(R.id.fragment_record_browse_portrait_tv_timer);
        rotationSnapLayout = (LinearLayout) contentView.findViewById(R.id.ll_rotation_snap);
        landscapeVideoLayout = (LinearLayout) contentView.findViewById(R.id.fragment_record_browse_landscape_lin_video);
        portraitVideoLayout = (LinearLayout) contentView.findViewById(R.id.fragment_record_browse_portrait_lin_video);


        recordLocationText = (TextView) contentView.findViewById(R.id.tv_record_location);
        playStopButton = (ImageView) contentView.findViewById(R.id.btn_play_stop);
        muteButton = (ImageView) contentView.findViewById(R.id.btn_audio_mute);
        muteButtonLandscape = (ImageView) contentView.findViewById(R.id.btn_mute_l);
        snapButtonLandscape = (ImageView) contentView.findViewById(R.id.iv_snap);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.layout_main);
        videoLayout = contentView.findViewById(R.id.layout_video);
        bottomLayout = contentView.findViewById(R.id.layout_bottom);
        landscapeOperateLayout = contentView.findViewById(R.id.layout_operate_landscape);
        operateVideoHolder = contentView.findViewById(R.id.layout_operate_video_holder);
        realTimeText = (TextView) contentView.findViewById(R.id.status_real_time);
        datePickerButton = (TextView) contentView.findViewById(R.id.btn_date_picker);
        fullscreenButton = (ImageView) contentView.findViewById(R.id.btn_fullscreen);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
        tipText = (TextView) contentView.findViewById(R.id.tv_tip);
        dotView = (BlingImageView) contentView.findViewById(R.id.view_bling_dot);
        videoIconLandscape = (ImageView) contentView.findViewById(R.id.iv_video);
        rotationButton = (ImageView) contentView.findViewById(R.id.iv_rotation);
        rotationButton.setOnClickListener(this);
        alarmButton = (ImageView) contentView.findViewById(R.id.fragment_record_browse_iv_alarm);
        alarmButton.setOnClickListener(this);
        speedButton = (ImageView) contentView.findViewById(R.id.btn_player_speed);
        backwardButton = (ImageView) contentView.findViewById(R.id.btn_player_backward);
        speedButtonAcross = (ImageView) contentView.findViewById(R.id.btn_player_speed_across);
        backwardButtonAcross = (ImageView) contentView.findViewById(R.id.btn_player_backward_across);
        speedText = (TextView) contentView.findViewById(R.id.tv_speed);
        speedTextAcross = (TextView) contentView.findViewById(R.id.tv_speed_across);
        videoView = (AllVideoView) contentView.findViewById(R.id.video_view);
        timeRulerBar = (TimeRulerBar) contentView.findViewById(R.id.timeBar);
        rotationListView = (ListView) contentView.findViewById(R.id.fragment_record_browse_lv_rotation);
        abilityLayout = (LinearLayout) contentView.findViewById(R.id.fragment_record_browse_lin_ability);
        rotationLayout = (LinearLayout) contentView.findViewById(R.id.fragment_record_browse_lin_rotation);
        rotationStartText = (TextView) contentView.findViewById(R.id.fragment_record_browse_tv_rotation_start_time);
        rotationEndText = (TextView) contentView.findViewById(R.id.fragment_record_browse_tv_rotation_end_time);
        videoButtonLandscape = (ImageView) contentView.findViewById(R.id.btn_video_l);
        rotationVideoIcon = (ImageView) contentView.findViewById(R.id.fragment_record_browse_iv_rotation_video);

        // The presenter takes the ruler view and the anchor time, and reports back to this
        // fragment as its PlaybackListener.
        timeRulerController = new TimeRulerPresenter(timeRulerBar, getActivity(), anchorTime);
        timeRulerController.setListener(this);
        datePickerButton.setText(DateUtils2.format(new Date(), "yyyy-MM-dd"));
        datePickerButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        recordLocationText.setOnClickListener(this);
        playStopButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        muteButtonLandscape.setOnClickListener(this);
        snapButtonLandscape.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
        // 播放控制初始化
        playController.init(videoView);
        // Player callbacks go to PlayerEventListener. ReplaySnapper is created afterwards, on top
        // of the controller that has just been initialised.
        playController.setEventNotify(new PlayerEventListener());
        playbackController = new ReplaySnapper(getActivity(), playController);

        speedOptions = getResources().getStringArray(R.array.player_speed);
        // Same starting index as in playDevice: with seven labels, index 4.
        speedIndex = speedOptions.length / 2 + 1;
        timeRulerBar.setOnCursorListener(this);
        // 自动隐藏控件
        bottomPanel = new AutoHideController();
        bottomPanel.addAnimatedViews(null, bottomLayout, null, null);
        bottomPanel.setHideListener(this);
        // Auto-hide starts disabled, matching landscape being false when the view is first built.
        bottomPanel.setEnabled(false);

        speedButtonAcross.setOnClickListener(this);
        backwardButtonAcross.setOnClickListener(this);
        contentView.findViewById(R.id.btn_fullscreen_l).setOnClickListener(this);
        contentView.findViewById(R.id.fragment_record_browse_iv_rotation_close).setOnClickListener(this);
        contentView.findViewById(R.id.fragment_record_browse_iv_rotation_snap).setOnClickListener(this);
        contentView.findViewById(R.id.btn_snap_l).setOnClickListener(this);

        // Expanding the device list hides the bottom panel. Collapsing it reattaches the panel
        // under the video if it has no parent, places the device list below the panel, and then
        // shows it.
        deviceView.setOnExpandRequest(new DeviceView.ExpandListener() {
            @Override
            public boolean onExpandRequest(boolean expend) {
                if (expend) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    if (bottomLayout.getParent() == null) {
                        rootLayout.addView(bottomLayout, 1);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                        params.addRule(RelativeLayout.BELOW, R.id.layout_video);
                        bottomLayout.setLayoutParams(params);

                        params = (RelativeLayout.LayoutParams) deviceView.getLayoutParams();
                        params.addRule(RelativeLayout.BELOW, R.id.layout_bottom);
                        deviceView.setLayoutParams(params);
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        // The three recording buttons share onRecordToggle, so the landscape, portrait and
        // rotation controls behave alike.
        videoButtonLandscape.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onRecordToggle();
            }
        });

        rotationVideoIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onRecordToggle();
            }
        });

        videoIconLandscape.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onRecordToggle();
            }
        });

        // The snapshot result ends a recording session. It is saved through the recorder and the
        // recorder is dropped, so stopRecord does nothing until a new recording starts.
        playController.setSnapshotCallback(new AllPlayerController.SnapshotCallback() {
            @Override
            public void onSnapshot(String result) {
                if (videoRecordTask != null) {
                    videoRecordTask.saveVideo(result);
                    videoRecordTask = null;
                }
            }
        });
    }

    @Override
    public boolean needsRefresh() {
        // In landscape it only requests portrait and reports true; otherwise the base class
        // decides.
        if (landscape) { //横屏状态需要先切换为竖屏。
            toggleOrientation();
            return true;
        }
        return super.needsRefresh();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Picking the date already selected does nothing. The month is 0-based, so it is shown
        // plus one with two digits: month 0, day 5 gives -01-05.
        if (year == selectedYear && month == selectedMonth && day == selectedDay) {
            return;
        }
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        datePickerButton.setText(
                String.format(Locale.getDefault(), "%d-%02d-%02d", selectedYear, selectedMonth + 1, selectedDay));
        // The query runs between the times DateUtils2 gives for the chosen day and for day + 1.
        // selectedDevice is non-null here because the picker only opens when a device is selected.
        timeRulerController.loadRecords(selectedDevice.getDeviceId(),
                DateUtils2.getTimeInMillis(Calendar.getInstance(), year, selectedMonth, day),
                DateUtils2.getTimeInMillis(Calendar.getInstance(), year, selectedMonth, day + 1), recordPlatform);

        if (landscape) {
            bottomPanel.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter, device list, snapper and player. The presenter and the device
        // list are also set to null.
        super.onDestroyView();
        if (timeRulerController != null) {
            timeRulerController.clearColorScale();
            timeRulerController = null;
        }
        if (deviceView != null) {
            deviceView.release();
            deviceView = null;
        }
        if (playbackController!= null) {
            playbackController.release();
        }
        if (playController!= null) {
            playController.unInit();
        }
        if(selectedDevice != null){
            selectedDevice = null;
        }
    }

    @Override
    public void onPause() {
        // Unlike onHidden, the player is stopped whatever state it is in.
        super.onPause();
        stopRecord();
        playController.stop();
        exitRotationMode();
    }

    @Override
    public void onResume() {
        // Playback comes back as a fresh load of the selected device, and only while the fragment
        // is shown.
        super.onResume();
        if (selectedDevice == null) {
            return;
        }
        if(isShown()) {
            playDevice(selectedDevice);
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

    @Override
    public void onHide(AutoHideController controller) {


    }

    @Override
    public void onSeekDone(long millis, boolean success) {

    }

    /**
     * Handles status codes from TimeRulerPresenter. For 1001 the url argument carries a count of
     * recordings; for 1003 it carries the playback address, with fileInterval as the start offset.
     */
    @Override
    public void onPlaybackEvent(int msgType, String url, int fileInterval) {
        LogUtils.error("current = " + msgType);
        switch (msgType) {
            case 1003: // 播放地址获取成功
                // A positive offset arms the start-up skip in onProgress by setting the counter to
                // 1; zero or a negative offset disables it with -1.
                anchorTimeMillis = fileInterval;
                startupFrameCount = fileInterval > 0 ? 1 : -1;
                playController.load(url);
                progressBar.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.video_url_playe_start);

                break;

            case 1002: // 录像列表获取失败
                playController.stop();
                progressBar.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);

                tipText.setText(R.string.video_list_obtained_error);
                break;
            case 1005: // 正在获取录像列表
                progressBar.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.video_list_obtained);
                // A new list query stops a playing stream and clears the ruler colours, so old
                // segments are not shown while the new list loads.
                if (videoView != null) {
                    if (playController.isMediaPlaying()) {
                        playController.stop();
                        timeRulerController.clearColorScale();
                    }
                }

                break;
            case 1006: // 正在获取播放地址
                progressBar.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.video_url_playe_start);

                break;
            case 1001: // 录像列表获取结果，url为录像数量
                try {
                    // url is parsed as the number of recordings, and zero stops playback and moves
                    // rotation on. A string that is not a number shows the same empty message but
                    // does not advance rotation.
                    int fileSize = Integer.valueOf(url);
                    if (fileSize ==0) {
                        playController.stop();
                        progressBar.setVisibility(View.GONE);
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText(R.string.video_list_obtained_null);
                        rotateToNextDevice();
                        break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    playController.stop();
                    progressBar.setVisibility(View.GONE);
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(R.string.video_list_obtained_null);
                    break;
                }
                // A positive count only updates the tip; playback begins later, when the 1003
                // event arrives.
                tipText.setText(R.string.video_url_obtained);
                break;

            case 1004: // 播放地址获取失败
                progressBar.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.video_url_obtained_error);
                break;

            default:

                break;
        }
    }

    @Override
    public void onMediaProgress(long interval) {
        // Only a playing stream is affected: the recording is finished first, then the view is
        // paused.
        LogUtils.error("playController.isMediaPlaying()=" + playController.isMediaPlaying());
        if (playController.isMediaPlaying()) {
            stopRecord();//先点击时间轴拖动的时候停止录像。
            videoView.pause();//视频暂停
        }
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        // A camera id in the intent presets a device, which DeviceView then selects when it
        // initialises. The type falls back to 2, and the name stays unset when it is empty.
        String camId = intent.getStringExtra(EXTRA_CAM_ID);
        Integer camType = intent.getIntExtra(EXTRA_CAM_TYPE, 2);
        String cameraName = intent.getStringExtra(EXTRA_CAM_NAME);
        anchorTime = intent.getLongExtra(EXTRA_ANCHOR_TIME, 0);

        if (!TextUtils.isEmpty(camId)) { // 指定显示特定摄像头
            selectedDevice = new PayloadBean();
            selectedDevice.setDeviceId(camId);
            if (camType != null) {
                selectedDevice.setDeviceType(camType);
            }
            if (!TextUtils.isEmpty(cameraName)) {
                selectedDevice.setDeviceName(cameraName);
            }
        }
    }

    /**
     * Loads recordings for a device. It finishes any recording and resets speed, date label and
     * mute, then asks the presenter for the query window. Normal mode covers the 24 hours ending
     * now; rotation mode uses the rotation dates.
     */
    private void playDevice(PayloadBean payload) {
        if (recording) {
            stopRecord();
        }
        selectedDevice = payload;
        speedIndex = speedOptions.length / 2 + 1;
        speedText.setText(speedOptions[speedIndex]);
        speedTextAcross.setText(speedOptions[speedIndex]);

        // 查询前一天
        Calendar calendar = Calendar.getInstance();
        // Example: called at 10:15:42, it queries from 10:15:00 yesterday to 10:15:00 today.
        // Milliseconds are left as they were.
        calendar.add(Calendar.DATE, -1);
        calendar.set(Calendar.SECOND, 0);
        long startMillis = 0L;
        long endMillis = 0L;
        //常规模式下查询最近24小时录像
        if (rotationLayout.getVisibility() == View.GONE) {
            startMillis = calendar.getTimeInMillis();
            calendar.add(Calendar.DATE, 1);
            endMillis = calendar.getTimeInMillis();
        } else {
            //轮询模式下查询对应轮询记录
            if (rotationStartDate != null && rotationEndDate != null) {
                // Both dates are needed; if either is missing, both bounds stay 0.
                calendar.setTime(rotationStartDate);
                startMillis = (calendar.getTimeInMillis());
                calendar.setTime(rotationEndDate);
                endMillis = (calendar.getTimeInMillis());
            }
        }

        timeRulerController.loadRecords(payload.getDeviceId(), startMillis, endMillis, recordPlatform);

        calendar = Calendar.getInstance();
        // The date picker selection returns to today even in rotation mode, where the query itself
        // covers the rotation window.
        selectedYear = calendar.get(Calendar.YEAR);
        // The month is kept 0-based here, as in the field initialisers.
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DATE);

        datePickerButton.setText(DateUtils2.format(new Date(), "yyyy-MM-dd"));
        if (landscape) {
            bottomPanel.setEnabled(true);
        }
        muted = false;
        muteButton.setImageDrawable(muted ? getResources().getDrawable(R.mipmap.btn_video_mute) :
                getResources().getDrawable(R.mipmap.btn_video_mute_ok));
        muteButtonLandscape.setImageDrawable(muted ? getResources().getDrawable(
                R.drawable.btn_fs_video_mute) : getResources().getDrawable(R.drawable.btn_fs_video_mute_ok));
    }

    /**
     * 更新录像状态
     *
     * @param start 是否正在录像
     */
    private void setRecordingUi(boolean start) {
        // The landscape indicator appears at once only when already in landscape; otherwise
        // enterFullScreen shows it later. Stopping hides both indicators whatever the orientation.
        if (start) {
            recording = true;
            if (landscape) {
                landscapeVideoLayout.setVisibility(View.VISIBLE);
            }
            videoButtonLandscape.setSelected(true);
            portraitVideoLayout.setVisibility(View.VISIBLE);

            videoIconLandscape.setImageResource(R.mipmap.ic_video_h_putdown);
            rotationVideoIcon.setImageResource(R.mipmap.ic_video_h_putdown);

        } else {
            recording = false;
            landscapeVideoLayout.setVisibility(View.GONE);
            videoButtonLandscape.setSelected(false);
            portraitVideoLayout.setVisibility(View.GONE);
            videoIconLandscape.setImageResource(R.mipmap.ic_video_h_normal);
            rotationVideoIcon.setImageResource(R.mipmap.ic_video_h_normal);
        }
    }

    private void rotateTo(int position) {
        if (rotationAdapter == null) {
            return;
        }
        // The device at this position is marked 2 (in rotation) and the previous one 3 (finished),
        // matching the adapter's status labels.
        if (position >= 0 && position < rotationAdapter.getCount()) {
            playDevice(rotationAdapter.getPayload(position));
            rotationAdapter.getPayload(position).setStatus(2);
            if (position > 0) {
                PayloadBean payload = rotationAdapter.getPayload(position - 1);
                if (payload != null) {
                    payload.setStatus(3);
                }
            }
            rotationAdapter.notifyDataSetChanged();
        } else { //轮询结束
            // One past the end means rotation has finished: the last device is marked as done and
            // any recording stops. A negative position is treated as an error and leaves rotation
            // mode.
            if (position >= rotationAdapter.getCount()) {
                PayloadBean payload = rotationAdapter.getPayload(position - 1);
                if (payload != null) {
                    payload.setStatus(3);
                    rotationAdapter.notifyDataSetChanged();
                }
                ToastUtils.showToast(context, getString(R.string.module_record_rotation_finish));
                if (recording) {
                    stopRecord();
                }
            } else { //未知错误
                ToastUtils.showToast(context, getString(R.string.module_rotation_unknown_error_start_again));
                exitRotationMode();
            }
        }
    }

    /**
     * 类描述：轮询列表适配器
     */
    private class RotationAdapter extends BaseAdapter {
        private List<PayloadBean> payloads;
        private LayoutInflater inflater;

        public RotationAdapter(List<PayloadBean> payloads, Context context) {
            this.payloads = payloads;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Returns null for positions at or past the end, which rotateTo checks before setting a
         * status.
         */
        public PayloadBean getPayload(int position) {
            if (payloads.size() > position) {
                return (PayloadBean) getItem(position);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return this.payloads.size();
        }

        @Override
        public Object getItem(int position) {
            return this.payloads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder tag. Status 1 and any unknown status both
            // read as waiting.
            PayloadBean payload = getPayload(position);

            ViewHolder holder;
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.item_rotation_list_status, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) contentView.findViewById(R.id.item_rotation_list_status_iv_icon);
                holder.name = (TextView) contentView.findViewById(R.id.item_rotation_list_status_tv_name);
                holder.status = (TextView) contentView.findViewById(R.id.item_rotation_list_status_tv_status);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            holder.name.setText(payload.getDeviceName());

            switch (payload.getStatus()) {
                case 1: {
                    holder.status.setText(context.getString(R.string.module_wait_rotation));
                    break;
                }
                case 2: {
                    holder.status.setText(context.getString(R.string.module_rotationing));
                    break;
                }
                case 3: {
                    holder.status.setText(context.getString(R.string.module_rotation_finish));
                    break;
                }
                default: {
                    holder.status.setText(context.getString(R.string.module_wait_rotation));
                }
            }

            return contentView;
        }

        /**
         * Linear search by device id using StringUtils.isEqual, returning the first match or -1
         * when none is found.
         */
        public int indexOfDevice(String deviceCode) {
            for (int i = 0; i < payloads.size(); i++) {
                if (StringUtils.isEqual(payloads.get(i).getDeviceId(), deviceCode)) {
                    return i;
                }
            }

            return -1;

        }

        private class ViewHolder {
            ImageView icon;

            TextView status;

            TextView name;
        }
    }
}
