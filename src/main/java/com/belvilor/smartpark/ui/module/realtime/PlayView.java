/*
 * Shows one camera's live stream with a swappable control overlay. playDevice or playPayload asks
 * BelvilorSdk for a live URL for the current device and streamType, then hands the URL to
 * AllVideoView. The player's state callback updates playState, the tip text and the icons, and
 * after a failure it may switch stream once. The constructor only inflates the player.
 * switchLayout, called through setTipVisible or setFullScreen, must run before any control button
 * exists, because bindLayoutViews fills the button fields and attaches click and PTZ touch
 * listeners. Recording, snapshots, voice, zoom and PTZ all need playState to be PLAYING first.
 */
package com.belvilor.smartpark.ui.module.realtime;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.allplayer.listener.OnPlayerstateListener;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppResources;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.PtzController;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.cache.SnapFile;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.user.UserInfo;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.FileUtil;
import com.belvilor.smartpark.utils.MessageSender;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.utils.VideoRecorder;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.dialog.ConfirmDialog;
import com.belvilor.smartpark.controls.AutoHideController;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.management.snapshot.SnapInfo;
import com.belvilor.towerlibrary.protocol.usage.UsageDetail;

import net.valnelor.service.ApiResponse;

import app.date.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PlayView extends FrameLayout implements View.OnClickListener {

    /**
     * Stream values sent to the SDK as streamType. showStreamMenu treats the popup child at index
     * i as stream i + 1, so these must stay 1 and 2.
     */
    public static final int STREAM_MAIN = 1;
    public static final int STREAM_SUB = 2;
    /**
     * Shows while recording is on. Only layouts 1 and 3 bind it.
     */
    private View videoArea;
    private TextView timeText;
    private LayoutInflater inflater;
    private PayloadBean payloadBean;
    private TextView tipText;
    private View playLayout;
    private ImageView streamButton;
    private ImageView playButton;
    private View ptzButton;
    private View ptzLayout;
    private View ptzControlLayout;
    private View zoomButton;
    private View snapButton;
    private View recordButton;
    private ImageView fullScreenButton;
    private ImageView muteButton;
    private PopupWindow streamPopup;
    /**
     * Set by startRecord. stopRecord acts only while this is non-null, and the 10008 player state
     * is the only place that sets it back to null, after calling complete().
     */
    private VideoRecorder liveRecorder;
    private FrameLayout playContainer;
    private AllVideoView videoView;
    /**
     * Auto-hides the landscape top and bottom bars. It is disabled while PTZ, zoom or the stream
     * popup is active.
     */
    private AutoHideController overlayController;
    private PtzController playerController;

    private boolean voiceOn;
    private boolean ptzEnabled;
    private boolean zoomOn;
    private VideoPlayListener videoPlayListener;

    private boolean recording;

    private View snapCamButton;

    private Context context;
    private ZoomLayout zoomLayout;
    private String pendingTag;
    private LinearLayout popupContent;
    /**
     * PREPARED marks that a URL load has started. The 20007 branch uses it to decide whether to
     * paint the default play image.
     */
    private PlayState playState = PlayState.NONE;
    private boolean fullScreen;
    private ProgressBar progressBar;
    /**
     * Maps a device id to the time in milliseconds when its playback last succeeded (state 20002).
     * The 20007 branch trims it.
     */
    private HashMap<String, Long> lastPlayTimes = new HashMap<>();

    /**
     * Read from index 0 of the styled attributes, with 1 as the default, and passed to the player.
     */
    private int businessId;

    private int streamType = STREAM_MAIN;

    /**
     * Holds the views given a listener by the currently bound layout.
     */
    private List<View> clickViews = new ArrayList<>();

    private boolean tipVisible = true;

    /**
     * Id of the SDK URL request in flight. The next load cancels it by this id.
     */
    private String liveRequestId;

    /**
     * 是否自动重试<br/>
     *
     */
    private boolean autoRetry = true;

    /**
     * Both shorter constructors chain to the three-argument one, which does all setup.
     */
    public PlayView(@NonNull Context context) {
        this(context, null);
    }

    public PlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 全屏时横屏显示，竖屏取消横屏
     */
    private void notifyFullScreen(boolean isOpen) {

        // Only asks the top activity to change orientation. The fullScreen flag and the layout
        // change only through setFullScreen. With no activity on the stack, nothing happens.
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        if (null != activity) {

            activity.setLandscape(isOpen);
        }

    }


    /**
     * recordButton is bound only in layout 3, so call this only while the landscape layout is in
     * place. true shows the recording area and swaps the record icon.
     */
    private void setLandscapeVideoStyle(boolean landscape) {
        if (landscape) {
            ((ImageView) recordButton).setImageResource(R.mipmap.ic_video_v_putdown);
            videoArea.setVisibility(View.VISIBLE);
        } else {
            ((ImageView) recordButton).setImageResource(R.mipmap.ic_video_v_normal);
            videoArea.setVisibility(View.GONE);
        }
    }

    /**
     * Portrait layouts have no record button, so only the recording area is toggled.
     */
    private void setPortraitVideoStyle(boolean landscape) {
        if (landscape) {
            videoArea.setVisibility(View.VISIBLE);
        } else {
            videoArea.setVisibility(View.GONE);
        }
    }

    /**
     * Without mounted storage, shows a toast and does not record. If total minus used space (in
     * FileUtil's units) is under 200, a confirm dialog appears and recording starts only on
     * confirm. For example, total 1000 and used 850 give 150, so the dialog shows; cancelling does
     * nothing.
     */
    private void checkStorageAndRecord() {

        boolean isMounted = FileUtil.isSdCardMounted();
        if (!isMounted) {
            ToastUtils.showToast(context, context.getString(R.string.module_sdcard_unusable));
            return;
        }
        // 存储器空间不足时提示用户
        boolean isEnough = FileUtil.getTotalSpace() - FileUtil.getUsedSpace() >= 200L;
        if (!isEnough) {

            ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmCallback() {
                @Override
                public void onConfirm(Dialog dialog) {

                    startRecord(context);
                }

                @Override
                public void onCancel(Dialog dialog) {

                }
            });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setMessage(context.getString(R.string.module_sdcard_no_enough_capacity));
            return;
        }
        startRecord(context);

    }

    /**
     * Null views are skipped because a layout may lack some ids. Each view added is recorded in
     * clickViews so the next bindLayoutViews can detach it.
     */
    private void setViewClickListener(View... views) {
        for (View view : views) {
            if (null != view) {
                clickViews.add(view);
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Creates both controllers, so it must run before any layout is bound: bindTopBottomLayers and
     * updatePtzView use overlayController. It also maps the player's numeric states onto playState
     * and the UI.
     */
    private void initPlayerListener() {

        overlayController = new AutoHideController();
        playerController = new PtzController(context, null);
        playerController.setFullScreen(true);

        videoView.setOnPlayerstateListener(new OnPlayerstateListener() {

            @Override
            public void onChagnState(int state, String errorStr) {
                switch (state) {
                    // Ends any recording and passes errorStr to the recorder's complete() before
                    // dropping it.
                    case 10008:
                        stopRecord();
                        if (null != liveRecorder) {
                            liveRecorder.complete(errorStr);
                            liveRecorder = null;
                        }

                        break;
                    // 播放成功
                    case 20002: {
                        progressBar.setVisibility(View.GONE);
                        tipText.setVisibility(View.GONE);
                        playState = PlayState.PLAYING;
                        long tick = System.currentTimeMillis();
                        lastPlayTimes.put(getPayloadBean().getDeviceId(), tick);
                        updatePlayIcon();
                        if (null != videoPlayListener) {
                            videoPlayListener.onPlayStateChanged(true);
                        }
                        videoView.setBackgroundResource(R.color.transparent);

                        break;
                    }
                    // 20003 and 20004 only change playState. isPlaying() returns false for both
                    // PAUSE and RESUME.
                    case 20003:
                        playState = PlayState.PAUSE;
                        break;
                    case 20004:
                        playState = PlayState.RESUME;
                        break;
                    // 播放失败
                    case 20006:
                    // The tip reads the play_failed_code text followed by the state number. For
                    // example, state 20009 gives that prefix plus "20009".
                    case 20008:
                    case 20009:
                    case 20010:
                    case 20014:
                        progressBar.setVisibility(View.GONE);
                        tipText.setVisibility(tipVisible ? View.VISIBLE : View.GONE);
                        tipText.setText(context.getText(R.string.play_failed_code) + String.valueOf(state));
                        playState = PlayState.ERROR;
                        // Runs after the tip text is set. stopPlay keeps a transparent background
                        // when a non-empty tip is shown, so the error stays readable.
                        stopPlay();
                        // 如果重试，需要切换主子码流
                        if (AppSettings2.getInstance().isStreamAuto()
                                && autoRetry) {
                            // Cleared before reloading, so a failure on the toggled stream shows
                            // its error without another toggle.
                            autoRetry = false;
                            toggleStreamAndReload();
                            showToast(context.getString(R.string.camera_error_again_play));
                        }

                        break;

                    // A stop that arrives while a new URL is loading (PREPARED) keeps the
                    // transparent background. Otherwise the default play image shows unless a tip
                    // is visible. Voice is reset to off.
                    case 20007:
                        if (playState != PlayState.PREPARED) {
                            if (null != videoView && !tipText.isShown()) {
                                videoView.setBackgroundResource(R.drawable.icon_default_play);
                            }
                        }
                        playState = PlayState.STOPPED;
                        updatePlayIcon();
                        voiceOn = false;
                        updateVoiceIcon();
                        if (null != videoPlayListener) {
                            videoPlayListener.onPlayStateChanged(false);
                        }
                        try {
                            // optString returns an empty string when streamSizeKb is missing, so
                            // Integer.valueOf throws and the catch skips the trimming below.
                            JSONObject json = new JSONObject(errorStr);
                            String flow = json.optString("streamSizeKb");

                            int time = Integer.valueOf(flow).intValue();

                            // With more than one device recorded, one entry whose id differs from
                            // the current device is removed. For example, {A, B} while A plays
                            // leaves {A}. HashMap order is unspecified, so with several others the
                            // one removed is not fixed.
                            if (lastPlayTimes.size() > 1) {
                                Set<Map.Entry<String, Long>> entrys = lastPlayTimes.entrySet();
                                String cameraId = "";
                                for (Map.Entry<String, Long> entry : entrys) {
                                    String id = entry.getKey();
                                    if (!id.equals(getPayloadBean().getDeviceId())) {
                                        long old = entry.getValue();
                                        cameraId = id;
                                    }
                                }
                                lastPlayTimes.remove(cameraId);
                                long tick = System.currentTimeMillis();
                            } else {
                                // With one entry or none, the current device's time is read and
                                // the map is emptied. If the device is absent, unboxing null
                                // throws into the catch.
                                long old = lastPlayTimes.get(getPayloadBean().getDeviceId())
                                        .longValue();
                                long tick = System.currentTimeMillis();
                                lastPlayTimes.clear();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }

            }
        });
    }

    /**
     * 获取直播地址<br/>
     *
     */
    private void loadLiveUrl() {
        // PREPARED is set before stopPlay so the resulting stop callback keeps the transparent
        // background, per the 20007 branch.
        playState = PlayState.PREPARED;
        stopPlay();
        videoView.setBackgroundResource(R.color.transparent);

        progressBar.setVisibility(View.VISIBLE);
        tipText.setVisibility(tipVisible ? View.VISIBLE : View.GONE);
        tipText.setText(context.getText(R.string.play_loading));
        // Channel 1 by default. For app flavor 3 the agent flag chooses 1 or 0.
        int channelNo = 1;
        int type = CommonUtils.getAppFlavor();
        if (type == 3) {
            channelNo = AppConfig.getUseAgent() ? 1 : 0;
        }

        // Cancelling the earlier request stops a late answer from starting a stream for an old
        // device or stream type.
        if (!TextUtils.isEmpty(liveRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(liveRequestId);
        }

        // On success, result is the playable URL. On failure, result replaces the loading text
        // only when non-empty, otherwise the loading text stays.
        liveRequestId = BelvilorSdk.getInstance()
                .getCameraLiveUrl(payloadBean.getDeviceId(), streamType, channelNo,
                        new ResultCallback<String>() {
                            @Override
                            public void onResult(boolean success, int errCode, String result) {

                                if (success) {
                                    videoView.play(result);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    tipText.setVisibility(tipVisible ? View.VISIBLE : View.GONE);
                                    if (!TextUtils.isEmpty(result)) {
                                        tipText.setText(result);
                                    }
                                    // With the tip hidden, the default play image is the only sign
                                    // that loading failed.
                                    if (!tipVisible && null != videoView) {
                                        videoView.setBackgroundResource(R.drawable.icon_default_play);
                                    }
                                }
                            }

                        });
    }

    /**
     * 主辅码流切换并重新加载视频流<br/>
     *
     */
    private void toggleStreamAndReload() {
        // Flips 1 to 2 and 2 to 1 for this view only. The global stream setting is not changed.
        if (streamType == STREAM_MAIN) {
            streamType = STREAM_SUB;
        } else {
            streamType = STREAM_MAIN;
        }

        // 切换码流时停止录像
        stopRecord();
        updateStreamIcon();
        loadLiveUrl();
    }

    /**
     * Does nothing without a recorder. The recording area is hidden through whichever style
     * matches fullScreen.
     */
    private void stopRecord() {

        if (null != liveRecorder) {
            liveRecorder.stop();
            videoView.endRecord();
            recording = false;
            if (fullScreen) {
                setLandscapeVideoStyle(false);
            } else {
                setPortraitVideoStyle(false);
            }
        }
    }

    /**
     * Null until a layout with a mute button is bound. The mute_ok icons show while voice is off,
     * and fullScreen picks the fs_ drawables.
     */
    private void updateVoiceIcon() {

        if (null == muteButton) {
            return;
        }

        if (!voiceOn) {
            muteButton.setImageResource(
                    fullScreen ? R.drawable.btn_fs_video_mute_ok : R.mipmap.btn_video_mute_ok);
        } else {
            muteButton.setImageResource(
                    fullScreen ? R.drawable.btn_fs_video_mute : R.mipmap.btn_video_mute);
        }
    }

    /**
     * While playing, shows pause (landscape) or stop (portrait). Otherwise shows play.
     */
    private void updatePlayIcon() {
        if (fullScreen) {
            if (null != playButton) {
                playButton.setImageResource(isPlaying() ? R.mipmap.btn_fs_video_pause_nor
                        : R.mipmap.btn_fs_video_play_nor);
            }
        } else {
            if (null != playButton) {
                playButton.setImageResource(
                        isPlaying() ? R.mipmap.ic_stop : R.mipmap.ic_play);
            }
        }
    }

    /**
     * Uses fields bound only by layout 3. Turning PTZ on hides the zoom button, shows the PTZ
     * panels, forces the overlay visible and stops it auto-hiding.
     */
    private void updatePtzView() {

        if (ptzEnabled) {
            zoomButton.setVisibility(View.GONE);
            ptzControlLayout.setVisibility(View.VISIBLE);
            ptzLayout.setVisibility(View.VISIBLE);

            overlayController.show();
        } else {

            zoomButton.setVisibility(View.VISIBLE);
            ptzControlLayout.setVisibility(View.GONE);
            ptzLayout.setVisibility(View.GONE);

        }

        overlayController.setEnabled(!ptzEnabled);
    }

    /**
     * Main stream uses the high icons. The sub stream uses the fullscreen switch icon or the
     * portrait low icon.
     */
    private void updateStreamIcon() {
        if (null == streamButton) {
            return;
        }

        if (streamType == STREAM_MAIN) {
            streamButton.setImageResource(fullScreen ? R.mipmap.btn_fs_stream_high_nor
                    : R.mipmap.btn_ss_stream_high_nor);

        } else {
            streamButton.setImageResource(
                    fullScreen ? R.mipmap.btn_fs_stream_switch_nor
                            : R.mipmap.btn_ss_stream_low_nor);
        }
    }

    public boolean isPlaying() {
        return playState == PlayState.PLAYING;
    }

    public boolean isZoomOn() {
        return zoomOn;
    }

    /**
     * Recording needs a playing stream. Starting goes through the storage check; stopping does
     * not.
     */
    public void toggleRecord() {

        BaseActivity top = ActivityStack.getInstance().getTopActivity();

        if (!isPlaying()) {
            showToast(context.getString(R.string.error_live_video_un_ava));
            return;
        }

        if (recording) {
            stopRecord();
        } else {
            checkStorageAndRecord();
        }
    }

    /**
     * The default play image covers the player unless a tip with text is shown; then it is
     * transparent so the text stays readable.
     */
    public void stopPlay() {

        if (null != videoView) {
            videoView.stop();
            progressBar.setVisibility(View.GONE);
            if (null == tipText || !tipText.isShown() || tipText.getText().length() <= 0) {
                videoView.setBackgroundResource(R.drawable.icon_default_play);
            } else {
                videoView.setBackgroundResource(R.color.transparent);
            }
        }
    }

    /**
     * Binds no control layout, so all button fields stay null until switchLayout runs. The attrs
     * are read first because businessId must be set on the player right after inflation.
     */
    public PlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (null != attrs) {
            TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, AppResources.StyleableAttrs.AllVideoViewType);
            businessId = typedArray.getInt(0, 1);
            typedArray.recycle();
        }

        this.context = context;

        this.inflater = LayoutInflater.from(this.context);

        View.inflate(context, R.layout.player_view, this);
        this.videoView = (AllVideoView) findViewById(R.id.video_view);
        this.tipText = findViewById(R.id.tv_tip);
        this.zoomLayout = (ZoomLayout) findViewById(R.id.layout_holder);

        // 播放类型
        videoView.setBussinessId(businessId);
        this.playContainer = (FrameLayout) findViewById(R.id.play_container);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Must precede any switchLayout call, because bindLayoutViews and updatePtzView use the
        // controllers created here.
        initPlayerListener();

        initPopup(context);

        streamType = AppSettings2.getInstance().getStreamType();
        updateStreamIcon();

        // While the view is not yet attached, isShown() is false, so construction normally sets
        // the default play image.
        if (null != tipText && tipText.isShown()) {
            videoView.setBackgroundResource(R.color.transparent);
        } else {
            videoView.setBackgroundResource(R.drawable.icon_default_play);
        }
    }

    /**
     * Any choice stops recording, even the current stream. Only a different stream reloads,
     * through playPayload, which disarms auto retry.
     */
    private void switchStream(int selected) {
        stopRecord();
        if (this.streamType != selected) {
            this.streamType = selected;
            updateStreamIcon();
            playPayload(this.payloadBean, true);
        }

    }

    /**
     * true binds layout 1 (portrait with controls). false hides the tip, shows the default image
     * if nothing is playing or loading, and binds layout 2, which has no controls.
     */
    public void setTipVisible(boolean visible) {
        tipVisible = visible;
        if (!tipVisible) {
            tipText.setVisibility(GONE);
            if (null != videoView && !isPlaying() && !progressBar.isShown()) {
                videoView.setBackgroundResource(R.drawable.icon_default_play);
            }
        }
        if (tipVisible) {
            switchLayout(1);
        } else {
            switchLayout(2);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 80 dp by 60 dp in pixels. Each of the two options takes half the height.
     */
    private int popupWidth;
    private int popupHeight;


    /**
     * Options are added main then sub, so child index i holds stream i + 1, as showStreamMenu
     * expects.
     */
    private void initPopup(Context context) {

        popupWidth = ScreenUtils.dpToPx(80.0F);
        popupHeight = ScreenUtils.dpToPx(60.0F);

        popupContent = new LinearLayout(context);
        popupContent.setGravity(Gravity.CENTER_HORIZONTAL);
        popupContent.setOrientation(LinearLayout.VERTICAL);
        popupContent.setBackgroundResource(R.color.common_cover);
        popupContent.setLayoutParams(
                new ViewGroup.LayoutParams(popupWidth, popupHeight));

        addStreamOption(context, STREAM_MAIN);
        addStreamOption(context, STREAM_SUB);

        streamPopup = new PopupWindow(popupContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        streamPopup.setTouchable(true);
        streamPopup.setBackgroundDrawable(
                context.getResources().getDrawable(R.color.transparent));
    }


    /**
     * Does nothing when unchanged. Voice can be turned off at any time, but turning it on needs a
     * playing stream, otherwise a toast shows and voiceOn stays false.
     */
    public void setVoiceEnabled(boolean enabled) {
        if (voiceOn == enabled) {
            return;
        }

        if (!isPlaying() && enabled) {
            showToast(context.getString(R.string.error_live_voice));
            return;
        }

        voiceOn = enabled;

        if (null != videoView) {
            videoView.openVoice(voiceOn);
        }
        updateVoiceIcon();
    }

    public boolean isVoiceOn() {
        return voiceOn;
    }

    /**
     * Highlights the option whose stream equals streamType, then places the popup above the
     * anchor. showAsDropDown places it below the anchor, so offsetY lifts it by anchor height plus
     * popup height. For example, anchor 40x30 px and popup 240x180 px give offsets -100 and -210.
     */
    private void showStreamMenu(View anchor) {

        for (int i = 0; i < popupContent.getChildCount(); i++) {

            Context context = anchor.getContext();
            TextView textView = (TextView) popupContent.getChildAt(i);
            textView.setTextColor(
                    (streamType == i + 1) ? context.getResources().getColor(R.color.dark_red)
                            : context.getResources().getColor(R.color.text_white));
        }

        int offsetX = (anchor.getWidth() - popupWidth) / 2;
        int offsetY = 0 - anchor.getHeight() - popupHeight;

        // 在弹出窗口显示时禁止控制条自动消失
        overlayController.setEnabled(false);
        streamPopup.showAsDropDown(anchor, offsetX, offsetY);

    }

    private void addStreamOption(Context context, int stream) {
        TextView textView = new TextView(context);
        textView.setTextSize(14.0F);
        textView.setTextColor(context.getResources().getColor(R.color.text_white));
        textView.setText(
                context.getString(stream == STREAM_MAIN ? R.string.common_txt_main
                        : R.string.common_txt_sub));
        textView.setGravity(Gravity.CENTER);

        // Switches first, then restores auto-hide and closes the popup.
        textView.setOnClickListener(v -> {
            switchStream(stream);

            overlayController.setEnabled(true);
            streamPopup.dismiss();
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(popupWidth,
                popupHeight / 2);
        popupContent.addView(textView, params);
    }


    /**
     * 开启本地录制<br/>
     *
     */
    private void startRecord(Context context) {

        liveRecorder = new VideoRecorder(payloadBean.getDeviceId(), payloadBean.getDeviceName(), context,
                new VideoRecorder.VideoCallback() {
                    @Override
                    public void onTick(String time) {

                        timeText.setText(time);
                    }
                });

        liveRecorder.start();
        videoView.startRecord(liveRecorder.getTempDir());
        recording = true;
        if (fullScreen) {
            setLandscapeVideoStyle(true);
        } else {
            setPortraitVideoStyle(true);
        }
    }

    /**
     * Keeps the current streamType, unlike playDevice. A null payload is ignored. userStream is
     * not read.
     */
    public void playPayload(PayloadBean payloadBean, boolean userStream) {

        if (null == payloadBean) {
            return;
        }
        playerController.setPayload(payloadBean);
        this.payloadBean = payloadBean;

        autoRetry = false;
        loadLiveUrl();
    }

    /**
     * Only stores the payload. No stream loads and the PTZ controller is not updated.
     */
    public void setPayloadBean(PayloadBean payloadBean) {
        this.payloadBean = payloadBean;
    }

    public PayloadBean getPayloadBean() {
        return payloadBean;
    }

    /**
     * streamType is reset to the global setting before the null check, so it changes even for a
     * null payload. Auto retry is armed for this load.
     */
    public void playDevice(PayloadBean payloadBean) {

        // 恢复为全局码流设置
        streamType = AppSettings2.getInstance().getStreamType();

        if (null == payloadBean) {
            return;
        }
        playerController.setPayload(payloadBean);
        this.payloadBean = payloadBean;

        autoRetry = true;
        loadLiveUrl();
        updateStreamIcon();
    }

    /**
     * Needs a playing stream. When user_snap_setting is true, the device takes the snapshot
     * through the SDK, and the result is sent as flag 4002 and a toast. Otherwise the player
     * writes a local file, a row is stored, and success is shown straight away.
     */
    public void snapPicture() {

        if (!isPlaying()) {
            showToast(context.getString(R.string.error_live_snap_un_ava));
            return;
        }
        boolean sysSnap = PreferenceStore.getInstance()
                .getBoolean("user_snap_setting", false);
        if (sysSnap) {
            SnapInfo info = new SnapInfo();
            info.setCameraId(payloadBean.getDeviceId());
            BelvilorSdk.getInstance().getDevSnap(info, new ResultCallback<ApiResponse>() {
                @Override
                public void onResult(boolean success, int errCode, ApiResponse result) {

                    MessageSender.sendFlag(4002, success);
                    if (success) {
                        showToast(
                                context.getString(R.string.module_snap_success_toast));
                    } else {
                        showToast(
                                context.getString(R.string.module_snap_fail_toast));
                    }
                }
            });
        } else {
            String snapDir = getLocalSnapPath();
            long snapTime = System.currentTimeMillis();

            videoView.snap(snapDir);
            recordSnap(context, payloadBean.getDeviceId(), snapTime, snapDir);
            showToast(context.getString(R.string.module_snap_success_toast));

        }
    }

    /**
     * Builds <external storage>/com.belvilor.newsteel/image/Snap_<17-digit millisecond
     * timestamp>.jpg and creates the folder if needed. An existing file of that name is deleted
     * and an empty one created. If creation fails, the trace is printed and the path is still
     * returned.
     */
    public String getLocalSnapPath() {
        long time = System.currentTimeMillis();
        StringBuilder builder;

            builder = new StringBuilder();
            builder.append(Environment.getExternalStorageDirectory())
                    .append("/")
                    .append("com.belvilor.newsteel")
                    .append("/")
                    .append("image/");
            File file = new File(builder.toString());
            if (!file.exists()) {
                file.mkdirs();
            }
            builder = builder
                    .append("Snap_")
                    .append(DateUtils.formatDate(new Date(time),
                            "yyyyMMddHHmmssSSS"))
                    .append(".jpg");
        file = new File(builder.toString());
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    /**
     * onVoiceOpened is called from onClick once voice is on. onPlayStateChanged gets true on state
     * 20002 and false on 20007.
     */
    public interface VideoPlayListener {

        void onVoiceOpened(String cameraId);

        void onPlayStateChanged(boolean isPlaying);
    }

    public void showToast(String msg) {
        Context context = this.context;
        ToastUtils.showToast(context, msg);

    }

    /**
     * Stores a SnapFile row for the current user and camera, named after the device, then asks the
     * media scanner to index the file and sends flag 4001. payloadBean must be set.
     */
    public void recordSnap(Context context, String cameraId, long time, String path) {

        String userId = AppConfig.getSharedInstance().getId();
        SnapFile snap = new SnapFile(userId, cameraId);
        snap.setSnapTime(time);
        snap.setImagePath(path);
        Log.e("devtag", "name = " + payloadBean.getDeviceName());
        snap.setImageName(payloadBean.getDeviceName());
        snap.insert();
        FileUtil.scanMediaFile(path, context);

        MessageSender.sendFlag(4001, true);
    }

    /**
     * Portrait, landscape and four-split ids map onto the same actions. The fullscreen button only
     * requests an orientation change.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_play:
            case R.id.btn_cam_video_play:
                // Restarting goes through playDevice, so the stream type falls back to the global
                // setting.
                if (isPlaying()) {
                    stopPlay();
                } else  {
                    if (null != payloadBean) {
                        playDevice(payloadBean);
                    }

                }
                break;
            case R.id.btn_audio_mute:
            case R.id.btn_cam_video_mute:
                setVoiceEnabled(!voiceOn);
                // setVoiceEnabled may refuse, so the listener is told only when voice is really
                // on.
                if (voiceOn) {
                    if (null != videoPlayListener) {
                        videoPlayListener.onVoiceOpened(payloadBean.getDeviceId());
                    }
                }

                break;
            case R.id.btn_video:
                toggleRecord();

                break;

            case R.id.btn_snap:
            case R.id.btn_cam_video_snap:

                snapPicture();
                break;
            case R.id.btn_stream_switch:

                showStreamMenu(v);

                break;
            case R.id.btn_zoom:

                setZoom(!zoomOn);

                break;

            case R.id.btn_ptz:

                setPtzEnable(!ptzEnabled);

                break;
            case R.id.btn_fullscreen:

                notifyFullScreen(!fullScreen);
                break;

            default:
                break;
        }
    }

    public void setVideoPlayListener(VideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    /**
     * 画面放大接口
     */
    public void setZoom(boolean open) {

        // The playing check covers both directions. While not playing, zoom can't be turned off
        // either, and the toast shows.
        if (zoomOn == open) {
            return;
        }

        if (!isPlaying()) {
            showToast(context.getString(R.string.error_live_zoom_un_ava));
            return;
        }
        zoomOn = open;

        zoomLayout.setOpen(zoomOn);
        if (!zoomOn) {
            zoomLayout.reset();
        } else {
            zoomLayout.enable();
        }

        // Auto-hide is off while zoomed, and the landscape root touch listener also passes touches
        // through to the zoom layout.
        overlayController.setEnabled(!zoomOn);

        if (null != zoomButton) {
            zoomButton.setSelected(zoomOn);
        }
    }

    /**
     * Enabling needs a playing stream and a device type other than 1. Disabling is always allowed.
     * Zoom is turned off first, because the two share touch handling.
     */
    private void setPtzEnable(boolean enable) {

        if (enable && !isPlaying()) {
            ToastUtils.showToastRes(context, R.string.error_live_ptz_un_ava);
            return;
        }

        if (enable && payloadBean.getDeviceType() == 1) {
            ToastUtils.showToast(context,
                    context.getString(R.string.module_camera_feature_isnot_support));
            return;
        }
        // 开启云台控制时禁用缩放
        if (zoomOn) {
            setZoom(false);
        }

        ptzEnabled = enable;
        updatePtzView();

    }

    /**
     * 云台触摸监听
     */
    private OnTouchListener ptzTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View p_v, MotionEvent p_event) {

            // Stops parents from taking the drag so that PtzController gets the whole gesture.
            // Returning true consumes every event.
            p_v.getParent().requestDisallowInterceptTouchEvent(true);
            playerController.handleTouch(p_v, p_event);

            return true;
        }

    };

    /**
     * 布局类型：1 竖屏，2 竖屏精简（无控制条），3 横屏，4 四分屏横屏
     */
    public void switchLayout(int layoutType) {
        // Type 2, and any unknown type, adds nothing. playLayout then still points at the removed
        // view, which bindLayoutViews only detaches.
        if (null != this.playLayout) {
            playContainer.removeView(this.playLayout);
        }

        if (layoutType == 1) {
            this.playLayout = inflater
                    .inflate(R.layout.view_camera_play_portrait, playContainer, false);
            playContainer.addView(this.playLayout);
        } else if (layoutType == 2) {

        } else if (layoutType == 3) {
            this.playLayout = inflater
                    .inflate(R.layout.view_camera_play_landscape, playContainer, false);
            playContainer.addView(this.playLayout);
        } else if (layoutType == 4) {

            this.playLayout = inflater
                    .inflate(R.layout.view_camera_play_four_landscape, playContainer, false);
            playContainer.addView(this.playLayout);
        }

        bindLayoutViews(this.playLayout, layoutType);

    }

    /**
     * 为相应的控件绑定监听事件<br/>
     *
     */
    private void bindLayoutViews(View root, int type) {
        // Views from the earlier layout are detached here and dropped from clickViews. Removed
        // layouts therefore no longer route clicks or PTZ touches to this view.
        for (View view : clickViews) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
        }
        clickViews.clear();

        // Each case rebinds only the fields its layout has. The other fields keep pointing at
        // views of an earlier layout.
        if (null != root) {
            root.setOnTouchListener(null);
        }
        switch (type) {
            case 1:
                // Portrait layout: play, mute, stream and fullscreen buttons, plus the recording
                // timer.
                videoArea = root.findViewById(R.id.view_camera_play_lin_video);
                timeText = (TextView) root.findViewById(R.id.view_camera_play_tv_time);
                playButton = (ImageView) root.findViewById(R.id.btn_play);
                muteButton = (ImageView) root.findViewById(R.id.btn_audio_mute);
                streamButton = (ImageView) root.findViewById(R.id.btn_stream_switch);
                fullScreenButton = (ImageView) root.findViewById(R.id.btn_fullscreen);

                setViewClickListener(playButton, muteButton, streamButton, fullScreenButton);

                updateStreamIcon();
                break;
            case 2:

                break;
            case 4:

                // Four-split layout: only play, snapshot and mute.
                playButton = (ImageView) root.findViewById(R.id.btn_cam_video_play);
                snapCamButton = root.findViewById(R.id.btn_cam_video_snap);
                muteButton = (ImageView) root.findViewById(R.id.btn_cam_video_mute);

                setViewClickListener(snapCamButton, playButton, muteButton);
                break;

            case 3:
                // Landscape layout binds the full control set, the overlay bars and every PTZ
                // touch target.
                playButton = (ImageView) root.findViewById(R.id.btn_play);
                muteButton = (ImageView) root.findViewById(R.id.btn_audio_mute);
                streamButton = (ImageView) root.findViewById(R.id.btn_stream_switch);
                snapButton = root.findViewById(R.id.btn_snap);
                recordButton = root.findViewById(R.id.btn_video);
                fullScreenButton = (ImageView) root.findViewById(R.id.btn_fullscreen);
                ptzButton = root.findViewById(R.id.btn_ptz);
                ptzLayout = root.findViewById(R.id.layout_ptz);
                ptzControlLayout = root.findViewById(R.id.layout_ptz_ctrl);
                zoomButton = root.findViewById(R.id.btn_zoom);

                videoArea = root.findViewById(R.id.view_camera_play_lin_video);
                timeText = (TextView) root.findViewById(R.id.view_camera_play_tv_time);

                setViewClickListener(playButton, muteButton, streamButton, fullScreenButton,
                        snapButton, ptzButton, zoomButton, recordButton);

                bindTopBottomLayers(root);
                bindTouchViews(root, R.id.layout_ptz, R.id.image_light_up,
                        R.id.image_light_down, R.id.image_focus_near, R.id.image_focus_far,
                        R.id.image_zoom_in, R.id.image_zoom_out,
                        R.id.btn_ptz_up, R.id.btn_ptz_down, R.id.btn_ptz_left,
                        R.id.btn_ptz_right, R.id.btn_ptz_left_up, R.id.btn_ptz_left_down,
                        R.id.btn_ptz_right_up,
                        R.id.btn_ptz_right_down);

                root.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // While zoomed, returning false leaves the gesture to the zoom layout.
                        if (zoomOn) {
                            return false;
                        }

                        int action = event.getActionMasked();
                        if (action == MotionEvent.ACTION_DOWN) {
                            // 如果控制条还在显示，则直接消耗事件
                            if (overlayController.isControlsVisible()) {
                                return true;
                            }
                            overlayController.toggle();
                        }

                        return false;
                    }
                });

                updateStreamIcon();
                break;

            default:
                break;
        }
        // New buttons start with icons for the current play and voice state.
        updatePlayIcon();
        updateVoiceIcon();

    }

    private void bindTopBottomLayers(View root) {
        View topLayout = root.findViewById(R.id.layout_top);
        View bottomLayout = root.findViewById(R.id.layout_bottom);

        // Only the top and bottom bars are animated; the other two slots are passed as null.
        overlayController.addAnimatedViews(topLayout, bottomLayout, null, null);
    }

    /**
     * 绑定触屏控件事件<br/>
     *
     */
    private void bindTouchViews(View root, int... ids) {

        for (int id : ids) {
            View view = root.findViewById(id);
            if (null != view) {
                clickViews.add(view);
                view.setOnTouchListener(ptzTouchListener);
            }
        }
    }

    public void setFullScreen(boolean fullScreen) {
        // Set before switchLayout so the icon updates pick the fullscreen variants. The PTZ flag
        // is cleared because the new layout starts with PTZ hidden.
        this.fullScreen = fullScreen;

        //点击全屏按钮，关闭云台控制
        ptzEnabled = false;

        // The top activity must not be null here, unlike in notifyFullScreen. Entering switches
        // the layout first; exiting leaves full screen first.
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        if (fullScreen) {
            switchLayout(3);
            activity.enterFullScreen();
        } else {
            activity.exitFullScreen();
            switchLayout(1);
        }
        // The new layout shows no recording area until the style is reapplied.
        if (recording) {
            if (fullScreen) {
                setLandscapeVideoStyle(true);
            } else {
                setPortraitVideoStyle(true);
            }
        }

        setZoom(false);

    }


    /**
     * Builds one UsageDetail stamped with the current time, the user id, usage code 2001, the
     * request id as session, and the flow and duration given. It is sent through the SDK and the
     * result is ignored.
     */
    private void reportUsage(String cameraId, int flow, int duration) {
        UserInfo user = AppConfig.getSharedInstance();
        List<UsageDetail> list = new ArrayList<>();

        UsageDetail detail = new UsageDetail();
        detail.setActionTime(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        detail.setActionResult(0);
        detail.setUserId(user.getId());
        detail.setUsageCode(2001);
        detail.setCameraId(cameraId);
        detail.setDuration(duration);
        detail.setSessionId(AppConfig.getRequestId());
        detail.setFlow(flow);
        list.add(detail);
        BelvilorSdk.getInstance().reportUsage(list, new ResultCallback<ApiResponse>() {
            @Override
            public void onResult(boolean success, int errCode, ApiResponse result) {

            }
        });
    }

}
